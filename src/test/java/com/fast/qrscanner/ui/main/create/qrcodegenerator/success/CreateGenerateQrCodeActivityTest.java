/*
 * Checks the screen that shows a created code. addRow encodes a payload with QrCodeUtils, saves
 * the picture and inserts a createHistory row straight into HistoryStore's SQLite database, and
 * open starts the screen on that row's id. Each test then clicks a control and checks the dialog,
 * toast, permission request or intent it produces. Native graphics mode makes Robolectric draw
 * real bitmaps, so the picture has pixels and the saved file can be checked as a JPEG.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator.success;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryRows;
import app.cache.HistoryStore;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.dialog.NameDialog;
import com.fast.qrscanner.ui.main.MainActivity;
import com.qr.barcode.scannerlibrary.ui.dialog.CommonDialog;

import dialogs.QrDialog;

import java.io.File;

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

import util.QrCodeUtils;

/** The drawer version's result screen for a created code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateGenerateQrCodeActivityTest {
    private Context app;
    /**
     * Path of the picture saved by the latest addRow; tests delete it or match it against the
     * shared URI.
     */
    private String imagePath;

    @Before
    public void setUp() {
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A createHistory row as the create screens store it, with its QR picture. */
    private int addRow(String type, String content, String payload) {
        // The payload is what gets encoded; content is only the text the screen shows.
        imagePath = QrCodeUtils.saveBitmap(app, QrCodeUtils.createCodeBitmap("QR code", payload), Boolean.FALSE);
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", content);
        values.put("generateQrCodePath", imagePath);
        // A fixed time string that no test reads back.
        values.put("time", "1/2/26 11:00 AM");
        values.put("collect", 0);
        values.put("generateContent", payload);
        // insert returns the new row id as a long, or -1 on failure; it is narrowed to int for the
        // "id" extra that open passes.
        return (int) ((SQLiteDatabase) HistoryStore.getInstance(app).value).insert("createHistory", null, values);
    }

    private CreateGenerateQrCodeActivity open(int id) {
        // The last test passes an id of 0 to reach the screen's newest-row fallback.
        Intent intent = new Intent(app, CreateGenerateQrCodeActivity.class).putExtra("id", id);
        CreateGenerateQrCodeActivity screen = Robolectric.buildActivity(CreateGenerateQrCodeActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(CreateGenerateQrCodeActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an AlertDialog or the
     * cast fails, then runs whatever the click posted.
     */
    private static void confirmLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsTheCodeAndItsContentDialog() {
        CreateGenerateQrCodeActivity screen = open(addRow("Website", "https://a.example", "https://a.example"));
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.create_generate_iv_qrcode)).getDrawable()).getBitmap());
        assertEquals(app.getString(R.string.website), ((TextView) screen.findViewById(R.id.create_generate_tv_type)).getText().toString());
        assertEquals("https://a.example", ((TextView) screen.findViewById(R.id.create_generate_tv_content)).getText().toString());
        assertEquals(R.drawable.ic_create_website, shadowOf(((ImageView) screen.findViewById(R.id.create_generate_iv_type)).getDrawable()).getCreatedFromResId());

        click(screen, R.id.create_generate_tv_content);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://a.example", ((TextView) dialog.findViewById(R.id.common_dialog_tv_message)).getText().toString());
        dialog.findViewById(R.id.common_dialog_tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        // Print hands the picture to the system print service; the screen stays.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.create_generate_iv_print).getVisibility());
        // Print must leave the screen open.
        click(screen, R.id.create_generate_iv_print);
        assertFalse(screen.isFinishing());

        // Open on a website goes to the browser.
        click(screen, R.id.create_generate_iv_open);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://a.example", browser.getDataString());
    }

    @Test
    public void openOnAPhoneNumberAsksForTheCallPermissionFirst() {
        CreateGenerateQrCodeActivity screen = open(addRow("Tel", "555", "tel:555"));
        click(screen, R.id.create_generate_iv_open);
        confirmLatestAlert();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(115, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Reads every started intent until none remain, asserting that none is a call.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission held, the next open starts ACTION_CALL on the stored payload
        // tel:555.
        click(screen, R.id.create_generate_iv_open);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());
    }

    @Test
    public void openOnAContactShowsItsFieldsAndAddsIt() {
        CreateGenerateQrCodeActivity screen = open(addRow("Contacts", "Ann", "MECARD:N:Ann;TEL:555;EMAIL:a@b.c;;"));
        click(screen, R.id.create_generate_iv_open);
        QrDialog dialog = (QrDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.qr_dialog_tv_content)).getText().toString();
        assertTrue(shown, shown.contains("Ann") && shown.contains("555") && shown.contains("a@b.c"));
        dialog.findViewById(R.id.qr_dialog_tv_action).performClick();
        Intent insert = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("555", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void saveAsksStoragePermissionThenANameAndSavesToTheGallery() throws Exception {
        CreateGenerateQrCodeActivity screen = open(addRow("SMS", "555", "SMSTO:555:hi"));
        click(screen, R.id.create_generate_ll_save);
        assertEquals(app.getString(R.string.storage_permission_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        confirmLatestAlert();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        NameDialog names = (NameDialog) ShadowDialog.getLatestDialog();
        assertEquals("SMS_1", names.nameEditText.getText().toString());
        assertEquals(app.getString(R.string.file_name), names.titleView.getText().toString());
        // The gallery provider is registered only now, before OK, so the save's insert lands in it
        // and its recorded values and file can be read.
        HistoryRows.SavingGallery gallery = Robolectric.buildContentProvider(HistoryRows.SavingGallery.class).create(MediaStore.AUTHORITY).get();
        names.okView.performClick();
        assertEquals(app.getString(R.string.save_to_storage_success), ShadowToast.getTextOfLatestToast());
        // The name from the dialog gains .jpg, and the picture goes under Pictures/QrCode.
        assertEquals("SMS_1.jpg", gallery.values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures/QrCode", gallery.values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        byte[] jpeg = java.nio.file.Files.readAllBytes(gallery.file.toPath());
        // The file must start with the two bytes every JPEG file opens with.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    @Test
    public void permanentStorageDenialOpensAppSettings() {
        CreateGenerateQrCodeActivity screen = open(addRow("SMS", "555", "SMSTO:555:hi"));
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        CreateGenerateQrCodeActivity screen = open(addRow("Text", "hello", "hello"));
        click(screen, R.id.create_generate_ll_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(imagePath).getName()));
    }

    @Test
    public void withoutItsPictureSaveAndShareReportFailure() {
        int id = addRow("Text", "hello", "hello");
        assertTrue(new File(imagePath).delete());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CreateGenerateQrCodeActivity screen = open(id);
        click(screen, R.id.create_generate_ll_save);
        assertEquals(app.getString(R.string.save_image_failed_hint), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.create_generate_ll_share);
        assertEquals(app.getString(R.string.generate_barcode_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAnIdItShowsTheNewestRowAndHomeAndBackLeave() {
        addRow("Text", "older", "older");
        addRow("Text", "newest", "newest");
        CreateGenerateQrCodeActivity screen = open(0);
        assertEquals("newest", ((TextView) screen.findViewById(R.id.create_generate_tv_content)).getText().toString());
        click(screen, R.id.iv_home);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.iv_back);
        assertTrue(screen.isFinishing());
    }
}
