/*
 * Drives each create form under Robolectric: a test starts the form, optionally with a "logoType"
 * extra choosing its mode, fills fields by view id, clicks tabs or toggles and then presses the
 * finish view. Two shared helpers check the outcomes. assertRefused expects a toast naming the
 * missing field, no new history row and no started activity. assertStored expects exactly one new
 * row whose type, content, payload and picture file match, a createChanged flag of 1 and
 * CreateGenerateQrCodeActivity started on the row id. Contact import is driven through
 * FakeContacts and direct onRequestPermissionsResult calls.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryItem;
import app.cache.HistoryRows;
import app.cache.HistoryStore;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import util.ResultParser;

/** The drawer version's nine create screens: payloads, required fields, contact import, Done. */
@RunWith(RobolectricTestRunner.class)
public class CreateFormsTest {
    /**
     * Application context, set in setUp; it builds intents, resolves expected strings and opens
     * HistoryStore.
     */
    private Context app;

    /** Answers the contact picker's queries: one contact with a phone and an e-mail. */
    public static class FakeContacts extends HistoryRows.Provider {
        /**
         * Branches on the URI path only: /data/phones answers one phone row, /data/emails one
         * e-mail row, and any other path one id-and-name row. Each row must have as many cells as
         * the caller's projection has columns, because MatrixCursor.addRow rejects a length
         * mismatch.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            // A prefix match, so segments appended after /data/phones still get the phone row.
            if (path.startsWith("/data/phones")) {
                cursor.addRow(new Object[]{"555 123"});
            } else if (path.startsWith("/data/emails")) {
                cursor.addRow(new Object[]{"ann@example.org"});
            } else {
                // The id 7 equals the last segment of the contact URI the import test returns from
                // the picker, though query never checks it.
                cursor.addRow(new Object[]{"7", "Ann Lee"});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // Runs before each test so the row counts compared in assertRefused and assertStored start
        // from the state reset leaves, not from an earlier test's rows.
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the form resumed. The "logoType" extra is added only when the argument is non-null,
     * so passing null checks each form's behaviour without the extra.
     */
    private <T extends Activity> T start(Class<T> cls, String logoType) {
        Intent intent = new Intent(app, cls);
        if (logoType != null) {
            intent.putExtra("logoType", logoType);
        }
        // setup() runs create, start, post-create, resume and visible, so views exist and
        // listeners are bound before the test touches them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sets text directly without key events; the cast fails if the id names a view that is not an
     * EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets toasts, dialogs and activity starts posted by the click
        // happen before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ArrayList rows() {
        // The helpers read element 0 as the row just written, relying on loadHistory returning the
        // newest row first.
        return HistoryStore.getInstance(app).loadHistory();
    }

