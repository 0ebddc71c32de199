/*
 * Exercises the Create tab of MainActivity. The @Before step resets the history store, starts
 * MainActivity, clicks the Create nav item, drains the main looper and discards every intent
 * recorded so far. As a result, each test's getNextStartedActivity calls see only intents from its
 * own clicks. The row tests move the ViewPager to the wanted page and idle so the page's views are
 * attached. They then click each row id from a table and compare the started component and its
 * string extra.
 */
package com.fast.qrscanner.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.CreateBarCodeActivity;
import com.fast.qrscanner.ui.activity.MainActivity;
import com.fast.qrscanner.ui.activity.SettingActivity;
import com.fast.qrscanner.ui.activity.create.CreateClipboardOrTextActivity;
import com.fast.qrscanner.ui.activity.create.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.activity.create.CreateEmailActivity;
import com.fast.qrscanner.ui.activity.create.CreateSMSOrTelActivity;
import com.fast.qrscanner.ui.activity.create.CreateSwitchModeActivity;
import com.fast.qrscanner.ui.activity.create.CreateWebsiteActivity;
import com.fast.qrscanner.ui.activity.create.CreateWhatsappActivity;
import com.fast.qrscanner.ui.activity.create.CreateWifiActivity;
import com.fast.qrscanner.ui.activity.create.CreateYoutubeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cache.HistoryRows;

/** Issue 4, jobs 1, 2 (rows open their forms) and 4 (rows open the barcode form). */
@RunWith(RobolectricTestRunner.class)
public class CreateFragmentTest {

    private MainActivity main;

    @Before
    public void openCreateTab() {
        // The reset comes before the activity is built, so whatever MainActivity loads during
        // setup sees the reset state.
        HistoryRows.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_navbar_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue. The empty body is intended because the call itself does the work.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen started on its own
        }
    }

    @Test
    public void createTabShowsQrAndBarcodePagesAndTheSettingsIcon() {
        // createFragment is read straight from the activity's field, so this test depends on
        // MainActivity having set it by the time the Create tab was clicked.
        CreateFragment create = main.createFragment;
        TabLayout tabs = create.getView().findViewById(R.id.create_tl);
        // Tab titles are compared against string resources rather than literals, so renaming a
        // resource's text changes both sides of the assert together.
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.qr_code), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.bar_code), tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) create.getView().findViewById(R.id.create_vp)).getAdapter().getCount());

        // The settings icon is clicked through the fragment's own view. Because a fragment starts
        // activities through its host, the intent is recorded on the activity's shadow.
        create.getView().findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachQrRowOpensItsFormWithItsType() {
        // Each row is {view id, expected activity class, expected "logoType" extra}. A null third
        // column means the intent must carry no such extra, since getStringExtra returns null when
        // the extra is absent. For example, ll_sms and ll_tel both open CreateSMSOrTelActivity and
        // are told apart only by "SMS" versus "Tel".
        Object[][] rows = {
                {R.id.ll_clipboard, CreateClipboardOrTextActivity.class, "Clipboard"},
                {R.id.ll_text, CreateClipboardOrTextActivity.class, "Text"},
                {R.id.ll_url, CreateWebsiteActivity.class, null},
                {R.id.ll_wifi, CreateWifiActivity.class, null},
                {R.id.ll_sms, CreateSMSOrTelActivity.class, "SMS"},
                {R.id.ll_tel, CreateSMSOrTelActivity.class, "Tel"},
                {R.id.ll_email, CreateEmailActivity.class, null},
                {R.id.ll_contact, CreateContactsOrMyCardActivity.class, "Contacts"},
                {R.id.ll_facebook, CreateSwitchModeActivity.class, "Facebook"},
                {R.id.ll_whatsapp, CreateWhatsappActivity.class, null},
                {R.id.ll_instagram, CreateSwitchModeActivity.class, "Instagram"},
                {R.id.ll_twitter, CreateSwitchModeActivity.class, "Twitter"},
                {R.id.ll_paypal, CreateSwitchModeActivity.class, "Paypal"},
                {R.id.ll_youtube, CreateYoutubeActivity.class, null},
        };
        ViewPager pager = main.createFragment.getView().findViewById(R.id.create_vp);
        // Page 0 holds the QR rows. Idling after setCurrentItem lets the pager finish switching
        // before the rows are looked up.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object[] row : rows) {
            // The id is looked up on the whole activity rather than on the page, so the click
            // reaches the first attached view with that id.
            main.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(row[2], intent.getStringExtra("logoType"));
        }
    }

    @Test
    public void eachBarcodeRowOpensTheBarcodeFormForItsFormat() {
        // Each pair is {row id, expected "BARCODE" extra}. The format strings are compared
        // exactly, spaces and case included, so "EAN8 code" and "EAN13" must match in that form.
        Object[][] rows = {
                {R.id.ll_ean8, "EAN8 code"}, {R.id.ll_ean13, "EAN13"}, {R.id.ll_upca, "UPCCODE_A"},
                {R.id.ll_upce, "UPCCODE_E"}, {R.id.ll_itf14, "ITF14 code"}, {R.id.ll_codabar, "CODABAR"},
                {R.id.ll_code39, "CODE39"}, {R.id.ll_code93, "CODE93"}, {R.id.ll_code128, "CODE128"},
        };
        ViewPager pager = main.createFragment.getView().findViewById(R.id.create_vp);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CreateBarCodeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(row[1], intent.getStringExtra("BARCODE"));
        }
        // An empty queue after the nine rows shows that no row started more than the one activity
        // checked for it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
