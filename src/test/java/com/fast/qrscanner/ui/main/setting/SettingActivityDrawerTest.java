/*
 * Opens SettingActivity and clicks its rows to check that the bulk, repeat, beep and vibrate
 * toggles change only the screen until it pauses. The values are written to the "QrCode"
 * preferences on pause, after the screen has started finishing. The repeat row is shown only while
 * bulk scan is on, but its value is still stored when bulk is turned back off. A last test checks
 * where the feedback, privacy and update rows lead, and that the gift row is hidden.
 */
package com.fast.qrscanner.ui.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.fast.qrscanner.R;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The drawer version's settings: toggles kept until the screen closes, and its links. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityDrawerTest {

    @Test
    public void togglesAreStoredWhenTheScreenCloses() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        // The same preferences file and key names that the scanner tab reads.
        SharedPreferences prefs = activity.getSharedPreferences("QrCode", Context.MODE_PRIVATE);
        // The repeat row starts hidden because bulk scan is off.
        assertEquals(View.GONE, activity.repeatScanLayout.getVisibility());
        activity.findViewById(R.id.layout_bulk_scan).performClick();
        assertEquals(View.VISIBLE, activity.repeatScanLayout.getVisibility());
        activity.findViewById(R.id.layout_repeat_scan).performClick();
        activity.findViewById(R.id.layout_beep).performClick();
        activity.findViewById(R.id.layout_vibrate).performClick();
        // One click on the beep row leaves its box unchecked.
        assertFalse(activity.beepCheckBox.isChecked());
        // Nothing is written while the screen is open.
        assertFalse(prefs.contains("preferences_bulk_scan"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // The values are stored on the pause that follows finishing.
        controller.pause();
        assertTrue(prefs.getBoolean("preferences_bulk_scan", false));
        // The default passed is true, so a false result proves the value was written.
        assertFalse(prefs.getBoolean("preferences_repeat_scan", true));
        assertFalse(prefs.getBoolean("preferences_play_beep", true));
        assertFalse(prefs.getBoolean("preferences_vibrate", true));
    }

    @Test
    public void bulkOffHidesRepeatButKeepsItsValue() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        activity.findViewById(R.id.layout_bulk_scan).performClick();
        activity.findViewById(R.id.layout_repeat_scan).performClick();
        // The second bulk click turns it off again and hides the repeat row.
        activity.findViewById(R.id.layout_bulk_scan).performClick();
        assertEquals(View.GONE, activity.repeatScanLayout.getVisibility());
        activity.finish();
        controller.pause();
        SharedPreferences prefs = activity.getSharedPreferences("QrCode", Context.MODE_PRIVATE);
        // Bulk ended where it started, and its key is still absent after the pause.
        assertFalse(prefs.contains("preferences_bulk_scan"));
        // Repeat was changed while visible, and its value is kept even though the row is now
        // hidden.
        assertFalse(prefs.getBoolean("preferences_repeat_scan", true));
    }

    @Test
    public void linksOpenFeedbackAndPrivacy() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without the Play Store there is no promotion: the gift centre row is hidden.
        assertEquals(View.GONE, activity.giftLayout.getVisibility());
        activity.findViewById(R.id.layout_feedback).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        activity.findViewById(R.id.layout_privacy_policy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_update).performClick();
        // The update row starts nothing in this environment.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