    /** Done refused: the toast names the missing field and nothing is stored or started. */
    private void assertRefused(Activity activity, int message) {
        int before = rows().size();
        click(activity, R.id.iv_finish);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows().size());
        // getNextStartedActivity returns null when nothing was started and removes what it
        // returns.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Done accepted: one createHistory row with this content, the flag raised, the result screen opened on the row. */
    private void assertStored(Activity activity, String type, String item, String payload) {
        int before = rows().size();
        click(activity, R.id.iv_finish);
        ArrayList rows = rows();
        // Exactly one new row: a Done that stored twice, or not at all, fails here.
        assertEquals(before + 1, rows.size());
        HistoryItem row = (HistoryItem) rows.get(0);
        assertEquals(type, row.type);
        assertEquals(item, row.content);
        assertEquals(payload, row.generateContent);
        // File.length is 0 for a missing file, so this checks both that the picture was written
        // and that it is not empty.
        assertTrue(new java.io.File(row.generateQrCodePath).length() > 0);
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).createChanged);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGenerateQrCodeActivity.class.getName(), next.getComponent().getClassName());
        // The result screen must receive the stored row's id under "id"; 0 is also what a missing
        // extra would give.
        assertEquals(row.id, next.getIntExtra("id", 0));
    }

    /**
     * Steps through both refusals before storing: no name gives create_wifi_name_null, and a name
     * without a password gives create_wifi_password_null. The mode_two tab then stores T:WEP.
     */
    @Test
    public void wifiNeedsNameAndPasswordUnlessOpen() {
        CreateWifiActivity wifi = start(CreateWifiActivity.class, null);
        assertRefused(wifi, R.string.create_wifi_name_null);
        type(wifi, R.id.create_et_input_content_one, "home");
        assertRefused(wifi, R.string.create_wifi_password_null);
        type(wifi, R.id.create_et_input_password, "pass");
        click(wifi, R.id.create_tv_mode_two);
        assertStored(wifi, "Wi-Fi", "home", "WIFI:T:WEP;S:home;P:pass;;");

        // A fresh form for an open network: mode_three hides the password field, and the payload
        // carries T:None with an empty P field.
        CreateWifiActivity open = start(CreateWifiActivity.class, null);
        type(open, R.id.create_et_input_content_one, "cafe");
        click(open, R.id.create_tv_mode_three);
        assertEquals(View.GONE, open.findViewById(R.id.create_et_input_password).getVisibility());
        assertStored(open, "Wi-Fi", "cafe", "WIFI:T:None;S:cafe;P:;;");

        // Reserved characters are escaped, and the app's own reader gives the typed values back.
        CreateWifiActivity odd = start(CreateWifiActivity.class, null);
        // Worked escaping example: the name a;b:c is stored unchanged as content but written into
        // S as a\;b\:c. The password p,w\" (Java source p,w\\\") becomes p\,w\\\" in P, with each
        // comma, backslash and quote preceded by a backslash. With no tab clicked the type is WPA.
        type(odd, R.id.create_et_input_content_one, "a;b:c");
        type(odd, R.id.create_et_input_password, "p,w\\\"");
        String payload = "WIFI:T:WPA;S:a\\;b\\:c;P:p\\,w\\\\\\\";;";
        assertStored(odd, "Wi-Fi", "a;b:c", payload);
        // Parsing the payload back through ResultParser must give the typed SSID and password, so
        // escaping and unescaping agree.
        ResultParser parser = new ResultParser();
        parser.parse(app, "Wi-Fi", payload);
        assertEquals("a;b:c", parser.ssid);
        assertEquals("p,w\\\"", parser.password);
    }

    /**
     * The first click on the eye shows the password, clearing passwordHidden and setting the input
     * type to exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; the second click hides it again.
     */
    @Test
    public void wifiEyeTogglesMasking() {
        CreateWifiActivity wifi = start(CreateWifiActivity.class, null);
        EditText password = wifi.findViewById(R.id.create_et_input_password);
        click(wifi, R.id.create_iv_show_password);
        assertTrue(!wifi.passwordHidden && password.getInputType() == android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        click(wifi, R.id.create_iv_show_password);
        assertTrue(wifi.passwordHidden);
    }

    /**
     * The clipboard is filled before the form starts, so the Clipboard mode has pasted it by the
     * time start returns. A Text form holding only spaces is refused as empty.
     */
    @Test
    public void clipboardIsPastedAndTextIsRequired() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", "abc"));
        CreateClipboardOrTextActivity clip = start(CreateClipboardOrTextActivity.class, "Clipboard");
        assertEquals("abc", ((EditText) clip.findViewById(R.id.create_et_box)).getText().toString());
        assertStored(clip, "Clipboard", "abc", "abc");

        CreateClipboardOrTextActivity text = start(CreateClipboardOrTextActivity.class, "Text");
        type(text, R.id.create_et_box, "   ");
        assertRefused(text, R.string.create_edit_no_content);
    }

    /**
     * With no "logoType" extra each form falls back to a mode: text stores Text, the number form
     * Tel, the social form Twitter on mode_one, and the contact form a Contacts MECARD with an
     * empty EMAIL field.
     */
    @Test
    public void withoutTheModeExtraTheFormsStillMakeTheirCodes() {
        CreateClipboardOrTextActivity text = start(CreateClipboardOrTextActivity.class, null);
        type(text, R.id.create_et_box, "abc");
        assertStored(text, "Text", "abc", "abc");

        CreateSMSOrTelActivity tel = start(CreateSMSOrTelActivity.class, null);
        type(tel, R.id.create_et_import, "555");
        assertStored(tel, "Tel", "555", "tel:555");

        CreateSwitchModeActivity social = start(CreateSwitchModeActivity.class, null);
        click(social, R.id.create_tv_mode_two);
        click(social, R.id.create_tv_mode_one);
        type(social, R.id.create_et_input_mode_content, "ann");
        assertStored(social, "Twitter", "ann", "https://mobile.twitter.com/ann");

        CreateContactsOrMyCardActivity contact = start(CreateContactsOrMyCardActivity.class, null);
        type(contact, R.id.create_et_import, "Ann");
        type(contact, R.id.create_et_input_content_two, "12");
        assertStored(contact, "Contacts", "Ann", "MECARD:N:Ann;TEL:12;EMAIL:;;");
    }

    @Test
    public void contactNeedsNameAndPhone() {
        CreateContactsOrMyCardActivity contact = start(CreateContactsOrMyCardActivity.class, "Contacts");
        assertRefused(contact, R.string.create_name_null);
        type(contact, R.id.create_et_import, "Ann");
        assertRefused(contact, R.string.create_phone_number_null);
        type(contact, R.id.create_et_input_content_two, "12");
        type(contact, R.id.create_et_input_content_three, "a@b.c");
        assertStored(contact, "Contacts", "Ann", "MECARD:N:Ann;TEL:12;EMAIL:a@b.c;;");
    }

    /**
     * MyCard writes the MECARD fields in the order N, ORG, TEL, EMAIL, BDAY, ADR, NOTE. The date
     * text 2000-1-2, set straight on the TextView, becomes BDAY:20000102 with month and day padded
     * to two digits.
     */
    @Test
    public void myCardAddsOrganisationBirthdayAddressNote() {
        CreateContactsOrMyCardActivity card = start(CreateContactsOrMyCardActivity.class, "MyCard");
        type(card, R.id.create_et_import, "Bo");
        type(card, R.id.create_et_input_content_five, "Acme");
        type(card, R.id.create_et_input_content_two, "34");
        type(card, R.id.create_et_input_content_four, "Main St 1");
        type(card, R.id.create_et_box, "hi");
        ((TextView) card.findViewById(R.id.create_tv_import_date)).setText("2000-1-2");
        assertStored(card, "MyCard", "Bo", "MECARD:N:Bo;ORG:Acme;TEL:34;EMAIL:;BDAY:20000102;ADR:Main St 1;NOTE:hi;;");
    }

    @Test
    public void emailNeedsAddress() {
        CreateEmailActivity email = start(CreateEmailActivity.class, null);
        assertRefused(email, R.string.create_e_mail_null);
        type(email, R.id.create_et_input_content_one, "a@b.c");
        type(email, R.id.create_et_box, "body");
        assertStored(email, "E_mail", "a@b.c", "MATMSG:TO:a@b.c;SUB:;BODY:body;;");
    }

    /**
     * Tel and SMS refuse an empty number with different messages, create_edit_no_content and
     * create_phone_number_null. Tel prefixes tel:, and SMS builds SMSTO:number:body.
     */
    @Test
    public void telAndSmsNeedANumber() {
        CreateSMSOrTelActivity tel = start(CreateSMSOrTelActivity.class, "Tel");
        assertRefused(tel, R.string.create_edit_no_content);
        type(tel, R.id.create_et_import, "555");
        assertStored(tel, "Tel", "555", "tel:555");

        CreateSMSOrTelActivity sms = start(CreateSMSOrTelActivity.class, "SMS");
        assertRefused(sms, R.string.create_phone_number_null);
        type(sms, R.id.create_et_import, "555");
        type(sms, R.id.create_et_box, "hi");
        assertStored(sms, "SMS", "555", "SMSTO:555:hi");
    }

    /**
     * Switching to mode_two changes the hint to create_facebook_et_url, yet the payload is still
     * facebook.com/ followed by the input, without a scheme.
     */
    @Test
    public void socialTabsChangeOnlyTheHint() {
        CreateSwitchModeActivity facebook = start(CreateSwitchModeActivity.class, "Facebook");
        assertRefused(facebook, R.string.create_edit_no_content);
        click(facebook, R.id.create_tv_mode_two);
        EditText input = facebook.findViewById(R.id.create_et_input_mode_content);
        assertEquals(app.getString(R.string.create_facebook_et_url), input.getHint().toString());
        type(facebook, R.id.create_et_input_mode_content, "ann");
        assertStored(facebook, "Facebook", "ann", "facebook.com/ann");
    }

    /**
     * One activity stores two codes in turn: mode_three wraps the input as a channel URL, and
     * mode_one keeps the typed URL unchanged. Each assertStored counts its own new row.
     */
    @Test
    public void youtubeOptionPicksTheFormat() {
        CreateYoutubeActivity youtube = start(CreateYoutubeActivity.class, null);
        assertRefused(youtube, R.string.create_edit_no_content);
        click(youtube, R.id.create_tv_mode_three);
        type(youtube, R.id.create_et_input_mode_content, "UC1");
        assertStored(youtube, "Youtube", "UC1", "https://www.youtube.com/channel/UC1");
        click(youtube, R.id.create_tv_mode_one);
        type(youtube, R.id.create_et_input_mode_content, "https://youtu.be/abc");
        assertStored(youtube, "Youtube", "https://youtu.be/abc", "https://youtu.be/abc");
    }

    /**
     * An empty area code is refused first, then an empty number. Content joins them behind a plus
     * as +49123, while the payload appends 49123, without the plus, to the whatsapp_qr_code_format
     * string.
     */
    @Test
    public void whatsappNeedsAreaCodeThenNumber() {
        CreateWhatsappActivity whatsapp = start(CreateWhatsappActivity.class, null);
        assertRefused(whatsapp, R.string.create_edit_no_content);
        type(whatsapp, R.id.create_whatsapp_et_area_code, "49");
        assertRefused(whatsapp, R.string.create_phone_number_null);
        type(whatsapp, R.id.create_whatsapp_et_input_phone_number, "123");
        assertStored(whatsapp, "WhatsApp", "+49123", app.getString(R.string.whatsapp_qr_code_format) + "49123");
    }

    @Test
    public void websiteButtonsEditTheAddress() {
        CreateWebsiteActivity website = start(CreateWebsiteActivity.class, null);
        EditText url = website.findViewById(R.id.create_et_input_content_website);
        assertEquals("http://", url.getText().toString());
        click(website, R.id.create_website_tv_https);
        assertEquals("https://", url.getText().toString());
        url.setSelection(url.length());
        click(website, R.id.create_website_tv_www);
        url.setSelection(url.length());
        click(website, R.id.create_website_tv_www);
        type(website, R.id.create_et_input_content_website, url.getText() + "shop");
        url.setSelection(url.length());
        click(website, R.id.create_website_tv_com);
        assertStored(website, "Website", "https://www.shop.com", "https://www.shop.com");
    }

    @Test
    public void contactImportAsksPermissionThenFillsTheForm() {
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
        CreateContactsOrMyCardActivity contact = start(CreateContactsOrMyCardActivity.class, "Contacts");
        // Without the permission, import first shows an explanation alert; its positive button
        // leads to a READ_CONTACTS request with code 113.
        click(contact, R.id.create_tv_import);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(contact).getLastRequestedPermission();
        assertEquals(113, request.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        // Granting on the shadow application keeps the permission held for the rest of the test,
        // which is why the SMS form below skips the alert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Drains every activity start recorded so far, so the next read finds only what the
        // permission result starts.
        while (shadowOf(contact).getNextStartedActivity() != null) {
            // the system's permission prompt
        }
        // The result is delivered by hand. A grant for 113 starts ACTION_PICK for result with code
        // 114, and returning the contact URI ending in 7 fills name, phone and e-mail from
        // FakeContacts' three answers.
        contact.onRequestPermissionsResult(113, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(contact).getNextStartedActivityForResult();
        assertEquals(114, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(contact).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Ann Lee", ((EditText) contact.findViewById(R.id.create_et_import)).getText().toString());
        assertEquals("555 123", ((EditText) contact.findViewById(R.id.create_et_input_content_two)).getText().toString());
        assertEquals("ann@example.org", ((EditText) contact.findViewById(R.id.create_et_input_content_three)).getText().toString());

        // With the permission held the import opens the picker at once; the SMS form takes the number only.
        CreateSMSOrTelActivity sms = start(CreateSMSOrTelActivity.class, "SMS");
        // With the permission held, the click goes straight to the picker, and only the phone
        // number lands in create_et_import.
        click(sms, R.id.create_tv_import);
        pick = shadowOf(sms).getNextStartedActivityForResult();
        shadowOf(sms).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("555 123", ((EditText) sms.findViewById(R.id.create_et_import)).getText().toString());
    }

    /**
     * A denied result for request 113 opens the app's details page in Settings, addressed by a
     * package: URI.
     */
    @Test
    public void permanentContactsDenialOpensAppSettings() {
        CreateSMSOrTelActivity tel = start(CreateSMSOrTelActivity.class, "Tel");
        tel.onRequestPermissionsResult(113, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(tel).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
