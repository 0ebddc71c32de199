/*
 * Robolectric tests for MainActivity cover several areas: the bottom navigation that swaps the
 * scanner, create and history fragments, and Back, which shows BottomExitDialog or skips it. They
 * also cover start-up and teardown bookkeeping kept in static PremiumUtils fields and the default
 * shared preferences. Because those fields are static, setUp clears them and the HistoryManager
 * singleton before each test. Tests that need a region call installPlayStore before the activity
 * starts. Each open builds a fresh activity up to the resumed state and drains the main looper.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.fast.qrscanner.R;

import net.fenvaro.android.xmlparser.widget.dialog.BottomExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

import promotion.PremiumUtils;

/** Issue 7, jobs 2, 3 and 5: the main screen's tabs, Back with the exit dialog, the state it keeps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * The default locale is captured before a test changes it and restored in tearDown, so a
     * German or Australian locale does not carry into later tests.
     */
    private Locale locale;

    /** The guards are static and outlive an activity a test does not destroy. */
    static void resetPromotionState() {
        // Every guard goes back to its fresh-process value, so checks such as initialized turning
        // true or regionPath staying null reflect only the activity opened in the current test.
        PremiumUtils.initialized = false;
        PremiumUtils.updateStarted = false;
        PremiumUtils.consentStarted = false;
        PremiumUtils.rateDialogShown = false;
        PremiumUtils.preferences = null;
        PremiumUtils.regionPath = null;
        PremiumUtils.appListPath = null;
    }

    /** Under Robolectric no store is installed; the region set-up needs one. */
    static void installPlayStore(Application app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "com.android.vending.Main";
        // The resolve info is registered for a launcher MAIN intent restricted to the store's
        // package, so a package manager query for that intent finds an entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), info);
    }

    @Before
    public void setUp() {
        resetPromotionState();
        // HistoryManager also keeps a static instance; dropping it stops one test's history
        // entries from reaching the next.
        history.HistoryManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsSwitchTheFragmentsAndScanComesBack() {
        MainActivity main = open();
        assertTrue(main.scannerFragment.isVisible());
        assertTrue(main.createFragment.isHidden());
        assertTrue(main.historyFragment.isHidden());
        // At start scan is the active tab, and neither side tab's icon is selected.
        assertFalse(main.historyIcon.isSelected() || main.createIcon.isSelected());

        main.findViewById(R.id.ll_navbar_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.createFragment.isHidden());
        assertTrue(main.scannerFragment.isHidden());
        // Both the icon and the label of the chosen tab are selected; the history step below
        // checks that the previous tab's icon is cleared again.
        assertTrue(main.createIcon.isSelected() && main.createLabel.isSelected());

        main.findViewById(R.id.ll_navbar_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.historyFragment.isHidden());
        assertTrue(main.createFragment.isHidden());
        assertTrue(main.historyIcon.isSelected());
        assertFalse(main.createIcon.isSelected());

        main.findViewById(R.id.iv_navbar_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.scannerFragment.isHidden());
        assertTrue(main.historyFragment.isHidden());
        // Returning to scan clears the history tab's icon and label together.
        assertFalse(main.historyIcon.isSelected() || main.historyLabel.isSelected());
    }

    private BottomExitDialog backToExitDialog(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog is a fragment found by its TAG, and assertNotNull turns a Back that did
        // anything else into a failure.
        BottomExitDialog dialog = (BottomExitDialog) main.getSupportFragmentManager().findFragmentByTag(BottomExitDialog.TAG);
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void backShowsTheExitDialogWhoseExitFinishes() {
        // APP_RATE marks the app as rated, so Back leads straight to the exit dialog; the next
        // test reaches the dialog through rateDialogShown instead.
        prefs.edit().putBoolean("APP_RATE", true).commit();
        MainActivity main = open();
        BottomExitDialog dialog = backToExitDialog(main);
        dialog.getView().findViewById(R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelAndOutsideOnlyCloseTheExitDialog() {
        // unrated, but the rate dialog was already offered in this run: the exit dialog comes
        MainActivity main = open();
        // The flag is set after start-up and before the first Back press, and it stays true for
        // both loop passes.
        PremiumUtils.rateDialogShown = true;
        // Both the cancel button and the content layout, a tap outside the sheet, are tried on one
        // activity. Each pass opens the dialog again, so the previous tap must have fully removed
        // it.
        for (int id : new int[]{R.id.cancel_button, R.id.content_layout}) {
            DialogFragment dialog = backToExitDialog(main);
            dialog.getView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.getSupportFragmentManager().findFragmentByTag(BottomExitDialog.TAG));
            assertFalse(main.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void backInLandscapeFinishesWithoutDialog() {
        MainActivity main = open();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(BottomExitDialog.TAG));
    }

    @Test
    public void closingStoresTheCountersAndResetsTheGuards() {
        // The stored count 4 is loaded into exitDialogShowedCount at start; after destroy the
        // preference reads 5 and the static copy is back to 0. PLAY_ICON_INDEX stays 2.
        prefs.edit().putInt("exit_dialog_showed_count", 4).putInt("PLAY_ICON_INDEX", 2).commit();
        installPlayStore(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(4, PremiumUtils.exitDialogShowedCount);
        assertTrue(PremiumUtils.initialized && PremiumUtils.updateStarted && PremiumUtils.consentStarted);
        // Walking the lifecycle through destroy triggers the write-back and reset checked below; a
        // null updateManager and selectedIndex -1 are the cleared values.
        controller.pause().stop().destroy();
        assertEquals(5, prefs.getInt("exit_dialog_showed_count", 0));
        assertEquals(2, prefs.getInt("PLAY_ICON_INDEX", 0));
        assertFalse(PremiumUtils.initialized || PremiumUtils.updateStarted || PremiumUtils.consentStarted);
        assertNull(PremiumUtils.updateManager);
        assertEquals(0, PremiumUtils.exitDialogShowedCount);
        assertEquals(-1, PremiumUtils.selectedIndex);
    }

    @Test
    public void firstStartSetsRegionFoldersAndCounters() {
        installPlayStore(app);
        // rate_dialog_showed_count is a long that goes from 6 to 7 on one start, just as 0 becomes
        // 1 in the store-less test; start_dialog_times 3 is copied into the static field
        // unchanged.
        prefs.edit().putLong("rate_dialog_showed_count", 6L).putInt("start_dialog_times", 3).commit();
        app.getSharedPreferences("QrCode", 0).edit().putInt("show_banner_number", 1).commit();
        // The German locale maps to the /eu region, and the list path puts that segment between V3
        // and the file name: V3/eu/ToolAppList.xml.
        Locale.setDefault(Locale.GERMANY);
        open();
        assertEquals(7L, prefs.getLong("rate_dialog_showed_count", 0));
        assertEquals(0, app.getSharedPreferences("QrCode", 0).getInt("show_banner_number", -1));
        assertEquals("/eu", PremiumUtils.regionPath);
        assertEquals("V3/eu/ToolAppList.xml", PremiumUtils.appListPath);
        assertEquals(3, PremiumUtils.startDialogTimes);
        // Start-up also creates the icon and flash image folders as real directories.
        assertTrue(new java.io.File(PremiumUtils.iconDir).isDirectory());
        assertTrue(new java.io.File(PremiumUtils.flashImageDir).isDirectory());
    }

    @Test
    public void regionIsTheTargetCountryFirstAndNoneElsewhere() {
        installPlayStore(app);
        Locale.setDefault(Locale.US);
        open();
        assertEquals("/us", PremiumUtils.regionPath);
        assertEquals("V3/us/ToolAppList.xml", PremiumUtils.appListPath);

        // The guards are cleared between the two opens, so the second start begins again from a
        // null regionPath.
        resetPromotionState();
        Locale.setDefault(new Locale("en", "AU"));
        open();
        // A country outside the targeted ones gives an empty region path, and the list path then
        // drops the segment: V3/ToolAppList.xml.
        assertEquals("", PremiumUtils.regionPath);
        assertEquals("V3/ToolAppList.xml", PremiumUtils.appListPath);
    }

    @Test
    public void withoutTheStoreTheRegionIsLeftAlone() {
        open();
        // With no store registered, regionPath stays null while the rest of start-up still runs:
        // initialized is set and the rate counter moves from 0 to 1.
        assertNull(PremiumUtils.regionPath);
        assertTrue(PremiumUtils.initialized);
        assertEquals(1L, prefs.getLong("rate_dialog_showed_count", 0));
    }
}
