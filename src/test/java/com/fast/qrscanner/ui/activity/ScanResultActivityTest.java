/*
 * Robolectric tests for ScanResultActivity, which loads one scan record by its id extra, or the
 * newest when none is given. It fills the type, description, image and per-type result rows. Rows
 * are written with HistoryRows.addScan. The tests then tap the action views and follow what
 * starts: share chooser, clipboard, full image screen, code viewer, search and link views, Wi-Fi,
 * contact insert, call, mail and SMS intents. Several actions first show the explanation dialogs
 * that precede permission requests. Helper next skips the system permission intent, so each check
 * sees the screen that the action itself opened.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryRows;
import app.scan.ScanHelper;
import app.scan.ScanRecord;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.dialog.NameDialog;
import com.qr.barcode.scannerlibrary.ui.ShowImageActivity;

import history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Issue 3, job 6: the scan result screen, its parsed rows and its actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanResultActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Stored rows are reset before each test, so the no-id launch and the loadHistory().get(0)
        // lookups see only this test's rows.
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ScanResultActivity open(int id) {
        Intent intent = new Intent(app, ScanResultActivity.class).putExtra("id", id);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ScanResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(ScanResultActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void agree(ScanResultActivity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, past the system's permission prompt. */
    private static Intent next(ScanResultActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action; the
        // loop skips any number of them and ends with null when the queue is empty.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theNewestScanShowsTypeTimeDescriptionImageAndText() throws Exception {
        // A real 40 by 40 PNG lets both this screen and the full image screen be checked by the
        // drawable's intrinsic width.
        File image = new File(app.getFilesDir(), "scan.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HistoryRows.addScan(app, "older", "Text", 0, null, null);
        // Two rows are added so the launch without an id must pick the later one, not the older
        // one.
        HistoryRows.addScan(app, "just words", "Text", 0, "shop list", image.getPath());
        // The scanner opens the result screen without an id: the newest row.
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        assertEquals(app.getString(R.string.text), text(activity, R.id.scan_result_tv_logo_type));
        assertEquals("1/2/26 10:00 AM", text(activity, R.id.scan_result_tv_time_data));
        assertEquals("shop list", text(activity, R.id.scan_result_tv_des));
        assertEquals("just words", text(activity, R.id.scan_result_tv_scan_result_common));
        // For plain text the first action is a web search; tapping it builds a query with the
        // space encoded as a plus sign.
        assertEquals(app.getString(R.string.search), text(activity, R.id.scan_result_tv_function_one));
        assertEquals(40, activity.saveBitmapView.getDrawable().getIntrinsicWidth());

        activity.saveBitmapView.performClick();
        Intent full = next(activity);
        assertEquals(ShowImageActivity.class.getName(), full.getComponent().getClassName());
        // The captured intent is replayed into a real ShowImageActivity to confirm it carries the
        // same 40-pixel image.
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class, full).setup().get();
        assertEquals(40, shown.photoView.getDrawable().getIntrinsicWidth());
        shown.backButton.performClick();
        assertTrue(shown.isFinishing());

        activity.findViewById(R.id.scan_result_ll_function_one).performClick();
        assertEquals("https://www.google.com/search?q=just+words", next(activity).getDataString());
        activity.backView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareCopyCollectDescribeAndViewTheCode() {
        int id = HistoryRows.addScan(app, "http://example.org", "URL", 0, null, null);
        ScanResultActivity activity = open(id);

        activity.shareButton.performClick();
        Intent share = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A scanned URL is shared as plain text in EXTRA_TEXT of the wrapped send intent, not as a
        // file stream.
        assertEquals("http://example.org", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        activity.copyLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.scan_result_copy_succeeded), ShadowToast.getTextOfLatestToast());

        activity.collectLayout.performClick();
        // Each collect tap writes through to the stored row and marks scanChanged on the first
        // HistoryManager entry; the second tap restores 0.
        assertEquals(1, ((ScanRecord) ScanHelper.getDatabase(app).loadHistory().get(0)).collect);
        assertEquals(app.getString(R.string.cancel_collect), activity.collectText.getText().toString());
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).scanChanged);
        activity.collectLayout.performClick();
        assertEquals(0, ((ScanRecord) ScanHelper.getDatabase(app).loadHistory().get(0)).collect);

        activity.editDesView.performClick();
        NameDialog dialog = (NameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name_et_name)).setText("bakery");
        dialog.findViewById(R.id.dialog_name_tv_ok).performClick();
        assertEquals("bakery", ((ScanRecord) ScanHelper.getDatabase(app).loadHistory().get(0)).des);
        assertTrue(shown(activity, R.id.scan_result_tv_des));
        assertEquals("bakery", activity.descView.getText().toString());

        activity.viewLayout.performClick();
        Intent look = next(activity);
        assertEquals(LookCodeActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("URL", look.getStringExtra("codeType"));
        // The code viewer receives the type, the format name QR_CODE, the content and the
        // description set just above.
        assertEquals("QR_CODE", look.getStringExtra("codeFormat"));
        assertEquals("http://example.org", look.getStringExtra("content"));
        assertEquals("bakery", look.getStringExtra("des"));

        // An address opens as it is; a bare host gets its scheme.
        activity.findViewById(R.id.scan_result_ll_function_one).performClick();
        assertEquals("http://example.org", next(activity).getDataString());
        ScanResultActivity www = open(HistoryRows.addScan(app, "www.example.org", "URL", 0, null, null));
        www.findViewById(R.id.scan_result_ll_function_one).performClick();
        assertEquals("http://www.example.org/", next(www).getDataString());
    }

    @Test
    public void aWifiCodeShowsItsNetworkAndConnects() {
        ScanResultActivity activity = open(HistoryRows.addScan(app, "WIFI:S:home;T:WPA;P:secret;;", "Wi-Fi", 0, null, null));
        assertEquals(app.getString(R.string.wifi), text(activity, R.id.scan_result_tv_logo_type));
        assertEquals("home", text(activity, R.id.tv_result_one));
        assertEquals("WPA", text(activity, R.id.tv_result_two));
        assertEquals("secret", text(activity, R.id.tv_result_three));
        assertEquals(app.getString(R.string.connect_to_network), text(activity, R.id.scan_result_tv_function_one));

        // With Wi-Fi off the tap opens the Wi-Fi settings; with it on it joins the network.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi disabled, the tap opens Wi-Fi settings and adds no suggestion; once enabled,
        // the same tap adds a suggestion whose SSID comes from the S: field.
        wifi.setWifiEnabled(false);
        activity.functionOneLayout.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(activity).getAction());
        assertTrue(wifi.getNetworkSuggestions().isEmpty());
        wifi.setWifiEnabled(true);
        activity.functionOneLayout.performClick();
        assertEquals("home", wifi.getNetworkSuggestions().get(0).getSsid());
    }

    @Test
    public void aContactIsShownAndAddedCalledAndMailedAfterItsPermissionSteps() {
        // The three TEL lines are joined with newlines into one row in card order, and the work
        // EMAIL is the only address.
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL;TYPE=CELL:111\nTEL;TYPE=WORK:222\nTEL;TYPE=FAX:333\n"
                + "EMAIL;TYPE=WORK:ann@work.example\nTITLE:Baker\nADR;TYPE=WORK:;;1 Main St;Town\nORG:Acme\nBDAY:19900102\nEND:VCARD";
        ScanResultActivity activity = open(HistoryRows.addScan(app, card, "Contacts", 0, null, null));
        assertEquals("Ann Lee", text(activity, R.id.tv_result_one));
        assertEquals("111\n222\n333", text(activity, R.id.tv_result_two));
        assertEquals("ann@work.example", text(activity, R.id.tv_result_three));
        assertEquals("Baker", text(activity, R.id.tv_result_four));
        assertTrue(text(activity, R.id.tv_result_five).contains("1 Main St"));
        assertEquals("Acme", text(activity, R.id.tv_result_six));
        assertEquals("19900102", text(activity, R.id.tv_result_seven));

        activity.functionOneLayout.performClick();
        // The first tap shows the explanation; agreeing requests permission with code 113, after
        // which the test grants READ_CONTACTS and replays the result as 0.
        agree(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(113, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(113, request.requestedPermissions, new int[]{0});
        Intent insert = next(activity);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Ann Lee", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("111", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Acme", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        // The insert carries the first phone as PHONE plus seven data rows, and index 2 of those
        // rows holds the second number.
        assertEquals(7, rows.size());
        assertEquals("222", rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));

        activity.findViewById(R.id.iv_result_two).performClick();
        agree(activity);
        request = shadowOf(activity).getLastRequestedPermission();
        // Calling goes through its own explanation and code 115, then dials the first number.
        assertEquals(115, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(115, request.requestedPermissions, new int[]{0});
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:111"), call.getData());

        // Only a work address: the mail still gets a recipient.
        activity.findViewById(R.id.iv_result_three).performClick();
        // Mail needs no permission step, and the single work address still becomes the recipient.
        Intent mail = next(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:ann@work.example"), mail.getData());
    }

    @Test
    public void theOtherTypesAreParsedIntoTheirRows() {
        ScanResultActivity tel = open(HistoryRows.addScan(app, "tel:+4912345", "Tel", 0, null, null));
        assertEquals("+4912345", text(tel, R.id.tv_result_one));
        // A tel: row shows the number without its scheme, and its first action offers adding it to
        // contacts.
        assertEquals(app.getString(R.string.add_to_contacts), text(tel, R.id.scan_result_tv_function_one));

        ScanResultActivity mail = open(HistoryRows.addScan(app, "MATMSG:TO:bob@example.org;SUB:Hi;BODY:Lunch?;;", "E_mail", 0, null, null));
        assertEquals("bob@example.org", text(mail, R.id.tv_result_one));
        assertEquals("Hi", text(mail, R.id.tv_result_two));
        assertEquals("Lunch?", text(mail, R.id.tv_result_three));
        // The mail button sends to the TO address and uses SUB as the subject.
        mail.findViewById(R.id.iv_result_one).performClick();
        Intent send = next(mail);
        assertEquals(Uri.parse("mailto:bob@example.org"), send.getData());
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));

        ScanResultActivity sms = open(HistoryRows.addScan(app, "SMSTO:555:see you", "SMS", 0, null, null));
        assertEquals("555", text(sms, R.id.tv_result_one));
        assertEquals("see you", text(sms, R.id.tv_result_two));
        sms.findViewById(R.id.iv_result_two).performClick();
        // SMS is started for a result, so it is read from the for-result queue; the message body
        // travels in sms_body.
        Intent message = shadowOf(sms).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("smsto:555"), message.getData());
        assertEquals("see you", message.getStringExtra("sms_body"));

        // My card as the create form writes it.
        ScanResultActivity myCard = open(HistoryRows.addScan(app,
                "MECARD:N:Ann;ORG:Acme;TEL:123;EMAIL:ann@example.org;BDAY:1990-1-2;ADR:1 Main St;NOTE:friend;;", "MyCard", 0, null, null));
        // A MyCard row fills seven rows from the MECARD fields in a fixed order: N, TEL, EMAIL,
        // BDAY, ADR, ORG, NOTE.
        assertEquals(app.getString(R.string.my_card), text(myCard, R.id.scan_result_tv_logo_type));
        assertEquals("Ann", text(myCard, R.id.tv_result_one));
        assertEquals("123", text(myCard, R.id.tv_result_two));
        assertEquals("ann@example.org", text(myCard, R.id.tv_result_three));
        assertEquals("1990-1-2", text(myCard, R.id.tv_result_four));
        assertEquals("1 Main St", text(myCard, R.id.tv_result_five));
        assertEquals("Acme", text(myCard, R.id.tv_result_six));
        assertEquals("friend", text(myCard, R.id.tv_result_seven));
    }
}
