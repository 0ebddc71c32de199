/*
 * Robolectric tests for SavedSuccessfullyActivity, which shows one created-code record chosen by
 * the id extra. Each test first renders a QR bitmap, saves it with QrCodeUtils and stores a row
 * through HistoryRows.addCreated. It then opens the screen with that id and an isSave flag. The
 * checks cover the views, the dialogs shown, the intents started and the row read back through
 * HistoryStore. A fixed screen qualifier keeps display metrics the same on every run, and native
 * graphics gives real bitmaps for the 300-pixel width checks.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryItem;
import app.cache.HistoryRows;
import app.cache.HistoryStore;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.dialog.NameDialog;

import history.HistoryManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import preview.ZoomDialog;

import util.QrCodeUtils;

/** The saved-code screen: the record, zoom, share, gallery save with its permission step, description, collect, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedSuccessfullyActivityTest {
    private Context app;

    @Before
    public void setUp() {
        // Stored rows are reset before each test, so rows added by an earlier test do not enter
        // the lookups here.
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private int addRow(String type, String content, String des) {
        // The image is always rendered as a QR code, whatever the row type, and its saved path
        // becomes the row's image path; the returned id is what open passes as the id extra.
        String path = QrCodeUtils.saveBitmap(app, QrCodeUtils.createCodeBitmap("QR code", content), Boolean.FALSE);
        return HistoryRows.addCreated(app, content, type, 0, des, path);
    }

    private SavedSuccessfullyActivity open(int id, boolean afterSave) {
        Intent intent = new Intent(app, SavedSuccessfullyActivity.class).putExtra("id", id).putExtra("isSave", afterSave);
        // Unlike the other open helpers, this one also calls visible(), so the activity's views
        // are attached and shown before clicks.
        SavedSuccessfullyActivity screen = Robolectric.buildActivity(SavedSuccessfullyActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String text(SavedSuccessfullyActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * This is a linear search of every stored row by id; it returns null when the id is absent, so
     * a missing row fails on field access in the caller.
     */
    private HistoryItem stored(int id) {
        for (Object row : HistoryStore.getInstance(app).loadHistory()) {
            if (((HistoryItem) row).id == id) {
                return (HistoryItem) row;
            }
        }
        return null;
    }

    @Test
    public void showsImageTypeDescriptionAndParsedRows() {
        SavedSuccessfullyActivity wifi = open(addRow("Wi-Fi", "WIFI:S:Home;T:WPA;P:secret;;", "Office"), false);
        // 300 is the width of the loaded image, the same width the gallery copy is checked against
        // later.
        assertEquals(300, wifi.bitmap.getWidth());
        assertNotNull(wifi.generatedCodeView.getDrawable());
        assertFalse(wifi.typeText.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, wifi.descText.getVisibility());
        assertEquals("Office", wifi.descText.getText().toString());
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.save_ll_wifi).getVisibility());
        assertEquals("Home", text(wifi, R.id.save_tv_wifi_name_des));
        assertEquals("WPA", text(wifi, R.id.save_tv_wifi_type_des));
        assertEquals("secret", text(wifi, R.id.save_tv_wifi_password_des));
        // For a parsed type such as Wi-Fi the raw content row is hidden; only the plain text case
        // below shows it.
        assertEquals(View.GONE, wifi.findViewById(R.id.save_tv_generated_content).getVisibility());

        SavedSuccessfullyActivity card = open(addRow("Contacts", "MECARD:N:Ann Lee;TEL:555123;EMAIL:ann@example.com;;", null), false);
        assertEquals(View.GONE, card.descText.getVisibility());
        assertEquals("Ann Lee", text(card, R.id.save_tv_contacts_name_des));
        assertEquals("555123", text(card, R.id.save_tv_contacts_phone_des));
        assertEquals("ann@example.com", text(card, R.id.save_tv_contacts_email_des));
        // The MECARD has no ORG field, so the organisation row is gone while name, phone and email
        // come from N, TEL and EMAIL.
        assertEquals(View.GONE, card.findViewById(R.id.save_ll_contacts_org).getVisibility());

        SavedSuccessfullyActivity plain = open(addRow("Text", "just words", null), false);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.save_tv_generated_content).getVisibility());
        assertEquals("just words", text(plain, R.id.save_tv_generated_content));
    }

    @Test
    public void zoomPrintAndShare() {
        SavedSuccessfullyActivity screen = open(addRow("Text", "share me", null), false);
        screen.generatedCodeView.performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ZoomDialog);
        assertTrue(zoom.isShowing());
        ((ZoomDialog) zoom).imageView.performClick();
        // A tap on the zoomed image closes the dialog.
        assertFalse(zoom.isShowing());

        // Print has no assertion of its own; the click only has to complete without throwing.
        screen.printButton.performClick();

        screen.shareButton.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fast.qrscanner.fileProvider", stream.getAuthority());
        // The shared uri uses the app's file provider authority, and its path ends with the file
        // name stored on the record.
        assertTrue(stream.getPath().endsWith(new File(screen.historyItem.generateQrCodePath).getName()));
    }

    @Test
    public void galleryCopyWithItsPermissionStep() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 so the save button takes the path that asks for storage
        // permission, and it is restored in finally whatever the outcome.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            SavedSuccessfullyActivity screen = open(addRow("Text", "gallery", null), false);
            ShadowActivity shadow = shadowOf(screen);
            screen.saveLayout.performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The same code 1 is fed back in each onRequestPermissionsResult below; -1 is
            // PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            // Clearing started activities makes the null check and the settings intent check see
            // only what the permission results start.
            shadow.clearNextStartedActivities();

            // Denied while a rationale can still be shown: nothing is saved, no settings.
            shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
            // rationaleShown records that the rationale branch ran, so it is set back to false by
            // hand before the permanent denial case.
            assertTrue(screen.rationaleShown);
            assertNull(shadow.getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());

            // Denied for good: the app's settings screen opens.
            screen.rationaleShown = false;
            shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
            screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

            // Granted: the copy goes to Pictures/QrCode.
            HistoryRows.SavingGallery gallery = Robolectric.setupContentProvider(HistoryRows.SavingGallery.class, "media");
            screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
            assertEquals(screen.getString(R.string.saved_to_gallery), ShadowToast.getTextOfLatestToast());
            assertEquals("Pictures/QrCode", gallery.values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
            // The display name starts with the row's type followed by an underscore.
            assertTrue(gallery.values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("Text_"));
            assertEquals(300, BitmapFactory.decodeFile(gallery.file.getPath()).getWidth());

            // With access a tap saves at once; a second tap within 2.5 s is ignored.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowToast.reset();
            // Zeroing lastClickTime lets the first tap count however recently the earlier save
            // ran; the second tap falls inside the window and shows no toast, so the count is 1.
            screen.lastClickTime = 0;
            screen.saveLayout.performClick();
            screen.saveLayout.performClick();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(screen.getString(R.string.saved_to_gallery), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void describeAndCollect() {
        int id = addRow("Text", "note me", null);
        SavedSuccessfullyActivity screen = open(id, false);
        screen.editDesButton.performClick();
        NameDialog dialog = (NameDialog) ShadowDialog.getLatestDialog();
        // The padded input checks that surrounding spaces are trimmed before the description is
        // stored and displayed.
        dialog.nameEditText.setText("  Shop door ");
        dialog.okView.performClick();
        assertEquals("Shop door", stored(id).des);
        assertEquals("Shop door", screen.descText.getText().toString());
        // The edit also marks createChanged on the first HistoryManager entry.
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).createChanged);

        // Each tap toggles collect between 1 and 0 in the stored row and flips the label between
        // cancel_collect and collect.
        screen.collectLayout.performClick();
        assertEquals(1, stored(id).collect);
        assertEquals(screen.getString(R.string.cancel_collect), screen.collectText.getText().toString());
        screen.collectLayout.performClick();
        assertEquals(0, stored(id).collect);
        assertEquals(screen.getString(R.string.collect), screen.collectText.getText().toString());
    }

    @Test
    public void backGoesToMainOnlyAfterASave() {
        int id = addRow("Text", "back", null);
        // isSave true stands for arrival right after saving: the title shows and Back starts
        // MainActivity. Opened with false, as from history, Back only finishes.
        SavedSuccessfullyActivity saved = open(id, true);
        assertEquals(View.VISIBLE, saved.titleView.getVisibility());
        saved.backButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        SavedSuccessfullyActivity fromHistory = open(id, false);
        fromHistory.backButton.performClick();
        assertTrue(fromHistory.isFinishing());
    }
}
