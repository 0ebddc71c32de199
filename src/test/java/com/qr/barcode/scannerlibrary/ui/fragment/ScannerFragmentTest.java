/*
 * Opens MainActivity with a registered camera and reaches its scanner fragment, then drives it
 * through Robolectric shadows. Codes are made with ZXing as bitmaps, or as NV21 preview frames fed
 * to the camera callback. Results are checked in the scanHistory table, the history flag, the
 * started intents, toasts, sound, vibration and the camera parameters. scan() goes through
 * decodeBitmap and handleResult directly, while the camera path runs the decoder on its own
 * thread, so nextScreen polls for the started screen. The int from handleResult is 0 when the code
 * is accepted, 3 for a repeat refused in a batch and 2 for empty text, as the tests assert.
 */
package com.qr.barcode.scannerlibrary.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.cache.HistoryRows;
import app.camera.CameraController;
import app.scan.ScanHelper;
import app.ui.listener.CameraZoomListener;

import com.fast.qrscanner.ui.activity.MainActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;
import com.fast.qrscanner.ui.activity.SettingActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.qr.barcode.scannerlibrary.R;

import history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Issue 3, jobs 1-5: the scanner tab of the main screen, its camera, gallery, flash, batch and zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerFragmentTest {

    private Application app;
    /**
     * Kept so tests can pause and resume the activity, which starts and stops the camera.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ScannerFragment scanner;

    @Before
    public void setUp() {
        // Empties the history so row counts and "newest row" reads start from nothing.
        HistoryRows.reset();
        app = RuntimeEnvironment.getApplication();
        // Without a registered camera there would be nothing to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Runs AsyncTask work in place so database writes finish before the rows are queried.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(boolean camera) {
        if (camera) {
            // Granted before the activity is built, so the fragment starts with the preview rather
            // than the permission prompt.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // Assumes the activity exposes its scanner fragment once setup and the looper drain are
        // done.
        scanner = activity.scannerFragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android (re)creates the preview surface once the view shows; Robolectric leaves that to the test. */
    private Camera startPreview() {
        scanner.surfaceDestroyed(scanner.surfaceHolder);
        scanner.surfaceCreated(scanner.surfaceHolder);
        idle();
        // The controller's camera field is cast, so tests can use the android.hardware.Camera
        // shadow.
        return (Camera) scanner.cameraController.camera;
    }

    private static void agree() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The next screen started, past the system's permission prompt. */
    private Intent started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records permission requests as started intents; they are skipped so only
        // real screens are returned.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static BitMatrix code(String text, BarcodeFormat format, int width, int height) throws WriterException {
        return new MultiFormatWriter().encode(text, format, width, height);
    }

    private static Bitmap picture(String text, BarcodeFormat format) throws WriterException {
        // Square codes (QR, Aztec, Data Matrix) are 400x400, and linear ones are 400x160.
        BitMatrix matrix = code(text, format, 400, format == BarcodeFormat.QR_CODE || format == BarcodeFormat.AZTEC
                || format == BarcodeFormat.DATA_MATRIX ? 400 : 160);
        // Adds a 40-pixel white border on every side, hence +80 in each dimension and the offset
        // of 40 below.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() + 80, matrix.getHeight() + 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + 40, y + 40, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    /**
     * Holds the code in front of the camera: one NV21 preview frame with the code in its middle.
     * The preview lies on its side, so a code held across the screen runs along the frame's height.
     */
    private void showToCamera(String text, BarcodeFormat format, boolean acrossTheScreen) throws WriterException {
        CameraController camera = scanner.cameraController;
        int w = camera.previewWidth;
        int h = camera.previewHeight;
        // Across the screen, the code is encoded with width and height swapped and then
        // transposed. For a 640x480 preview, it asks for 240 wide and 320 tall, which fills
        // 320x240 of the frame.
        BitMatrix matrix = acrossTheScreen ? code(text, format, h / 2, w / 2) : code(text, format, w / 2, h / 2);
        int codeWidth = acrossTheScreen ? matrix.getHeight() : matrix.getWidth();
        int codeHeight = acrossTheScreen ? matrix.getWidth() : matrix.getHeight();
        // The code is centred; for example, a 320x240 code in a 640x480 frame starts at (160,
        // 120).
        int left = (w - codeWidth) / 2;
        int top = (h - codeHeight) / 2;
        // NV21 is a full-size luma plane of w*h bytes followed by interleaved chroma at half
        // resolution (w*h/2 bytes), so the total is w*h*3/2.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            int x = i % w - left;
            int y = i / w - top;
            // Only the luma plane carries the image; x and y outside the code's box stay light.
            boolean dark = i < w * h && x >= 0 && y >= 0 && x < codeWidth && y < codeHeight
                    && (acrossTheScreen ? matrix.get(y, x) : matrix.get(x, y));
            // Chroma bytes are set to 128, the neutral value; luma is 0 for dark modules and 255
            // for light ones.
            frame[i] = (byte) (i >= w * h ? 128 : dark ? 0 : 255);
        }
        shadowOf((Camera) camera.camera).invokePreviewCallback(frame);
    }

    /** The decoder works on its own thread: wait for the screen it opens. */
    private Intent nextScreen() throws InterruptedException {
        // Polls up to 200 times with a 20 ms sleep, about 4 seconds in all, draining the looper
        // each time so the decoder's posted result runs.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = started();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private File png(Bitmap bitmap) throws Exception {
        File file = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private int scan(String text, BarcodeFormat format) throws WriterException {
        Bitmap bitmap = picture(text, format);
        Result result = ScannerFragment.decodeBitmap(bitmap);
        return scanner.handleResult(result, bitmap);
    }

    private Cursor rows() {
        // Newest row first, so moveToFirst reads the latest scan; the column order is what the
        // getString indexes below depend on.
        return ((SQLiteDatabase) ScanHelper.getDatabase(app).target).rawQuery(
                "select text, type, format, path, des, collect, time from scanHistory order by id desc", null);
    }

    private static int icon(ImageView view) {
        // The drawable's source resource id lets the tests compare icons by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTabShowsThePreviewTheScanLineAndItsButtons() {
        open(true);
        assertEquals(View.VISIBLE, scanner.surfaceView.getVisibility());
        assertEquals(View.GONE, scanner.noCameraPermissionLayout.getVisibility());
        // The flash, gallery and batch buttons and the zoom bar show only when the camera is
        // available.
        assertEquals(View.VISIBLE, scanner.threeFunctionsFrame.getVisibility());
        assertEquals(View.VISIBLE, scanner.cameraZoomLayout.getVisibility());

        Camera camera = startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview is turned by 90 degrees for portrait.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(View.VISIBLE, scanner.scanLineIcon.getVisibility());
        assertNotNull(scanner.scanLineAnimator);

        scanner.threeSettingIcon.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Leaving the tab releases the camera.
        controller.pause();
        idle();
        assertTrue(shadowOf(camera).isReleased());
        // Releasing also clears the controller's reference, so a later surfaceCreated opens a new
        // camera.
        assertNull(scanner.cameraController.camera);
    }

    @Test
    public void withoutTheCameraThePromptAsksAndTheGrantStartsThePreview() {
        open(false);
        assertEquals(View.VISIBLE, scanner.noCameraPermissionLayout.getVisibility());
        assertEquals(View.GONE, scanner.surfaceView.getVisibility());

        scanner.cameraLayout.performClick();
        // Tapping the prompt first shows an explanation dialog; the system request comes only
        // after agreeing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        agree();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[]{0});
        // The preview appears only after the resume that follows the grant.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, scanner.surfaceView.getVisibility());
        assertEquals(View.GONE, scanner.noCameraPermissionLayout.getVisibility());
        assertTrue(shadowOf(startPreview()).isPreviewing());
    }

    @Test
    public void aDenialForGoodOpensTheAppSettingsAndAFreshDenialDoesNot() {
        open(false);
        String[] camera = {Manifest.permission.CAMERA};
        // First refusal: Android may still explain, so the scanner only records it.
        scanner.cameraLayout.performClick();
        agree();
        // The rationale is true when the result arrives, so this counts as a refusal Android may
        // still explain.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(102, camera, new int[]{-1});
        assertNull(started());

        // Asked again while Android could explain, and now refused for good: still no settings jump.
        controller.pause().resume();
        scanner.cameraLayout.performClick();
        agree();
        // The refusal flag is now set, but the rationale was shown for this request, so no jump to
        // settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(102, camera, new int[]{-1});
        assertNull(started());

        // Already refused for good before the request: the app settings open.
        scanner.cameraLayout.performClick();
        agree();
        // The rationale was already false before this request, so the refusal opens the app
        // details settings.
        activity.onRequestPermissionsResult(102, camera, new int[]{-1});
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // Back from the settings with the camera granted: the preview restarts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // No real surface exists, so the surface flag is set by hand before returning from
        // settings.
        scanner.surfaceReady = true;
        // Returning from settings rechecks the permission and restarts the preview whatever the
        // result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(shadowOf((Camera) scanner.cameraController.camera).isPreviewing());
    }

    @Test
    public void aCodeInFrontOfTheCameraBeepsVibratesIsSavedAndOpensItsResult() throws Exception {
        open(true);
        startPreview();
        showToCamera("https://example.org/menu", BarcodeFormat.QR_CODE, false);
        Intent next = nextScreen();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        // A camera scan opens the result screen without an "id" extra.
        assertFalse(next.hasExtra("id"));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms vibration is expected, with the beep sound played.
        assertEquals(200L, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(scanner.soundPool).wasResourcePlayed(R.raw.beep));
        try (Cursor row = rows()) {
            assertTrue(row.moveToFirst());
            assertEquals("https://example.org/menu", row.getString(0));
            assertEquals("URL", row.getString(1));
            assertEquals("QR code", row.getString(2));
            // The stored path points to a saved image file; the remark (des) is null and collect
            // is 0.
            assertTrue(new File(row.getString(3)).isFile());
            assertNull(row.getString(4));
            assertEquals(0, row.getInt(5));
            assertFalse(row.getString(6).isEmpty());
        }
        // A new scan raises the scan-changed flag so the history tab reloads.
        assertEquals(1, HistoryManager.getInstance(app).getEntries().get(0).scanChanged);

        // Back on the tab, a barcode held across the screen is read as well.
        controller.pause().resume();
        idle();
        startPreview();
        // The EAN-13 code is transposed in the frame, as a barcode held across the portrait screen
        // would be.
        showToCamera("5901234123457", BarcodeFormat.EAN_13, true);
        assertNotNull(nextScreen());
        try (Cursor row = rows()) {
            row.moveToFirst();
            assertEquals("5901234123457", row.getString(0));
            // Linear product codes are stored with the type "Product", and the EAN-13 format is
            // labelled "EAN13".
            assertEquals("Product", row.getString(1));
            assertEquals("EAN13", row.getString(2));
        }
    }

    @Test
    public void beepAndVibrationFollowTheSettings() throws Exception {
        open(true);
        // Written before scanning; the scanner reads these keys when it handles each result.
        scanner.preferences.edit().putBoolean("preferences_play_beep", false).putBoolean("preferences_vibrate", false).apply();
        scan("quiet", BarcodeFormat.QR_CODE);
        assertFalse(shadowOf(scanner.soundPool).wasResourcePlayed(R.raw.beep));
        assertEquals(0L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aGalleryPictureWithACodeIsSavedAndOneWithoutSaysScanFailed() throws Exception {
        open(true);
        scanner.threeGalleryLayout.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery click sets this AdsHelper flag before the picker opens.
        assertTrue(AdsHelper.getInstance(app).skipAppOpenAdOnce);

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A blank white picture gives a scan_failed toast; nothing is stored and no screen is
        // started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(blank))));
        idle();
        assertEquals(app.getString(R.string.scan_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        scanner.threeGalleryLayout.performClick();
        pick = shadowOf(activity).getNextStartedActivity();
        Uri picture = Uri.fromFile(png(picture("WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        assertEquals(ScanResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        try (Cursor row = rows()) {
            row.moveToFirst();
            assertEquals("Wi-Fi", row.getString(1));
            // A count of 1 shows the blank picture added no row.
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void beforeAndroid13TheGalleryAsksForStorageFirst() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 through reflection and restored in finally, so other tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            open(true);
            scanner.threeGalleryLayout.performClick();
            agree();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // Two grant results, one for each permission requested; the picker opens after they
            // are delivered.
            activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
            assertEquals(Intent.ACTION_GET_CONTENT, started().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void flashAndBatchModeToggleAndTheCounterOpensTheScanList() throws Exception {
        open(true);
        Camera camera = startPreview();
        scanner.threeFlashLayout.performClick();
        // The flash button toggles between torch and off on the camera's parameters and swaps its
        // icon.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(com.fast.qrscanner.R.drawable.ic_home_tab_flash_on, icon(scanner.threeFlashIcon));
        scanner.threeFlashLayout.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(com.fast.qrscanner.R.drawable.ic_home_tab_flash_off, icon(scanner.threeFlashIcon));

        scanner.threeBatchLayout.performClick();
        // The batch button stores bulk scan as on and shows the selected icon.
        assertTrue(scanner.preferences.getBoolean("preferences_bulk_scan", false));
        assertEquals(com.fast.qrscanner.R.drawable.ic_scan_mode_batch_selected, icon(scanner.threeBatchIcon));
        assertEquals(0, scan("first", BarcodeFormat.QR_CODE));
        assertEquals(0, scan("second", BarcodeFormat.QR_CODE));
        // Repeat scan was not turned off, so the same "second" is accepted twice: 3 codes, 3 rows,
        // counter "3" and no result screen.
        assertEquals(0, scan("second", BarcodeFormat.QR_CODE));
        assertEquals(View.VISIBLE, scanner.batchScanLayout.getVisibility());
        assertEquals("3", scanner.batchNumberView.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        try (Cursor row = rows()) {
            assertEquals(3, row.getCount());
        }

        // Tapping the counter hides it, switches to the history fragment and shows its first tab.
        scanner.batchScanLayout.performClick();
        idle();
        assertEquals(View.GONE, scanner.batchScanLayout.getVisibility());
        assertTrue(scanner.isHidden());
        assertFalse(activity.historyFragment.isHidden());
        assertEquals(0, activity.historyFragment.viewPager.getCurrentItem());

        // Returns to the scanner tab through the nav bar before turning batch mode off.
        activity.onNavItemSelected(com.fast.qrscanner.R.id.iv_navbar_scan);
        idle();
        scanner.threeBatchLayout.performClick();
        assertFalse(scanner.preferences.getBoolean("preferences_bulk_scan", true));
        assertEquals(com.fast.qrscanner.R.drawable.ic_scan_mode_batch, icon(scanner.threeBatchIcon));
        scan("single", BarcodeFormat.QR_CODE);
        // With bulk scan off, a single scan opens the result screen again.
        assertEquals(ScanResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withRepeatScanOffABatchRefusesACodeItHasAlreadyRead() throws Exception {
        open(true);
        scanner.preferences.edit().putBoolean("preferences_bulk_scan", true).putBoolean("preferences_repeat_scan", false).apply();
        assertEquals(0, scan("ticket-1", BarcodeFormat.QR_CODE));
        // A repeated code in the batch returns 3 with the repeat_scan toast; it is not stored and
        // not counted, so the counter reads "2".
        assertEquals(3, scan("ticket-1", BarcodeFormat.QR_CODE));
        assertEquals(app.getString(R.string.repeat_scan), ShadowToast.getTextOfLatestToast());
        assertEquals(0, scan("ticket-2", BarcodeFormat.QR_CODE));
        assertEquals("2", scanner.batchNumberView.getText().toString());

        // A new batch (the counter reset after three quiet minutes) may read it again.
        scanner.lastScanTime -= 180000L; // the wall clock, which Robolectric does not move
        // The scanner checks its last scan time against the wall clock, so lastScanTime is moved
        // back by 180000 ms (3 minutes). Looper time is then advanced 181 s to run the posted
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals(View.GONE, scanner.batchScanLayout.getVisibility());
        assertEquals(0, scan("ticket-1", BarcodeFormat.QR_CODE));
        try (Cursor row = rows()) {
            // Rows are ticket-1, ticket-2 and ticket-1 again: the refused repeat left no row.
            assertEquals(3, row.getCount());
        }
    }

    @Test
    public void zoomFollowsTheBarItsButtonsAndAPinch() {
        open(true);
        Camera camera = startPreview();
        Camera.Parameters parameters = camera.getParameters();
        // A max zoom of 30 maps the 0-100 bar linearly: 50 gives 15, 60 gives 18 and 40 gives 12.
        parameters.set("max-zoom", "30");
        parameters.set("zoom-supported", "true");
        camera.setParameters(parameters);

        // The listener is invoked with fromUser true, and setProgress also moves the bar itself.
        shadowOf(scanner.cameraZoomSeekBar).getOnSeekBarChangeListener().onProgressChanged(scanner.cameraZoomSeekBar, 50, true);
        scanner.cameraZoomSeekBar.setProgress(50);
        assertEquals(15, camera.getParameters().getZoom());
        // Each zoom button moves the bar by 10 steps, and the camera zoom follows.
        scanner.zoomInIcon.performClick();
        assertEquals(60, scanner.cameraZoomSeekBar.getProgress());
        assertEquals(18, camera.getParameters().getZoom());
        scanner.zoomOutIcon.performClick();
        scanner.zoomOutIcon.performClick();
        assertEquals(40, scanner.cameraZoomSeekBar.getProgress());
        assertEquals(12, camera.getParameters().getZoom());

        ScaleGestureDetector pinchOut = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener()) {
            @Override
            public float getScaleFactor() {
                return 1.5f;
            }
        };
        // A pinch with scale 1.5 moves zoom from 12 to 13. The bar then reads 43, which is
        // 13*100/30 with integer division.
        new CameraZoomListener(activity).onScale(pinchOut);
        // The zoom change is posted, so 400 ms of looper time is allowed to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(13, camera.getParameters().getZoom());
        assertEquals(43, scanner.cameraZoomSeekBar.getProgress());
    }

    @Test
    public void eachSupportedFormatIsReadAndLabelled() throws Exception {
        open(true);
        Object[][] formats = {
                {BarcodeFormat.QR_CODE, "hello", "QR code", "Text"},
                {BarcodeFormat.DATA_MATRIX, "matrix", "DATAMATRIX code", "Product"},
                {BarcodeFormat.AZTEC, "aztec", "AZTEC code", "Product"},
                {BarcodeFormat.PDF_417, "pdf417", "PDF417 code", "Product"},
                {BarcodeFormat.EAN_13, "5901234123457", "EAN13", "Product"},
                {BarcodeFormat.EAN_8, "96385074", "EAN8 code", "Product"},
                {BarcodeFormat.UPC_A, "036000291452", "UPCCODE_A", "Product"},
                {BarcodeFormat.UPC_E, "01234565", "UPCCODE_E", "Product"},
                {BarcodeFormat.CODE_39, "CODE39", "CODE39", "Product"},
                {BarcodeFormat.CODE_93, "CODE93", "CODE93", "Product"},
                {BarcodeFormat.CODE_128, "Code 128", "CODE128", "Product"},
                {BarcodeFormat.ITF, "00012345678905", "ITF14 code", "Product"},
                {BarcodeFormat.CODABAR, "A40156B", "CODABAR", "Product"},
        };
        for (Object[] format : formats) {
            Bitmap bitmap = picture((String) format[1], (BarcodeFormat) format[0]);
            Result result = ScannerFragment.decodeBitmap(bitmap);
            // The format name is the failure message, so a failed decode shows which format broke.
            assertNotNull(format[0].toString(), result);
            assertEquals(format[0], result.getBarcodeFormat());
            scanner.handleResult(result, bitmap);
            try (Cursor row = rows()) {
                row.moveToFirst();
                assertEquals(result.getText(), row.getString(0));
                // The decoded text need only be contained in what was encoded, since some formats
                // may return less.
                assertTrue(((String) format[1]).contains(result.getText()));
                assertEquals(format[2], row.getString(2));
                assertEquals(format[3], row.getString(1));
            }
        }
    }

    @Test
    public void aQrCodeIsTypedByItsContent() throws Exception {
        open(true);
        String[][] contents = {
                {"WIFI:S:home;T:WPA;P:secret;;", "Wi-Fi"},
                {"tel:+123456", "Tel"},
                {"SMSTO:123456:hi there", "SMS"},
                {"MATMSG:TO:ann@example.org;SUB:Hi;BODY:Lunch?;;", "E_mail"},
                {"MECARD:N:Ann;TEL:123;EMAIL:ann@example.org;;", "Contacts"},
                {"MECARD:N:Ann;ORG:Acme;TEL:123;NOTE:friend;;", "MyCard"},
                {"BEGIN:VCARD\nVERSION:3.0\nFN:Bob\nEND:VCARD", "Contacts"},
                {"https://www.youtube.com/watch?v=abc", "Youtube"},
                {"http://example.org", "URL"},
                {"just words", "Text"},
        };
        for (String[] content : contents) {
            scan(content[0], BarcodeFormat.QR_CODE);
            try (Cursor row = rows()) {
                row.moveToFirst();
                // The content string is the failure message, naming the case that was typed
                // wrongly.
                assertEquals(content[0], content[1], row.getString(1));
            }
        }
        // An empty text is dropped before anything is stored.
        assertEquals(2, scanner.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE), null));
        try (Cursor row = rows()) {
            // The row count still equals the ten contents scanned above.
            assertEquals(contents.length, row.getCount());
        }
    }
}
