/*
 * Drives the settings screen under Robolectric and checks what each of its rows does. open()
 * builds a fresh SettingActivity through a kept controller, and click() presses a view by id, runs
 * pending main-looper work and pops whatever intent was started. The other tests check that
 * intent, the latest toast, the "QrCode" switch preferences or the rate dialog found by tag. The
 * static PremiumUtils.rateRequested flag and the default shared preferences are shared across
 * tests. The rate tests must open the dialog through openRateDialog before clicking inside its
 * view.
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import com.fast.qrscanner.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import promotion.PremiumUtils;

/** Issue 7, jobs 4 and 3 (rate dialog): the settings rows, the stored switches, the star branches. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    /**
     * The controller is kept so the switch test can pause and resume the same activity instance
     * that settings points at.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // A static flag keeps its value between tests in the same process, so it is reset here;
        // openRateDialog's assertion then proves this test's click set it.
        PremiumUtils.rateRequested = false;
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    /**
     * Returns null when the click started nothing. getNextStartedActivity removes the intent it
     * returns, so each started screen is seen by one call only.
     */
    private Intent click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    private SharedPreferences qrCode() {
        // Mode 0 is the private file mode; the switch states are read back from this file, not
        // from the default preferences.
        return app.getSharedPreferences("QrCode", 0);
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(CollectActivity.class.getName(), click(R.id.ll_collect).getComponent().getClassName());
        Intent feedback = click(R.id.ll_feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The default of 0 makes a missing "ui_mode" extra fail the check instead of passing
        // silently.
        assertEquals(1, feedback.getIntExtra("ui_mode", 0));
        Intent privacy = click(R.id.ll_privacy_policy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertNotNull(privacy.getStringExtra("privacy_url"));
        Intent share = click(R.id.ll_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.fast.qrscanner", sent.getStringExtra(Intent.EXTRA_TEXT));
        // "Check update" starts no screen; its only effect is the up-to-date toast checked next.
        assertNull(click(R.id.ll_check_update));
        assertEquals(settings.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
        click(R.id.iv_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void recommendOpensGiftsOnlyWhereTheStoreIs() {
        // Without a store app the row is INVISIBLE, not GONE, so it still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.ll_recommend).getVisibility());
        MainActivityTest.installPlayStore(app);
        // Visibility is decided during setup, so a new activity is built after the store is
        // installed rather than reusing the first one.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_recommend).getVisibility());
        assertEquals(GiftWithGameActivity.class.getName(), click(R.id.ll_recommend).getComponent().getClassName());
    }

    @Test
    public void switchesAreStoredOnEveryPauseAndOnlyWhenChanged() {
        SwitchCompat beep = settings.findViewById(R.id.switch_beep);
        // With empty preferences, both switches start checked.
        assertTrue(beep.isChecked() && ((SwitchCompat) settings.findViewById(R.id.switch_vibrate)).isChecked());
        click(R.id.ll_beep);
        assertFalse(beep.isChecked());
        controller.pause();
        // The default passed is true, so reading false proves the pause wrote the unchecked beep
        // state.
        assertFalse(qrCode().getBoolean("preferences_play_beep", true));
        controller.resume();
        click(R.id.ll_beep);
        // Vibrate is toggled twice and ends where it began, while beep goes back to true; only
        // beep has changed at the next pause.
        click(R.id.ll_vibrate);
        click(R.id.ll_vibrate);
        settings.finish();
        controller.pause();
        assertTrue(qrCode().getBoolean("preferences_play_beep", false));
        // The vibrate key is absent even after a pause, so an unchanged switch is never written.
        assertFalse(qrCode().contains("preferences_vibrate"));
    }

    private BottomRateDialog openRateDialog() {
        click(R.id.ll_rate_for_us);
        assertTrue(PremiumUtils.rateRequested);
        BottomRateDialog dialog = (BottomRateDialog) settings.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG);
        assertNotNull(dialog);
        return dialog;
    }

    private boolean rated() {
        // Absent key reads as false, so a test that never rated sees false without clearing
        // preferences.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("APP_RATE", false);
    }

    private void dialogClick(BottomRateDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idling lets the dialog's dismissal and toast finish before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lowStarsThenRateThankAndMarkRated() {
        BottomRateDialog dialog = openRateDialog();
        dialogClick(dialog, R.id.iv_3_star);
        // Picking star 3 selects stars 1 to 3 and leaves 4 unselected, and a low pick alone does
        // not mark the app rated.
        assertTrue(dialog.getView().findViewById(R.id.iv_1_star).isSelected());
        assertTrue(dialog.getView().findViewById(R.id.iv_3_star).isSelected());
        assertFalse(dialog.getView().findViewById(R.id.iv_4_star).isSelected());
        assertFalse(rated());
        dialogClick(dialog, R.id.btn_rate);
        assertEquals(settings.getString(R.string.rate_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG));
        // A low rating only thanks the user; no store page is opened.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void rateWithoutStarsAsksForStarsAndStays() {
        BottomRateDialog dialog = openRateDialog();
        dialogClick(dialog, R.id.btn_rate);
        // Rating with no star chosen only asks for stars; the dialog stays attached and nothing is
        // stored.
        assertEquals(settings.getString(R.string.dialog_fivestar_sub), ShadowToast.getTextOfLatestToast());
        assertFalse(rated());
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG));
    }

    @Test
    public void highStarsOpenTheStorePageAndMarkRated() {
        for (int star : new int[]{R.id.iv_4_star, R.id.iv_5_star}) {
            // Each round clears the default preferences so rated() starts false for both 4 and 5
            // stars.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            BottomRateDialog dialog = openRateDialog();
            // A high star opens the store page on the tap itself, without pressing the rate
            // button.
            dialogClick(dialog, star);
            Intent store = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.fast.qrscanner", store.getDataString());
            assertEquals(settings.getString(R.string.fenvaro_rate_feedback_message), ShadowToast.getTextOfLatestToast());
            assertTrue(rated());
            assertNull(settings.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG));
        }
    }

    @Test
    public void rateDialogExitFinishesItsScreen() {
        // Exit closes the whole settings screen, not just the dialog, and stores no rating.
        dialogClick(openRateDialog(), R.id.btn_exit);
        assertTrue(settings.isFinishing());
        assertFalse(rated());
    }
}
