/*
 * Checks under Robolectric that every integer literal the create screens use as a resource id
 * still names the expected resource in the app's built resource table. A table of literal and name
 * pairs is walked in order. Each literal is resolved with Resources.getResourceName and compared
 * to the package-qualified name, so a literal that now points at another resource, or at none,
 * stops the test at that row.
 */
package com.fast.qrscanner.ui.main.create;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The literal resource numbers of the drawer create screens (CreateWifiActivity, CreateYoutubeActivity,
 * CreateGenerateQrCodeActivity) resolve, through res/values/public.xml, to the resources their logic needs.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePinnedIdsTest {

    @Test
    public void everyLiteralNamesItsResource() {
        // Each row holds the literal, autoboxed to Integer, and the expected name as type/entry
        // without the package, which the assertion prepends. A literal the screens start using is
        // only covered once it has a row here, and row order does not matter.
        Object[][] pins = {
                {2131492893, "layout/activity_create_common_qr_code"},
                {2131492894, "layout/activity_create_generate_qr_code"},
                {2131296458, "id/create_ll_content"},
                {2131296845, "id/tv_title"},
                {2131296846, "id/tv_title_sub"},
                {2131296454, "id/create_iv_logo"},
                {2131296507, "id/create_tv_logo"},
                {2131296464, "id/create_ll_et_one"},
                {2131296501, "id/create_tv_intro_et_one"},
                {2131296477, "id/create_ll_switch_mode"},
                {2131296505, "id/create_tv_intro_mode"},
                {2131296465, "id/create_ll_et_password"},
                {2131296506, "id/create_tv_intro_password"},
                {2131296841, "id/iv_back"},
                {2131296842, "id/iv_home"},
                {2131296843, "id/iv_finish"},
                {2131296455, "id/create_iv_show_password"},
                {2131296508, "id/create_tv_mode_one"},
                {2131296509, "id/create_tv_mode_three"},
                {2131296510, "id/create_tv_mode_two"},
                {2131296437, "id/create_et_input_content_one"},
                {2131296441, "id/create_et_input_mode_content"},
                {2131296442, "id/create_et_input_password"},
                {2131296443, "id/create_generate_iv_open"},
                {2131296444, "id/create_generate_iv_type"},
                {2131296445, "id/create_generate_iv_print"},
                {2131296446, "id/create_generate_iv_qrcode"},
                {2131296447, "id/create_generate_ll_save"},
                {2131296448, "id/create_generate_ll_share"},
                {2131296450, "id/create_generate_tv_content"},
                {2131296451, "id/create_generate_tv_type"},
                {2131230956, "drawable/ic_create_wifi"},
                {2131230957, "drawable/ic_create_youtube"},
                {2131231002, "drawable/ic_no_show_password"},
                {2131231028, "drawable/ic_show_password"},
                {2131886823, "style/dialogTheme"},
                {2131820591, "string/channel_id"},
                {2131820588, "string/call_permission"},
                {2131820589, "string/call_permission_denied"},
                {2131820832, "string/create_wifi_name"},
                {2131820836, "string/create_wifi_security_mode"},
                {2131820837, "string/create_youtube_hint_channel_id"},
                {2131820838, "string/create_youtube_hint_url"},
                {2131820839, "string/create_youtube_hint_video_id"},
                {2131820844, "string/dialog_ok"},
                {2131820868, "string/file_name"},
                {2131820915, "string/generate_barcode_failed"},
                {2131820965, "string/none"},
                {2131820982, "string/password"},
                {2131821188, "string/save_to_storage_failed"},
                {2131821192, "string/storage_permission_msg"},
                {2131821201, "string/save_image_failed_hint"},
                {2131821202, "string/save_to_storage_success"},
                {2131821208, "string/storage_permission_title"},
                {2131821271, "string/url"},
                {2131821274, "string/video_id"},
                {2131821279, "string/wep"},
                {2131821282, "string/wifi"},
                {2131821283, "string/wpa"},
                {2131821284, "string/youtube"}
        };
        // The application's Resources are enough to resolve ids, so no activity is built and no
        // view is inflated.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Object[] pin : pins) {
            // Unboxing cast: a row whose first cell is not an Integer ends the test with
            // ClassCastException instead of an assertion failure.
            int literal = (Integer) pin[0];
            // getResourceName returns package:type/entry, so the first row must give
            // com.fast.qrscanner:layout/activity_create_common_qr_code. For an unknown id it
            // throws Resources.NotFoundException, so a vanished resource errors rather than fails.
            // The literal itself is the assertion message, so a failure names its row.
            assertEquals(String.valueOf(literal), "com.fast.qrscanner:" + pin[1], res.getResourceName(literal));
        }
    }
}
