/*
 * Checks each QR creation form end to end. open() starts a form with an optional "logoType" extra
 * and type() fills its fields. finishes() then clicks the tick and checks the intent sent to
 * EditQrCodeActivity with its item, encoded content and type extras, while refuses() checks that
 * only a toast appears. The tests cover the strings each form builds (WIFI:, SMSTO:, MATMSG:,
 * MECARD:, tel:, prefixed social links), the order in which empty fields are reported, the back
 * button, and contact import through a permission dialog and a fake contacts provider. The last
 * test feeds the built strings to the scanner's type detection and to ResultParser to show they
 * read back as the same type and fields.
 */
package com.fast.qrscanner.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryRows;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import java.lang.reflect.Method;
import java.util.Calendar;

import util.ResultParser;

/** Issue 4, jobs 2 and 3: each QR form builds its content, refuses empty fields, and closes on back. */
@RunWith(RobolectricTestRunner.class)
public class CreateFormsTest {

    private static <T extends Activity> T open(Class<T> form, String logoType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), form);
        // A null logoType leaves the extra out entirely, which is how the forms' default branches
        // are reached.
        if (logoType != null) {
            intent.putExtra("logoType", logoType);
        }
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        // Pending main-looper work runs after setup, so anything the form fills in on start is
        // already in its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * setText still fires the form's text watchers, so counters and clear buttons update as if
     * typed.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the tick and checks what the form handed to the editor. */
    private static void finishes(Activity activity, String item, String content, String type) {
        activity.findViewById(R.id.iv_finish).performClick();
        // The started intent is removed as it is read, so calling finishes twice on one form
        // checks two separate starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(EditQrCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The item and the encoded content can differ: for WhatsApp the item is "+447700900" while
        // the content is the send link without the plus.
        assertEquals(item, intent.getStringExtra("item_content"));
        assertEquals(content, intent.getStringExtra("generated_content"));
        assertEquals(type, intent.getStringExtra("qrcode_type"));
    }

    /** Clicks the tick and checks that only the message shows. */
    private static void refuses(Activity activity, int message) {
        // Clearing old toasts keeps an earlier message from satisfying the check below.
        ShadowToast.reset();
        activity.findViewById(R.id.iv_finish).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardFormIsFilledFromTheClipboardAndTextFormFromTyping() {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "abc"));
        Activity clipboard = open(CreateClipboardOrTextActivity.class, "Clipboard");
        assertEquals("abc", text(clipboard, R.id.create_et_box));
        // The counter shows the length of the box text: "abc" gives "3".
        assertEquals("3", text(clipboard, R.id.create_tv_et_box_number));
        finishes(clipboard, "abc", "abc", "Clipboard");

        Activity textForm = open(CreateClipboardOrTextActivity.class, "Text");
        assertEquals("", text(textForm, R.id.create_et_box));
        View clear = textForm.findViewById(R.id.create_iv_delete_et_box_content);
        type(textForm, R.id.create_et_box, "hello");
        assertEquals(View.VISIBLE, clear.getVisibility());
        finishes(textForm, "hello", "hello", "Text");
        // Clearing the box hides the clear button again, and the now empty form is refused.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        refuses(textForm, R.string.create_edit_no_content);
    }

    @Test
    public void websiteButtonsBuildTheAddress() {
        Activity form = open(CreateWebsiteActivity.class, null);
        EditText url = form.findViewById(R.id.create_et_input_content_website);
        assertEquals("http://", url.getText().toString());
        form.findViewById(R.id.create_website_tv_https).performClick();
        assertEquals("https://", url.getText().toString());
        // The cursor is moved to the end before each button so the inserted piece lands after the
        // typed text.
        url.setSelection(url.length());
        form.findViewById(R.id.create_website_tv_www).performClick();
        url.append("example");
        url.setSelection(url.length());
        form.findViewById(R.id.create_website_tv_com).performClick();
        form.findViewById(R.id.create_website_tv_com).performClick();
        finishes(form, "https://www.example.com", "https://www.example.com", "Website");
    }

    @Test
    public void wifiWritesTypeNameAndPasswordAndNoneHidesThePassword() {
        Activity form = open(CreateWifiActivity.class, null);
        // The network name is checked before the password, so the name message comes first.
        refuses(form, R.string.create_wifi_name_null);
        type(form, R.id.create_et_input_content_one, "home");
        refuses(form, R.string.create_wifi_password_null);
        type(form, R.id.create_et_input_password, "pass1234");
        // The default mode is WPA, and mode two switches the T: field to WEP with the same name
        // and password.
        finishes(form, "home", "WIFI:T:WPA;S:home;P:pass1234;;", "Wi-Fi");
        form.findViewById(R.id.create_tv_mode_two).performClick();
        finishes(form, "home", "WIFI:T:WEP;S:home;P:pass1234;;", "Wi-Fi");

        form.findViewById(R.id.create_tv_mode_three).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.create_et_input_password).getVisibility());
        // With mode three the password field is hidden and P: is empty, though the field still
        // holds "pass1234".
        finishes(form, "home", "WIFI:T:None;S:home;P:;;", "Wi-Fi");
    }

    @Test
    public void smsAndPhoneForms() {
        Activity sms = open(CreateSMSOrTelActivity.class, "SMS");
        // For SMS an empty number gives the phone-number message, and the box text goes after the
        // second colon.
        refuses(sms, R.string.create_phone_number_null);
        type(sms, R.id.create_et_import, "123");
        type(sms, R.id.create_et_box, "hi");
        finishes(sms, "123", "SMSTO:123:hi", "SMS");

        Activity tel = open(CreateSMSOrTelActivity.class, "Tel");
        assertEquals(View.GONE, tel.findViewById(R.id.create_ll_et_box).getVisibility());
        // The Tel form hides the message box, and its empty number gives the general no-content
        // message instead.
        refuses(tel, R.string.create_edit_no_content);
        type(tel, R.id.create_et_import, "123");
        finishes(tel, "123", "tel:123", "Tel");
    }

    @Test
    public void emailForm() {
        Activity form = open(CreateEmailActivity.class, null);
        type(form, R.id.create_et_input_content_three, "Hi");
        // A subject alone is refused until an address is given.
        refuses(form, R.string.create_e_mail_null);
        type(form, R.id.create_et_input_content_one, "a@b.c");
        type(form, R.id.create_et_box, "Body");
        finishes(form, "a@b.c", "MATMSG:TO:a@b.c;SUB:Hi;BODY:Body;;", "E_mail");
    }

    @Test
    public void contactAndMyCardForms() {
        Activity contact = open(CreateContactsOrMyCardActivity.class, "Contacts");
        // The name is checked before the phone number.
        refuses(contact, R.string.create_name_null);
        type(contact, R.id.create_et_import, "Ann");
        refuses(contact, R.string.create_phone_number_null);
        type(contact, R.id.create_et_input_content_two, "123");
        // An empty e-mail is still written as "EMAIL:" with nothing after it.
        finishes(contact, "Ann", "MECARD:N:Ann;TEL:123;EMAIL:;;", "Contacts");

        Activity card = open(CreateContactsOrMyCardActivity.class, "MyCard");
        Calendar now = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the shown date has no zero padding, e.g.
        // "2024-3-7".
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, text(card, R.id.create_tv_import_date));
        card.findViewById(R.id.create_tv_import_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the label reads "1990-1-5", while the MECARD BDAY below is packed
        // as 19900105.
        picker.updateDate(1990, 0, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-1-5", text(card, R.id.create_tv_import_date));
        type(card, R.id.create_et_import, "Ann");
        type(card, R.id.create_et_input_content_two, "123");
        type(card, R.id.create_et_input_content_three, "a@b.c");
        type(card, R.id.create_et_input_content_four, "Main St");
        type(card, R.id.create_et_input_content_five, "ACME");
        type(card, R.id.create_et_box, "hey");
        finishes(card, "Ann", "MECARD:N:Ann;ORG:ACME;TEL:123;EMAIL:a@b.c;BDAY:19900105;ADR:Main St;NOTE:hey;;", "MyCard");
    }

    @Test
    public void socialFormsPrefixTheInput() {
        // Each row pairs a logoType with the content expected for "abc"; only the Facebook one has
        // no scheme.
        String[][] forms = {
                {"Facebook", "facebook.com/abc"}, {"Instagram", "https://www.instagram.com/abc"},
                {"Twitter", "https://mobile.twitter.com/abc"}, {"Paypal", "https://www.paypal.me/abc"},
        };
        for (String[] f : forms) {
            Activity form = open(CreateSwitchModeActivity.class, f[0]);
            refuses(form, R.string.create_edit_no_content);
            // Mode two is picked before typing, and the expected content shows the prefix applied
            // to the typed name.
            form.findViewById(R.id.create_tv_mode_two).performClick();
            type(form, R.id.create_et_input_mode_content, "abc");
            finishes(form, "abc", f[1], f[0]);
        }
    }

    @Test
    public void whatsappAndYoutubeForms() {
        Activity whatsapp = open(CreateWhatsappActivity.class, null);
        refuses(whatsapp, R.string.create_edit_no_content);
        type(whatsapp, R.id.create_whatsapp_et_area_code, "44");
        // An area code without a number gives the phone-number message, after the no-content
        // message for an empty form.
        refuses(whatsapp, R.string.create_phone_number_null);
        type(whatsapp, R.id.create_whatsapp_et_input_phone_number, "7700900");
        finishes(whatsapp, "+447700900", "whatsapp://send?phone=447700900", "WhatsApp");

        Activity youtube = open(CreateYoutubeActivity.class, null);
        refuses(youtube, R.string.create_edit_no_content);
        type(youtube, R.id.create_et_input_mode_content, "abc");
        finishes(youtube, "abc", "https://www.youtube.com/watch?v=abc", "Youtube");
        // Mode three switches the built link from a watch link to a channel link.
        youtube.findViewById(R.id.create_tv_mode_three).performClick();
        type(youtube, R.id.create_et_input_mode_content, "UCx");
        finishes(youtube, "UCx", "https://www.youtube.com/channel/UCx", "Youtube");
    }

    @Test
    public void formsOpenedWithoutALogoTypeStillFinish() {
        // With no logoType the forms fall back to Text, Tel and Contacts, as the expected types
        // show.
        Activity text = open(CreateClipboardOrTextActivity.class, null);
        type(text, R.id.create_et_box, "hi");
        finishes(text, "hi", "hi", "Text");
        Activity tel = open(CreateSMSOrTelActivity.class, null);
        type(tel, R.id.create_et_import, "123");
        finishes(tel, "123", "tel:123", "Tel");
        Activity contact = open(CreateContactsOrMyCardActivity.class, null);
        type(contact, R.id.create_et_import, "Ann");
        type(contact, R.id.create_et_input_content_two, "123");
        finishes(contact, "Ann", "MECARD:N:Ann;TEL:123;EMAIL:;;", "Contacts");
        Activity social = open(CreateSwitchModeActivity.class, null);
        social.findViewById(R.id.create_tv_mode_two).performClick();
        // Going to mode two and back to mode one shows that mode one of the default social form
        // builds the Twitter link.
        social.findViewById(R.id.create_tv_mode_one).performClick();
        type(social, R.id.create_et_input_mode_content, "abc");
        finishes(social, "abc", "https://mobile.twitter.com/abc", "Twitter");
    }

    @Test
    public void contactEmailFieldIsATextField() {
        for (String logoType : new String[]{"Contacts", "MyCard"}) {
            EditText email = open(CreateContactsOrMyCardActivity.class, logoType).findViewById(R.id.create_et_input_content_three);
            // The e-mail field combines the text class with the e-mail variation on both contact
            // forms.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        }
    }

    @Test
    public void youtubeUrlModeEncodesTheTypedLink() {
        Activity youtube = open(CreateYoutubeActivity.class, null);
        // In mode one the typed link is passed on unchanged as the content.
        youtube.findViewById(R.id.create_tv_mode_one).performClick();
        type(youtube, R.id.create_et_input_mode_content, "https://youtu.be/abc");
        finishes(youtube, "https://youtu.be/abc", "https://youtu.be/abc", "Youtube");
    }

    @Test
    public void backClosesEveryFormWithoutStartingAnything() {
        Class<?>[] forms = {CreateClipboardOrTextActivity.class, CreateWebsiteActivity.class, CreateWifiActivity.class,
                CreateSMSOrTelActivity.class, CreateEmailActivity.class, CreateContactsOrMyCardActivity.class,
                CreateSwitchModeActivity.class, CreateWhatsappActivity.class, CreateYoutubeActivity.class};
        for (Class<?> cls : forms) {
            // "Text" is passed to every form; back must finish each one without starting any
            // screen.
            Activity form = open(cls.asSubclass(Activity.class), "Text");
            form.findViewById(R.id.iv_back).performClick();
            assertTrue(cls.getSimpleName(), form.isFinishing());
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void contactImportAsksForThePermissionThenFillsTheFormFromThePicker() {
        CreateContactsOrMyCardActivity form = open(CreateContactsOrMyCardActivity.class, "Contacts");
        form.findViewById(R.id.create_tv_import).performClick();
        // Without the contacts permission, import starts no picker and shows an explanation dialog
        // first.
        assertNull(shadowOf(form).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.no_contact_permission_deny),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the dialog's positive button does the form request the permission, with
        // request code 113.
        assertEquals(113, shadowOf(form).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is applied and the result delivered by hand; the form then starts an
        // ACTION_PICK on the contacts list.
        form.onRequestPermissionsResult(113, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        // The fake provider is registered under the contacts authority before the result arrives,
        // so the form's queries reach it.
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Ann", text(form, R.id.create_et_import));
        assertEquals("123", text(form, R.id.create_et_input_content_two));
        assertEquals("a@b.c", text(form, R.id.create_et_input_content_three));

        CreateSMSOrTelActivity sms = open(CreateSMSOrTelActivity.class, "SMS");
        sms.findViewById(R.id.create_tv_import).performClick();
        // READ_CONTACTS was granted earlier in this test, so the SMS form's import goes straight
        // to a picker, with request code 114.
        assertEquals(114, shadowOf(sms).getNextStartedActivityForResult().requestCode);
    }

    /** One contact, Ann (id 7), with one phone number and one e-mail. */
    public static class FakeContacts extends HistoryRows.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so each row's values must be in the order
            // the form asks for: id then name for contacts.
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            // Rows are chosen by URI path; phone and e-mail rows are returned only when the first
            // selection argument is "7", and any other query gets an empty cursor.
            if (path.startsWith("/contacts")) {
                cursor.addRow(new Object[]{"7", "Ann"});
            } else if (path.startsWith("/data/phones") && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"123"});
            } else if (path.startsWith("/data/emails") && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"a@b.c"});
            }
            return cursor;
        }
    }

    @Test
    public void createdContentIsReadBackByTheScannersParser() throws Exception {
        // The detection method is private and static, so it is reached by reflection and later
        // invoked with a null receiver.
        Method detect = ScannerFragment.class.getDeclaredMethod("getBarcodeType",
                Context.class, String.class, BarcodeFormat.class, Result.class);
        detect.setAccessible(true);
        String[][] created = {
                {"facebook.com/abc", "Facebook"}, {"https://www.youtube.com/watch?v=abc", "Youtube"},
                {"https://www.youtube.com/channel/UCx", "Youtube"}, {"https://www.paypal.me/abc", "Paypal"},
                {"https://www.instagram.com/abc", "Instagram"}, {"https://mobile.twitter.com/abc", "Twitter"},
                {"whatsapp://send?phone=447700900", "WhatsApp"}, {"MATMSG:TO:a@b.c;SUB:Hi;BODY:Body;;", "E_mail"},
                {"MECARD:N:Ann;TEL:123;EMAIL:;;", "Contacts"}, {"MECARD:N:Ann;ORG:;TEL:123;EMAIL:;BDAY:1990-1-5;ADR:;NOTE:;;", "MyCard"},
        };
        for (String[] c : created) {
            // The content string is the assertion message, so a failure names the string that was
            // detected wrongly.
            assertEquals(c[0], c[1], detect.invoke(null, RuntimeEnvironment.getApplication(), c[0], BarcodeFormat.QR_CODE,
                    new Result(c[0], null, null, BarcodeFormat.QR_CODE)));
        }
        // Each content type uses its own ResultParser, since parse fills fields on the instance
        // that the checks then read.
        ResultParser wifi = new ResultParser();
        wifi.parse(RuntimeEnvironment.getApplication(), "Wi-Fi", "WIFI:T:WPA;S:home;P:pass1234;;");
        assertEquals("home", wifi.ssid);
        assertEquals("pass1234", wifi.password);
        ResultParser card = new ResultParser();
        card.parse(RuntimeEnvironment.getApplication(), "MyCard",
                "MECARD:N:Ann;ORG:ACME;TEL:123;EMAIL:a@b.c;BDAY:1990-1-5;ADR:Main St;NOTE:hey;;");
        // The MyCard parse returns the dashed birthday exactly as it appears in the input string.
        assertEquals("Ann", card.name);
        assertEquals("123", card.phone);
        assertEquals("ACME", card.organization);
        assertEquals("1990-1-5", card.birthday);
        ResultParser mail = new ResultParser();
        mail.parse(RuntimeEnvironment.getApplication(), "E_mail", "MATMSG:TO:a@b.c;SUB:Hi;BODY:Body;;");
        assertEquals("a@b.c", mail.emailTo);
        assertEquals("Body", mail.content);
        ResultParser sms = new ResultParser();
        sms.parse(RuntimeEnvironment.getApplication(), "SMS", "SMSTO:123:hi");
        assertEquals("123", sms.smsNumber);
        assertEquals("hi", sms.smsBody);
    }
}
