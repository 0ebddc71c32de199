/*
 * Robolectric tests that start LookCodeActivity from an intent carrying type, format and content
 * extras. They check that the drawn bitmap decodes back to the same content, and that the print,
 * share, save, edit and back controls lead to the expected chooser, editor intent, permission
 * request, toast or finish. Each test builds its own activity through open, which also drains the
 * main looper so posted work has run before any assertion. Native graphics mode gives the bitmap
 * real pixels, so QrCodeUtils.decodeBitmap can read it.
 */
package com.fast.qrscanner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fast.qrscanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.QrCodeUtils;

/** Issue 3, job 7: the code view redraws the scanned code and offers print, share, save and edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookCodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opened from the result screen's "view code" with the row's type, format and content. */
    private LookCodeActivity open(String type, String format, String content) {
        Intent intent = new Intent(app, LookCodeActivity.class)
                .putExtra("codeType", type).putExtra("codeFormat", format).putExtra("content", content);
        LookCodeActivity activity = Robolectric.buildActivity(LookCodeActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during setup, so the title, bitmap
        // and any toast exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aQrCodeIsRedrawnSharedSavedAndOpenedInTheQrEditor() {
        LookCodeActivity activity = open("Wi-Fi", "QR code", "WIFI:S:home;T:WPA;P:secret;;");
        assertEquals(app.getString(R.string.look_qrcode), activity.mTvTitle.getText().toString());
        Bitmap drawn = activity.bitmap;
        // The decode round trip proves that the rendered image encodes exactly the content extra,
        // not merely that some image was produced.
        Result read = QrCodeUtils.decodeBitmap(drawn);
        assertEquals(BarcodeFormat.QR_CODE, read.getBarcodeFormat());
        assertEquals("WIFI:S:home;T:WPA;P:secret;;", read.getText());
        assertTrue(activity.mIvImageCode.getDrawable() != null);

        // Print has no assertion of its own; the click only has to complete without throwing
        // before share runs.
        activity.mIvPrint.performClick();
        activity.mIvShare.performClick();
        // getNextStartedActivity removes the intent from the queue, so the later edit lookup sees
        // the editor intent and not this chooser.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the image travels as the
        // stream extra on that inner intent.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.mLlEdit.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditQrCodeActivity.class.getName(), edit.getComponent().getClassName());
        // For a Wi-Fi payload the editor receives the network name taken from the S: field as
        // item_content, while the whole payload goes as generated_content.
        assertEquals("home", edit.getStringExtra("item_content"));
        assertEquals("WIFI:S:home;T:WPA;P:secret;;", edit.getStringExtra("generated_content"));
        assertEquals("Wi-Fi", edit.getStringExtra("qrcode_type"));

        activity.mIvBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeAndroid13SavingAsksForStorageFirst() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to 32 by reflection to take the pre-13
        // storage path and restored in finally; otherwise the change would carry into later tests
        // in the same JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            LookCodeActivity activity = open("Text", "QR code", "hello");
            activity.mLlSave.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Tapping the dialog's positive button triggers the permission request, and idling
            // lets that request be recorded on the shadow.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            // Permission is both granted on the shadow application and reported as 0, which is
            // PERMISSION_GRANTED, so the save succeeds whether the activity reads the result array
            // or the context's permission state.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
            assertEquals(app.getString(R.string.saved_to_gallery), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aScannedBarcodeOpensTheBarcodeEditor() {
        LookCodeActivity activity = open("Product", "EAN13", "5901234123457");
        assertEquals(app.getString(R.string.look_barcode), activity.mTvTitle.getText().toString());
        // Shown on the screen's light background, the drawn bars read back as the code.
        Bitmap shown = Bitmap.createBitmap(activity.bitmap.getWidth() + 100, activity.bitmap.getHeight() + 100, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.WHITE);
        new Canvas(shown).drawBitmap(activity.bitmap, 50, 50, null);
        Result read = QrCodeUtils.decodeBitmap(shown);
        assertEquals(BarcodeFormat.EAN_13, read.getBarcodeFormat());
        assertEquals("5901234123457", read.getText());

        activity.mLlEdit.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditBarcodeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("5901234123457", edit.getStringExtra("generated_barcode_data"));
        // The false default of getBooleanExtra makes a missing is_look_code extra fail this check.
        assertTrue(edit.getBooleanExtra("is_look_code", false));
        assertEquals("EAN13", edit.getStringExtra("barcode_type"));
    }

    @Test
    public void anUnknownFormatSaysSoAndCloses() {
        // A null format is enough to make drawing fail; both the toast and finish have already
        // happened by the time setup and the idle return.
        LookCodeActivity activity = open("Text", null, "hello");
        assertEquals(app.getString(R.string.generate_barcode_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
