/*
 * Checks the drawer version's create menu in one pass. It builds CreateActivity, confirms its
 * title, clicks every tile from a table, and compares the started activity and its "logoType"
 * extra. It then checks that the back icon finishes the screen. Each intent is taken from the
 * shadow activity straight after its click, so every tile must start one activity.
 */
package com.fast.qrscanner.ui.main.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateClipboardOrTextActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateEmailActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateSMSOrTelActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateSwitchModeActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWebsiteActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWhatsappActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWifiActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateYoutubeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer version's create menu: each tile opens its screen with its type. */
@RunWith(RobolectricTestRunner.class)
public class CreateActivityTest {

    @Test
    public void tilesOpenTheirScreensWithTheirType() {
        CreateActivity menu = Robolectric.buildActivity(CreateActivity.class).setup().get();
        // The title is compared against the string resource rather than a literal, so editing the
        // resource text keeps this assert true.
        assertEquals(menu.getString(R.string.create_title), ((TextView) menu.findViewById(R.id.tv_create_title)).getText().toString());
        // Each tile is {view id, expected class, expected logoType}, and null means the extra must
        // be absent. Unlike the tab version, this menu has a My Card tile. It sends "MyCard" to
        // CreateContactsOrMyCardActivity, the same screen that Contacts opens with "Contacts".
        Object[][] tiles = {
                {R.id.tv_clipboard, CreateClipboardOrTextActivity.class, "Clipboard"},
                {R.id.tv_text, CreateClipboardOrTextActivity.class, "Text"},
                {R.id.tv_website, CreateWebsiteActivity.class, null},
                {R.id.tv_wifi, CreateWifiActivity.class, null},
                {R.id.tv_face, CreateSwitchModeActivity.class, "Facebook"},
                {R.id.tv_paypal, CreateSwitchModeActivity.class, "Paypal"},
                {R.id.tv_instagram, CreateSwitchModeActivity.class, "Instagram"},
                {R.id.tv_twitter, CreateSwitchModeActivity.class, "Twitter"},
                {R.id.tv_youtube, CreateYoutubeActivity.class, null},
                {R.id.tv_whatsapp, CreateWhatsappActivity.class, null},
                {R.id.tv_contacts, CreateContactsOrMyCardActivity.class, "Contacts"},
                {R.id.tv_my_card, CreateContactsOrMyCardActivity.class, "MyCard"},
                {R.id.tv_tel, CreateSMSOrTelActivity.class, "Tel"},
                {R.id.tv_sms, CreateSMSOrTelActivity.class, "SMS"},
                {R.id.tv_email, CreateEmailActivity.class, null},
        };
        for (Object[] tile : tiles) {
            // Clicks go straight to the views without any measure or layout step, since
            // performClick needs neither.
            menu.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            assertEquals(tile[2], started.getStringExtra("logoType"));
        }
        // The back icon must finish the screen rather than start another activity, and isFinishing
        // is true right after the click.
        menu.findViewById(R.id.iv_create_back).performClick();
        assertTrue(menu.isFinishing());
    }
}
