/*
 * Tests the drawer variant of MainActivity: the scanner fragment in content_frame, every
 * navigation item, the Back sequence, and the hand-over of a finished scan. setUp resets the
 * history store and clears PremiumUtils' static fields, which could otherwise carry state from one
 * test into the next. Drawer slides advance only when computeScroll is called, so settle steps the
 * drawer in small time slices. After each action the tests read started intents, fragments found
 * by tag, or the finishing state.
 */
package com.fast.qrscanner.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import androidx.core.view.GravityCompat;

import app.cache.HistoryRows;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.create.CreateActivity;
import com.fast.qrscanner.ui.main.history.HistoryActivity;
import com.fast.qrscanner.ui.main.scan.ScanResultActivity;
import com.fast.qrscanner.ui.main.setting.SettingActivity;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import history.HistoryManager;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import promotion.PremiumUtils;

/** The drawer version's main screen: scanner, drawer items, Back, and the scan hand-over. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Before
    public void setUp() {
        HistoryRows.reset();
        PremiumUtils.initialized = false;
        PremiumUtils.updateStarted = false;
        PremiumUtils.preferences = null;
    }

    private static void idle() {
        // Moves the main looper's clock forward by one second, running tasks posted with delays up
        // to that long.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** DrawerLayout slides only while it is drawn: step its scroller until the slide is over. */
    private static void settle(MainActivity main) {
        // Twenty steps of 50 ms give the drawer one second of simulated slide time. The final idle
        // runs anything posted once the slide has ended.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
        idle();
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ScannerFragment);
        assertNotNull(main.getSupportActionBar());
        // The flag row the history tabs read is there, and the stand-in has no new apps: no red dot.
        assertEquals(1, HistoryManager.getInstance(main).getEntries().size());
        assertFalse(main.drawerArrowDrawable.showDot);
        Menu menu = main.navigationView.getMenu();
        // The policy item is hidden, yet performIdentifierAction still runs its action, which is
        // why nav_policy_mgr can be tested in the loop below.
        assertTrue(menu.findItem(R.id.nav_ads_config).isVisible());
        assertFalse(menu.findItem(R.id.nav_policy_mgr).isVisible());

        Object[][] items = {{R.id.nav_history, HistoryActivity.class}, {R.id.nav_create, CreateActivity.class},
                {R.id.nav_setting, SettingActivity.class}, {R.id.nav_feedback, FeedbackActivity.class},
                {R.id.nav_privacy, PrivacyActivity.class}, {R.id.nav_policy_mgr, GiftWithGameActivity.class}};
        for (Object[] item : items) {
            // Opening without animation leaves the drawer fully open at once, so the later
            // isDrawerOpen check proves that the item itself closed it.
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction((Integer) item[0], 0);
            settle(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        // Rate does not start an activity. It shows BottomRateDialog as a fragment, which becomes
        // findable by its tag after the idle.
        menu.performIdentifierAction(R.id.nav_rate, 0);
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG));
        // Remove-ads has no screen: it only closes the drawer.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        menu.performIdentifierAction(R.id.nav_ads_config, 0);
        idle();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAppListWithNothingNewRedrawsTheMenuIconWithoutTheDot() {
        MainActivity main = start();
        // Turning the dot on first makes clearing it a real change. The callback counts
        // invalidations to prove the icon was redrawn exactly once.
        main.drawerArrowDrawable.setShowDot(true);
        int[] redraws = {0};
        Drawable.Callback toolbarIcon = new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { redraws[0]++; }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { }
        };
        main.drawerArrowDrawable.setCallback(toolbarIcon);
        // An empty list counts as nothing new, so onListUpdated clears the dot and invalidates the
        // drawable.
        main.onListUpdated(new ArrayList());
        assertFalse(main.drawerArrowDrawable.showDot);
        assertEquals(1, redraws[0]);
    }

    @Test
    public void backClosesDrawerThenAsksForRatingThenFinishes() {
        MainActivity main = start();
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it. settle runs the slide so that isDrawerOpen
        // reports the end state.
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer closed and APP_RATE unset, Back shows the rate dialog instead of
        // finishing.
        main.onBackPressed();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG));
        assertFalse(main.isFinishing());

        // Once rated, no banner and no promoted app: Back leaves at once.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("APP_RATE", true).commit();
        // Finishing is checked without an idle, so Back must call finish synchronously once
        // APP_RATE is true.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aScanOpensThisVersionsResultScreen() {
        MainActivity main = start();
        ScannerFragment scanner = (ScannerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The scanner fragment's activityHolder must point at this activity before a scan is
        // handed over.
        assertEquals(main, scanner.activityHolder.activity);
        HistoryRows.addScan(RuntimeEnvironment.getApplication(), "hello", "Text", 0, null, null);
        // onScanFinished is called directly after a scan row is seeded. The started intent carries
        // no "id" extra, unlike the History tab rows, which pass one.
        scanner.onScanFinished();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("id"));
    }
}
