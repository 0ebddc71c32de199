/*
 * Stores a scan row with the remark "my note" and an optional image path, then opens
 * ScanResultActivity with that row's id. The tests check the parsed fields each content type puts
 * in the labelled rows and the intents its action buttons start. They also cover clipboard copy
 * with its timed reset, opening the stored image, saving the decoded bitmap to the gallery after a
 * confirm dialog and a permission grant, and the permission prompt shown before a phone call.
 * click drains the main looper after each tap, so work posted by the click runs before the next
 * started intent is read.
 */
package com.fast.qrscanner.ui.main.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryRows;

import com.fast.qrscanner.R;
import com.qr.barcode.scannerlibrary.ui.ShowImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The drawer version's scan result: rows and actions per type, copy, image, save to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityDrawerTest {
    private Application app;

    @Before
    public void setUp() {
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private ScanResultActivity open(String text, String type, String path) {
        // The returned row id is the only extra; the activity loads everything else from history.
        int id = HistoryRows.addScan(app, text, type, 0, "my note", path);
        Intent intent = new Intent(app, ScanResultActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
    }

    private static String text(ScanResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(ScanResultActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no screen, which the permission test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String image() throws Exception {
        File file = new File(app.getFilesDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 PNG is enough: the tests need only a decodable file at a real path.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void wifiResultShowsRowsCopiesAndOpensTheImage() throws Exception {
        String path = image();
        ScanResultActivity activity = open("WIFI:S:Home;T:WPA;P:secret;;", "Wi-Fi", path);
        // From "WIFI:S:Home;T:WPA;P:secret;;": S gives the first line, P the second and T the
        // fourth.
        assertEquals("Home", text(activity, R.id.first_line_value));
        assertEquals("secret", text(activity, R.id.second_line_value));
        assertEquals("WPA", text(activity, R.id.fourth_line_value));
        assertEquals("my note", text(activity, R.id.scan_description));
        assertEquals(activity.getString(R.string.wifi_connect), text(activity, R.id.primary_action_text));
        // The primary action for Wi-Fi opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(activity, R.id.primary_action_layout).getAction());
        assertEquals(Intent.ACTION_VIEW, click(activity, R.id.secondary_action_layout).getAction());

        // save_button copies the parsed text to the clipboard.
        click(activity, R.id.save_button);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Home"));
        assertEquals(activity.getString(R.string.saved_to_clipboard), text(activity, R.id.save_button));
        // Copying is blocked while the button shows the "saved" label.
        assertFalse(activity.canSave);
        // After 3 seconds of looper time, the label and canSave are restored together.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.copy_to_clipboard), text(activity, R.id.save_button));
        assertTrue(activity.canSave);

        Intent viewer = click(activity, R.id.qr_code_image);
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the stored file path, not the bitmap.
        assertEquals(path, viewer.getStringExtra("imagePath"));
    }

    @Test
    public void saveImageGoesThroughMenuConfirmAndPermission() throws Exception {
        ScanResultActivity activity = open("hello", "Text", image());
        // The decoded image is kept for saving.
        assertNotNull(activity.qrBitmap);
        activity.findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the save-image item, because Robolectric does
        // not show popup menus.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_save_image));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog's positive button leads to the storage permission request, which the
        // test expects under request code 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The result must be delivered by hand after granting; only then is the image inserted.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The kept image goes to the gallery as <type>_1 in Pictures/QrCode (Robolectric's media
        // store takes the row but has no file behind it, so only the request is checked).
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The display name starts with the stored type "Text" and a counter of 1.
        assertTrue(saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("Text_1"));
        assertEquals("Pictures/QrCode", saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTypeGetsItsActions() {
        // Both permissions are granted up front, so Call starts ACTION_CALL with no prompt and
        // contacts can be read.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        // A card's rows show its name, number and address under their own labels; Call dials the
        // number (not the first name), E-mail writes to the card's e-mail.
        ScanResultActivity card = open("MECARD:N:Lee,Ann;TEL:12345;EMAIL:ann@example.com;ADR:1 Main St;;", "Contacts", null);
        // "N:Lee,Ann" is shown as "Ann Lee" in the first line and split as "Ann" and "Lee" on two
        // lines in the second.
        assertEquals("Ann Lee", text(card, R.id.first_line_value));
        assertEquals("Ann\nLee", text(card, R.id.second_line_value));
        assertEquals(card.getString(R.string.number_type_label), text(card, R.id.second_line_key1));
        assertEquals("12345", text(card, R.id.second_line_value1));
        assertEquals("1 Main St", text(card, R.id.fourth_line_value));
        Intent insert = click(card, R.id.primary_action_layout);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert-contact intent carries the card's number as its phone extra.
        assertEquals("12345", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        Intent call = click(card, R.id.secondary_action_layout);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
        // The tertiary action writes to the card's EMAIL field.
        assertEquals("mailto:ann@example.com", click(card, R.id.tertiary_action_layout).getDataString());

        assertEquals("tel:555", click(open("tel:555", "Tel", null), R.id.primary_action_layout).getDataString());
        Intent sms = click(open("SMSTO:777:hi there", "SMS", null), R.id.primary_action_layout);
        // "SMSTO:777:hi there" is split into the number, which goes into the smsto URI, and the
        // body, which goes into the sms_body extra.
        assertEquals("smsto:777", sms.getDataString());
        assertEquals("hi there", sms.getStringExtra("sms_body"));
        ScanResultActivity mail = open("MATMSG:TO:bob@example.com;SUB:Hi;BODY:Yo;;", "E_mail", null);
        // For MATMSG, the TO address fills the first line and the mailto target.
        assertEquals("bob@example.com", text(mail, R.id.first_line_value));
        assertEquals("mailto:bob@example.com", click(mail, R.id.primary_action_layout).getDataString());
        Intent web = click(open("https://example.com", "URL", null), R.id.primary_action_layout);
        assertEquals("https://example.com", web.getDataString());
    }

    @Test
    public void callWithoutPermissionAsksFirst() {
        ScanResultActivity tel = open("tel:555", "Tel", null);
        // CALL_PHONE is not granted in this test, so the click starts nothing and shows an
        // explanation dialog.
        assertEquals(null, click(tel, R.id.primary_action_layout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing requests the call permission under code 115.
        assertEquals(115, shadowOf(tel).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tel.onRequestPermissionsResult(115, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the grant is delivered, the pending call is started with the same number.
        assertEquals("tel:555", shadowOf(tel).getNextStartedActivity().getDataString());
    }
}
