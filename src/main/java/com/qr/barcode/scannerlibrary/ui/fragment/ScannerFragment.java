/*
 * Drives a camera barcode-scanning screen. It sizes a full-screen SurfaceView, starts and stops
 * the camera preview through tasks posted on a handler, and swaps between the preview controls and
 * a no-permission panel as camera access changes. Decoded results reach handleResult, which plays
 * the beep, vibrates, saves the image and a scanHistory row, and flags history as changed. It then
 * hands off to onScanFinished, which opens a result screen or, in batch mode, raises a counter and
 * resumes scanning. onPause and onHiddenChanged share one teardown, and skipNextPause makes it run
 * once per hide.
 */
package com.qr.barcode.scannerlibrary.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.animation.AnimatorSet;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.camera.CameraController;
import app.camera.DecodeHandler;
import app.camera.ImageDecodeTask;
import app.camera.RestartPreviewTask;
import app.camera.ScannerTask;
import app.camera.ZoomSeekListener;

import com.fast.qrscanner.ui.activity.MainActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;
import com.fast.qrscanner.ui.activity.SettingActivity;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.qr.barcode.scannerlibrary.R;
import com.qr.barcode.scannerlibrary.ui.dialog.LoadingDialog;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import app.cache.HistoryStore;

import dialog.PermissionDialog;

import history.HistoryEntry;
import history.HistoryManager;

import app.scan.ScanHelper;

import navigation.ActivityHolder;
import navigation.MainNavigator;

import androidx.core.app.ActivityCompat;

import util.ActivityNavigator;
import util.QrCodeUtils;

/**
 * Acts as its own click listener for every control and as the SurfaceHolder callback. Surface
 * state therefore lives in surfaceReady, and all buttons route through one onClick switch on view
 * id.
 */
public class ScannerFragment extends Fragment
        implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Set in onActivityCreated, together with appContext; null before that, and left null if the
     * host was missing then.
     */
    public FragmentActivity hostActivity;
    public Context appContext;
    public View rootView;
    /**
     * The "QrCode" preference file holding the scan settings read here: beep, vibrate, batch and
     * repeat scan.
     */
    public SharedPreferences preferences;
    public int screenWidth;
    public int screenHeight;
    /**
     * Used by the batch-counter and settings clicks to reach the host activity; it must be set
     * before the settings icon is tapped.
     */
    public MainNavigator mainNavigator;

    public DecodeHandler decodeHandler;
    public CameraController cameraController;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed. The settings-return path in
     * onActivityResult restarts the preview only when it is set, and onDestroy consults it before
     * detaching the callback.
     */
    public boolean surfaceReady = false;
    /**
     * Mirrors the torch state last requested; turnOffFlash and toggleFlash keep it and the flash
     * icon in step.
     */
    public boolean flashOn = false;
    /**
     * Recycled and cleared whenever the preview is torn down on pause or hide.
     */
    public Bitmap previewBitmap;
    /**
     * Host reference onScanFinished uses to open result screens; when null, no navigation or
     * history update happens there.
     */
    public ActivityHolder activityHolder;
    public boolean playBeep;
    public boolean vibrateOnScan;
    /**
     * Batch-mode flag, reloaded from "preferences_bulk_scan" in onActivityCreated (three-mode
     * only) and handleResult, and written back when the batch controls change it.
     */
    public boolean bulkScan;
    public LoadingDialog loadingDialog;
    /**
     * Set when a camera request is denied while a rationale can still be shown; a later permanent
     * denial with this set does not open app settings. Cleared on every resume.
     */
    public boolean cameraPermissionDenied;
    public boolean storagePermissionDenied;
    /**
     * Also checked before opening app settings; when true, the permanent-denial path skips the
     * settings screen.
     */
    public boolean cameraSettingsPending;
    public boolean storageSettingsPending;
    public RelativeLayout functionsFrame;
    public LinearLayout noCameraPermissionLayout;
    public LinearLayout galleryLayout;
    public LinearLayout cameraLayout;
    public LinearLayout requestPermissionLayout;
    public LinearLayout threeFunctionsFrame;
    public LinearLayout threeGalleryLayout;
    public LinearLayout threeFlashLayout;
    public LinearLayout threeBatchLayout;
    public ImageView threeFlashIcon;
    public ImageView threeBatchIcon;
    public ImageView threeSettingIcon;
    public LinearLayout batchModeLayout;
    public ImageView closeBatchModeIcon;
    public LinearLayout fourCameraLayout;
    public ImageView fourGalleryIcon;
    public ImageView fourFlashIcon;
    public ImageView galleryIcon;
    public ImageView flashIcon;
    public RelativeLayout batchScanLayout;
    public TextView batchNumberView;
    public ImageView scanLineIcon;
    public LinearLayout cameraZoomLayout;
    public ImageView zoomOutIcon;
    public SeekBar cameraZoomSeekBar;
    public ImageView zoomInIcon;
    public SoundPool soundPool;
    public int beepSoundId;
    public AnimatorSet scanLineAnimator;
    /**
     * Set once onHiddenChanged has torn the preview down, so the onPause that follows does not
     * repeat the teardown; onPause and a later show clear it.
     */
    public boolean skipNextPause = false;
    /**
     * When true, handleResult and onScanFinished store and count scans but leave the preview, the
     * torch and result navigation alone.
     */
    public boolean paused = false;
    /**
     * Runs the delayed batch-timeout task that setBatchMode schedules; nulled in onDestroy.
     */
    public Handler resetHandler = new Handler();
    /**
     * Wall-clock time in milliseconds of the latest batch scan, stamped whenever the timeout is
     * rescheduled.
     */
    public long lastScanTime = 0L;
    /**
     * Number of results in the current batch as shown in batchNumberView; 0 means no batch is in
     * progress.
     */
    public int batchCount = 0;
    /**
     * Texts already scanned in this batch, searched only to reject repeats when repeat scanning is
     * off.
     */
    public final ArrayList<String> batchResults = new ArrayList<>();
    /**
     * Queue for preview start and stop tasks; every post first clears pending ones, so only the
     * newest request runs.
     */
    public Handler restartHandler = new Handler();
    /**
     * Vertical bounds of the scan frame in pixels, derived from the real screen height in
     * onActivityCreated.
     */
    public int frameTop;
    public int frameHeight;
    /**
     * Chooses the alternate control set (threeFunctionsFrame and its icons) over functionsFrame.
     * onActivityCreated reads it once, so it must be set before that runs.
     */
    public boolean threeModeLayout = false;

    /**
     * Tries up to three decodes of the bitmap's ARGB pixels and returns the first success, or
     * null. MultiFormatReader runs first; if it throws, QRCodeMultiReader is tried with a
     * HybridBinarizer and then with a GlobalHistogramBinarizer, each returning only the first code
     * found. Exceptions and OutOfMemoryError from the pixel copy are caught as well, so callers
     * only need to handle null.
     */
    public static Result decodeBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The buffer holds width*height ints; a 1000x1000 bitmap needs 1,000,000 ints (4 MB),
            // and an allocation failure here is turned into null by the outer catch.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            HashMap<DecodeHintType, Object> hints = new HashMap<>();
            // Every ZXing format is allowed, so the first pass is not limited to QR codes;
            // TRY_HARDER and PURE_BARCODE apply to all three passes, which share this map.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                Result result = new MultiFormatReader().decode(binaryBitmap, hints);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fall back to the multi-code reader, first with the hybrid, then with the histogram binarizer
            QRCodeMultiReader multiReader = new QRCodeMultiReader();
            try {
                // An empty result array makes [0] throw, and that is caught like any other decode
                // failure, so the histogram pass still runs.
                return multiReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)[0];
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return multiReader.decodeMultiple(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints)[0];
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first create after a destroy starts the preview. While the fragment is hidden, the
     * surface is marked ready but no preview starts.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            if (!isHidden()) {
                restartPreview(holder);
            }
        }
    }

    /**
     * Size changes are ignored; the surface is sized once, to the full screen, in
     * onActivityCreated.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only clears the flag, so a return from settings skips the restart until a new surface
     * exists.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Only inflates; views are looked up in onActivityCreated, which depends on rootView being set
     * here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);
        return rootView;
    }

    /**
     * Binds every view, then, if activity and context are present, loads preferences, creates the
     * CameraController, sizes the surface, registers the surface callback and wires listeners. If
     * either is null, it returns right after the lookups, leaving listeners unset and the surface
     * callback unregistered.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        surfaceView = rootView.findViewById(R.id.scan_surfaceView);
        functionsFrame = rootView.findViewById(R.id.scan_rl_functions_frame);
        noCameraPermissionLayout = rootView.findViewById(R.id.scan_ll_no_camera_permission);
        cameraLayout = rootView.findViewById(R.id.scan_ll_camera);
        galleryLayout = rootView.findViewById(R.id.scan_ll_gallery);
        requestPermissionLayout = rootView.findViewById(R.id.scan_ll_request_permission);
        threeFunctionsFrame = rootView.findViewById(R.id.scan_three_ll_functions_frame);
        threeGalleryLayout = rootView.findViewById(R.id.scan_three_ll_gallery);
        threeFlashLayout = rootView.findViewById(R.id.scan_three_ll_flash);
        threeBatchLayout = rootView.findViewById(R.id.scan_three_ll_batch);
        threeFlashIcon = rootView.findViewById(R.id.scan_three_iv_flash);
        threeBatchIcon = rootView.findViewById(R.id.scan_three_iv_batch);
        threeSettingIcon = rootView.findViewById(R.id.scan_three_iv_setting);
        batchModeLayout = rootView.findViewById(R.id.scan_four_ll_batch_mode);
        closeBatchModeIcon = rootView.findViewById(R.id.scan_four_iv_close_batch_mode);
        fourCameraLayout = rootView.findViewById(R.id.scan_four_ll_camera);
        fourGalleryIcon = rootView.findViewById(R.id.scan_four_iv_gallery);
        fourFlashIcon = rootView.findViewById(R.id.scan_four_iv_flash);
        galleryIcon = rootView.findViewById(R.id.scan_iv_gallery);
        flashIcon = rootView.findViewById(R.id.scan_iv_flash);
        batchScanLayout = rootView.findViewById(R.id.scan_rl_batch_scan);
        batchNumberView = rootView.findViewById(R.id.scan_tv_batch_number);
        scanLineIcon = rootView.findViewById(R.id.scan_iv_line);
        cameraZoomLayout = rootView.findViewById(R.id.ll_camera_zoom);
        zoomOutIcon = rootView.findViewById(R.id.iv_camera_zoom_out);
        zoomInIcon = rootView.findViewById(R.id.iv_camera_zoom_in);
        cameraZoomSeekBar = rootView.findViewById(R.id.seekbar_camera_zoom);

        // The view lookups above run even without a host; everything below needs both the activity
        // and the context.
        if (getActivity() == null || getContext() == null) return;

        hostActivity = getActivity();
        appContext = getContext();
        preferences = appContext.getSharedPreferences("QrCode", Context.MODE_PRIVATE);
        cameraController = new CameraController();
        WindowManager windowManager;
        if (hostActivity.getSystemService(Context.WINDOW_SERVICE) != null) {
            windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();

                // getRealSize includes the system bar areas, so the surface spans the whole
                // physical display.
                display.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;

                // Multiplying before dividing keeps integer precision: with a height of 2000 px,
                // frameTop = 6000/20 = 300 and frameHeight = 22000/20 = 1100, so the frame runs
                // from 15% to 70% of the screen.
                frameTop = screenHeight * 3 / 20;
                frameHeight = screenHeight * 11 / 20;
            }
        }

        surfaceHolder = surfaceView.getHolder();
        // Once registered, surfaceCreated fires when the view has a surface, and that starts the
        // first preview.
        surfaceHolder.addCallback(this);

        if (threeModeLayout) {
            threeFunctionsFrame.setVisibility(View.VISIBLE);
            // The batch icon is set from the saved preference, so it matches the mode left on last
            // time.
            bulkScan = preferences.getBoolean("preferences_bulk_scan", false);
            if (bulkScan) {
                threeBatchIcon.setImageResource(R.drawable.ic_scan_mode_batch_selected);
            } else {
                threeBatchIcon.setImageResource(R.drawable.ic_scan_mode_batch);
            }

            // Pushes the settings icon below the status bar plus 12 dp, converted to pixels for
            // the top margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) threeSettingIcon.getLayoutParams();
            layoutParams.setMargins(0,
                    ActivityNavigator.getStatusBarHeight(appContext) + ActivityNavigator.dpToPx(appContext, 12.0F),
                    0, 0);
            threeSettingIcon.setLayoutParams(layoutParams);
            threeSettingIcon.setVisibility(View.VISIBLE);
        }

        zoomInIcon.setOnClickListener(this);
        zoomOutIcon.setOnClickListener(this);
        // Zoom starts at 0 on every creation; ZoomSeekListener receives the fragment so that drags
        // can drive the camera zoom.
        cameraZoomSeekBar.setProgress(0);
        cameraZoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekListener(this));
        galleryIcon.setOnClickListener(this);
        flashIcon.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        batchScanLayout.setOnClickListener(this);
        closeBatchModeIcon.setOnClickListener(this);
        fourCameraLayout.setOnClickListener(this);
        fourGalleryIcon.setOnClickListener(this);
        fourFlashIcon.setOnClickListener(this);
        threeSettingIcon.setOnClickListener(this);
        threeGalleryLayout.setOnClickListener(this);
        threeFlashLayout.setOnClickListener(this);
        threeBatchLayout.setOnClickListener(this);

        // The beep is loaded up front; handleResult recreates the pool if onDestroy has released
        // it.
        initBeepSound();
    }

    /**
     * Handles two request codes: 100 returns from the image picker started in openGallery, and 259
     * from the app settings screen opened after a permanent camera denial.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The task keeps only a weak reference to the fragment, so the fragment
                        // can still be collected while the selected image is processed.
                        ImageDecodeTask task = new ImageDecodeTask(2);
                        task.owner = new WeakReference<>(this);
                        task.execute(selectedImage);
                    }
                }
                break;
            case 259:
                // On return from the settings screen, the preview
                // restarts only if access is now granted and the surface still exists.
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        surfaceReady) {
                    restartPreview(surfaceHolder);
                    return;
                }
                break;
            default:
        }
    }

    /**
     * No-op when the torch is already off; otherwise it switches the torch off and resets
     * whichever flash icon the active layout shows.
     */
    public final void turnOffFlash() {
        if (flashOn) {
            cameraController.setTorch(false);
            if (!threeModeLayout) {
                flashIcon.setImageResource(R.drawable.ic_scan_flashlight_default);
            } else {
                threeFlashIcon.setImageResource(R.drawable.ic_home_tab_flash_off);
            }
            flashOn = false;
        }
    }

    /**
     * In single mode it clears any batch UI and opens the result screen. In batch mode, and only
     * while visible, it raises the batch counter, shows the surface again, restarts the preview
     * with the torch off unless paused, and marks scan history changed on a MainActivity host.
     */
    public final void onScanFinished() {
        if (!bulkScan) {
            setBatchMode(false);
            if (activityHolder != null) {
                Activity mainActivity = (Activity) activityHolder.activity;
                // Two result activities share a simple name; the fully qualified one is used for
                // any host that is not the imported MainActivity.
                Intent i = new Intent(mainActivity, mainActivity instanceof MainActivity ? ScanResultActivity.class : com.fast.qrscanner.ui.main.scan.ScanResultActivity.class);
                ActivityNavigator.navigate(mainActivity, i);
            }
        } else if (!isHidden()) {
            setBatchMode(true);
            if (this.surfaceView.getVisibility() == View.GONE) {
                this.surfaceView.setVisibility(View.VISIBLE);
            }
            // While paused, the counter still advances, but the preview is left for the resume
            // path to restart.
            if (!paused) {
                turnOffFlash();
                restartPreview(surfaceHolder);
            }
            if (activityHolder != null && activityHolder.activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activityHolder.activity;
                HistoryEntry entry = mainActivity.bannerHelper;
                // Sets the same history flag as handleResult, here through the host activity's own
                // entry and helper.
                ActivityNavigator.updateEntry(entry, mainActivity.settingsHelper, 1, entry.createChanged);
            }
        }
    }

    /**
     * Showing the fragment ends a leftover batch (unless paused) and refreshes the camera or
     * permission panel. Hiding turns off the torch, posts a stop task, hides the surface and scan
     * line, cancels the animation and recycles the preview bitmap. It then sets skipNextPause so
     * the onPause that follows does not redo this.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            skipNextPause = false;
            // Coming back to the screen hides the batch counter and resets it, so the next batch
            // counts from 1.
            if (batchCount > 0 && !paused) {
                setBatchMode(false);
            }
            updateCameraView(ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        } else {
            turnOffFlash();
            if (this.restartHandler != null) {
                // Queued restart tasks are removed before ScannerTask code 0 is posted, so none of
                // them runs after it.
                this.restartHandler.removeCallbacksAndMessages(null);
                this.restartHandler.post(new ScannerTask(this, 0));
            }
            if (surfaceView.getVisibility() == View.VISIBLE) {
                surfaceView.setVisibility(View.GONE);
            }
            if (scanLineAnimator != null) {
                scanLineAnimator.cancel();
                scanLineAnimator = null;
            }
            if (scanLineIcon.getVisibility() == View.VISIBLE) {
                scanLineIcon.setVisibility(View.GONE);
            }
            if (previewBitmap != null) {
                // The bitmap is recycled and the field nulled, so it must not be drawn again after
                // hiding.
                previewBitmap.recycle();
                previewBitmap = null;
            }
            skipNextPause = true;
        }
    }

    /**
     * Follows the same show path as onHiddenChanged when visible. The denial flags are then
     * cleared on every resume, hidden or not, so the next permanent denial is judged afresh.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (batchCount > 0 && !paused) {
                setBatchMode(false);
            }
            updateCameraView(ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        }
        cameraPermissionDenied = false;
        storagePermissionDenied = false;
    }

    /**
     * Runs the same teardown as hiding, unless skipNextPause says a hide already did it. In that
     * case it only clears the flag, so a later pause tears down normally.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (!skipNextPause) {
            turnOffFlash();
            if (this.restartHandler != null) {
                this.restartHandler.removeCallbacksAndMessages(null);
                this.restartHandler.post(new ScannerTask(this, 0));
            }
            if (surfaceView.getVisibility() == View.VISIBLE) {
                surfaceView.setVisibility(View.GONE);
            }
            if (scanLineAnimator != null) {
                scanLineAnimator.cancel();
                scanLineAnimator = null;
            }
            if (scanLineIcon.getVisibility() == View.VISIBLE) {
                scanLineIcon.setVisibility(View.GONE);
            }
            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
        } else {
            skipNextPause = false;
        }
    }

    /**
     * Request code 1 covers storage for the gallery and 102 the camera; the first denied entry
     * decides the outcome and ends the loop. Storage fully granted opens the gallery, and an empty
     * grantResults array also reaches openGallery. Camera fully granted returns with nothing
     * further done here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int i = 0; i < grantResults.length; i++) {
                    // A denial with no rationale to show opens the
                    // settings screen only when none could be shown before the request either (the
                    // denial is for good) and no denial was already recorded. The flag is cleared either way. A denial that still allows
                    // a rationale only records it.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permissions[i])) {
                            if (!storagePermissionDenied && !storageSettingsPending) {
                                setBatchMode(false);
                                Intent intent = ActivityNavigator.appSettingsIntent(hostActivity);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            storagePermissionDenied = false;
                            return;
                        }
                        storagePermissionDenied = true;
                        return;
                    }
                }
                openGallery();
                return;
            case 102:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permissions[i])) {
                            // Mirrors the storage branch with the camera flags, but starts
                            // settings for a result, so the return lands in onActivityResult under
                            // 259 and can restart the preview.
                            if (!cameraPermissionDenied && !cameraSettingsPending) {
                                setBatchMode(false);
                                Intent intent = ActivityNavigator.appSettingsIntent(hostActivity);
                                try {
                                    startActivityForResult(intent, 259);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            cameraPermissionDenied = false;
                            return;
                        }
                        cameraPermissionDenied = true;
                        return;
                    }
                }
                return;
            default:
        }
    }

    /**
     * Switches between two panel states. With permission, the preview, the zoom bar and the active
     * function frame show and the no-permission panel hides. Without it, the scan line, preview,
     * zoom bar and function frame hide, and the no-permission and request panels show. Each
     * visibility changes only when it differs, and in three-mode the settings icon switches
     * between its white and black drawables.
     */
    public final void updateCameraView(boolean hasCameraPermission) {
        if (hasCameraPermission) {
            if (this.noCameraPermissionLayout.getVisibility() == View.VISIBLE) {
                this.noCameraPermissionLayout.setVisibility(View.GONE);
            }
            if (surfaceView.getVisibility() == View.GONE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            if (cameraZoomLayout.getVisibility() == View.GONE) {
                cameraZoomLayout.setVisibility(View.VISIBLE);
            }
            if (threeModeLayout) {
                if (threeFunctionsFrame.getVisibility() == View.GONE) {
                    threeFunctionsFrame.setVisibility(View.VISIBLE);
                }
                threeSettingIcon.setImageResource(R.drawable.ic_setting_white);
            } else {
                if (functionsFrame.getVisibility() == View.GONE) {
                    functionsFrame.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        if (scanLineIcon.getVisibility() == View.VISIBLE) {
            scanLineIcon.setVisibility(View.GONE);
        }
        if (surfaceView.getVisibility() == View.VISIBLE) {
            surfaceView.setVisibility(View.GONE);
        }
        if (cameraZoomLayout.getVisibility() == View.VISIBLE) {
            cameraZoomLayout.setVisibility(View.GONE);
        }
        if (noCameraPermissionLayout.getVisibility() == View.GONE) {
            noCameraPermissionLayout.setVisibility(View.VISIBLE);
        }
        if (threeModeLayout) {
            if (threeFunctionsFrame.getVisibility() == View.VISIBLE) {
                threeFunctionsFrame.setVisibility(View.GONE);
            }
            threeSettingIcon.setImageResource(R.drawable.ic_setting_black);
        } else {
            if (functionsFrame.getVisibility() == View.VISIBLE) {
                functionsFrame.setVisibility(View.GONE);
            }
        }
        if (requestPermissionLayout.getVisibility() == View.GONE) {
            requestPermissionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels both handlers' pending tasks and nulls them, which makes later restartPreview calls
     * no-ops, and releases the SoundPool. The surface callback is detached only when no surface is
     * live.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!surfaceReady) {
            this.surfaceHolder.removeCallback(this);
            this.surfaceHolder = null;
        }
        if (resetHandler != null) {
            resetHandler.removeCallbacksAndMessages(null);
            resetHandler = null;
        }
        if (restartHandler != null) {
            restartHandler.removeCallbacksAndMessages(null);
            restartHandler = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Quits the decode handler, drops its queued messages and forgets it, then closes the camera
     * whether or not a handler existed.
     */
    public final void shutdownDecoder() {
        if (this.decodeHandler != null) {
            this.decodeHandler.quit();
            this.decodeHandler.removeCallbacksAndMessages(null);
            this.decodeHandler = null;
        }
        cameraController.close();
    }

    /**
     * Replaces any queued preview task with a RestartPreviewTask for this holder, so rapid calls
     * collapse to a single restart; does nothing once onDestroy has nulled the handler.
     */
    public final void restartPreview(SurfaceHolder holder) {
        if (this.restartHandler != null) {
            this.restartHandler.removeCallbacksAndMessages(null);
            this.restartHandler.post(new RestartPreviewTask(14, this, holder));
        }
    }

    /**
     * Returns 2 for empty text, 3 for a batch repeat when repeat scanning is off, and 0 once the
     * scan is stored. Preferences are read afresh on each call, so a settings change applies to
     * the next scan. On success barcodeBitmap is recycled, so callers must not use it afterwards.
     */
    public final int handleResult(Result rawResult, Bitmap barcodeBitmap) {

        String rawText = rawResult.getText();

        if (TextUtils.isEmpty(rawText)) {
            return 2;
        }

        playBeep = preferences.getBoolean("preferences_play_beep", true);
        vibrateOnScan = preferences.getBoolean("preferences_vibrate", true);
        bulkScan = preferences.getBoolean("preferences_bulk_scan", false);
        boolean repeatScan = preferences.getBoolean("preferences_repeat_scan", true);

        // With batchResults ["A","B"] and batchCount 2, scanning "B" restarts the preview (unless
        // paused), shows the repeat toast and returns 3 without saving; scanning "C" appends it
        // and carries on. When batchCount is 0 the list is not searched.
        if (bulkScan && !repeatScan) {
            if (batchCount != 0 && batchResults.size() != 0) {
                for (int i = 0; i < batchResults.size(); i++) {
                    if (rawText.equals(batchResults.get(i))) {
                        if (!paused) {
                            turnOffFlash();
                            restartPreview(surfaceHolder);
                            Toast.makeText(appContext, R.string.repeat_scan, Toast.LENGTH_SHORT).show();
                        }
                        return 3;
                    }
                }
            }
            batchResults.add(rawText);
        }

        AudioManager audioManager = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (playBeep) {
                hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

                // The cast makes this a float division: volume 7 of a maximum of 15 gives about
                // 0.467 on both channels, so the beep follows the media volume.
                float volumeRatio = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Re-creates the pool if onDestroy has released it.
                if (soundPool == null) {
                    initBeepSound();
                }
                soundPool.play(beepSoundId, volumeRatio, volumeRatio, 0, 0, 1.0f);
            }
            // Both beep and vibration sit inside the AudioManager check, so without that service
            // neither happens; vibration is a fixed 200 ms on devices that report a vibrator.
            if (vibrateOnScan) {
                Vibrator vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(200L);
                }
            }
        }

        // The time is stored as a locale-formatted short date-and-time string, not as a numeric
        // timestamp.
        String dateTimeString = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(System.currentTimeMillis()));

        String barcodeType = getBarcodeType(appContext, rawText, rawResult.getBarcodeFormat(), rawResult);
        String formatString = getFormatString(rawResult.getBarcodeFormat());

        // The image file is written before the row so that its path can be stored. The row then
        // holds the text, time, path, format name, type label, a null description and collect set
        // to 0.
        String filePath = QrCodeUtils.saveBitmap(appContext, barcodeBitmap, Boolean.TRUE);
        ScanHelper scanHelper = ScanHelper.getDatabase(appContext);
        ContentValues values = new ContentValues();
        values.put("text", rawText);
        values.put("time", dateTimeString);
        values.put("path", filePath);
        values.put("format", formatString);
        values.put("type", barcodeType);
        values.put("des", (String) null);
        values.put("collect", Integer.valueOf(0));
        ((SQLiteDatabase) scanHelper.target).insert("scanHistory", null, values);

        HistoryManager hManager = HistoryManager.getInstance(appContext);
        List<HistoryEntry> historyEntries = hManager.getEntries();
        // Index 0 is the historyRefresh flags row: the scan list is marked changed, the create
        // flag is kept.
        HistoryEntry entryAdded = historyEntries.get(0);
        ActivityNavigator.updateEntry(entryAdded, hManager, 1, entryAdded.createChanged);

        // When paused, the scan is stored and flagged in history, but no navigation or batch
        // update happens.
        if (!paused) {
            onScanFinished();
        }

        if (barcodeBitmap != null) {
            barcodeBitmap.recycle();
        }
        return 0;
    }

    /**
     * Checks, in a fixed order, whether a resource marker string appears within a fixed-length
     * prefix of the text; the first match wins. Each prefix test also needs the text to be
     * strictly longer than the prefix, so text of exactly 13 characters skips the first test.
     * Contact markers are searched anywhere, with a note marker choosing MyCard over Contacts;
     * otherwise the barcode format and ZXing's parse decide.
     */
    private static String getBarcodeType(Context context, String messageData, BarcodeFormat barcodeFormat,
                                         Result rawResult) {

        String barcodeType;
        if (messageData.length() > 13 && messageData.substring(0, 13)
                .contains(context.getString(R.string.facebook_qr_code_format))) {

            barcodeType = "Facebook";
        } else if (messageData.length() > 24 && messageData.substring(0, 24)
                .contains(context.getString(R.string.youtube_qr_code_format))) {

            barcodeType = "Youtube";
        } else if (messageData.length() > 22 && messageData.substring(0, 22)
                .contains(context.getString(R.string.paypal_qr_code_format))) {

            barcodeType = "Paypal";
        } else if (messageData.length() > 26 && messageData.substring(0, 26)
                .contains(context.getString(R.string.instagram_qr_code_format))) {

            barcodeType = "Instagram";
        } else if (messageData.length() > 27 && messageData.substring(0, 27)
                .contains(context.getString(R.string.twitter_qr_code_format))) {

            barcodeType = "Twitter";
        } else if (messageData.length() > 23 && messageData.substring(0, 23)
                .contains(context.getString(R.string.whatsapp_qr_code_format))) {

            barcodeType = "WhatsApp";
        } else if (messageData.length() > 10 && messageData.substring(0, 10)
                .contains(context.getString(R.string.email_msg_qr_code_format))) {

            barcodeType = "E_mail";
        } else if (messageData.contains(context.getString(R.string.me_card_qr_code_format)) || messageData.contains(context.getString(R.string.create_contacts_begin))) {
            barcodeType = messageData.contains(context.getString(R.string.note_qr_code_format)) ?
                    "MyCard" : "Contacts";
        } else {
            // ZXing's first parser that understands the result wins; otherwise it is plain text
            ParsedResult parsedResult = ResultParser.parseResult(rawResult);

            switch (barcodeFormat.toString()) {
                // Every listed non-QR format is labelled Product whatever it encodes; only QR_CODE
                // and formats not listed here fall through to the parsed type.
                case "PDF_417":
                case "EAN_13":
                case "EAN_8":
                case "DATA_MATRIX":
                case "CODABAR":
                case "CODE_39":
                case "CODE_93":
                case "CODE_128":
                case "ITF":
                case "AZTEC":
                case "UPC_E":
                case "UPC_A":
                    barcodeType = "Product";
                    break;
                default:
                    ParsedResultType type = parsedResult.getType();
                    // The parsed type picks the label. A type not listed gives Text.
                    if (type == ParsedResultType.PRODUCT) {
                        barcodeType = "Product";
                    } else if (type == ParsedResultType.TEXT) {
                        barcodeType = "Text";
                    } else if (type == ParsedResultType.EMAIL_ADDRESS) {
                        barcodeType = "E_mail";
                    } else if (type == ParsedResultType.TEL) {
                        barcodeType = "Tel";
                    } else if (type == ParsedResultType.SMS) {
                        barcodeType = "SMS";
                    } else if (type == ParsedResultType.WIFI) {
                        barcodeType = "Wi-Fi";
                    } else if (type == ParsedResultType.URI) {
                        barcodeType = "URL";
                    } else {
                        barcodeType = "Text";
                    }
                    break;
            }
        }
        return barcodeType;
    }

    /**
     * Maps the ZXing format to the display name stored in the format column; formats without a
     * case, such as MAXICODE or RSS_14, give null.
     */
    private static String getFormatString(BarcodeFormat barcodeFormat) {

        String barcodeFormatString = null;

        switch (barcodeFormat.toString()) {

            case "EAN_8":
                barcodeFormatString = "EAN8 code";
                break;

            case "EAN_13":
                barcodeFormatString = "EAN13";
                break;

            case "UPC_A":
                barcodeFormatString = "UPCCODE_A";
                break;

            case "UPC_E":
                barcodeFormatString = "UPCCODE_E";
                break;

            case "CODE_39":
                barcodeFormatString = "CODE39";
                break;

            case "CODE_93":
                barcodeFormatString = "CODE93";
                break;

            case "CODE_128":
                barcodeFormatString = "CODE128";
                break;

            case "DATA_MATRIX":
                barcodeFormatString = "DATAMATRIX code";
                break;

            case "PDF_417":
                barcodeFormatString = "PDF417 code";
                break;

            case "ITF":
                barcodeFormatString = "ITF14 code";
                break;

            case "CODABAR":
                barcodeFormatString = "CODABAR";
                break;

            case "QR_CODE":
                barcodeFormatString = "QR code";
                break;

            case "AZTEC":
                barcodeFormatString = "AZTEC code";
                break;
        }
        return barcodeFormatString;
    }

    /**
     * Builds a one-stream pool on the media stream, the same stream whose volume handleResult
     * reads, and starts loading the beep; the returned id is what play uses. It needs appContext,
     * so it can only run after onActivityCreated has set it.
     */
    public final void initBeepSound() {
        SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
        soundPoolBuilder.setMaxStreams(1);
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        soundPoolBuilder.setAudioAttributes(audioAttributesBuilder.build());
        this.soundPool = soundPoolBuilder.build();
        this.beepSoundId = this.soundPool.load(this.appContext, R.raw.beep, 1);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Before API 33 the picker needs storage access. The explanation dialog appears only when
        // both read and write are denied, so either grant is enough; from API 33 the picker opens
        // directly.
        if (id == R.id.scan_iv_gallery || id == R.id.scan_ll_gallery || id == R.id.scan_four_iv_gallery || id == R.id.scan_three_ll_gallery) {
            if (Build.VERSION.SDK_INT < 33) {
                int writeExternalStoragePermission =
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readExternalStoragePermission =
                        ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED
                        && readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    HistoryStore listener = new HistoryStore(this, 23);
                    PermissionDialog dialog = new PermissionDialog(this.appContext, R.style.dialogTheme,
                            getString(R.string.scan_dialog_gallery_title), getString(R.string.scan_dialog_gallery_message), listener);
                    dialog.show();
                    return;
                }
            }
            openGallery();
        } else if (id == R.id.scan_iv_flash) {
            // This flash button toggles without a permission check, unlike the two below, which
            // fall back to the camera dialog when access is missing.
            toggleFlash();
        } else if (id == R.id.scan_four_iv_flash || id == R.id.scan_three_ll_flash) {
            if (ContextCompat.checkSelfPermission(this.appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                toggleFlash();
            } else {
                showCameraPermissionDialog();
            }
        } else if (id == R.id.scan_ll_camera) {
            // Both camera prompts open the same explanation dialog through
            // showCameraPermissionDialog.
            showCameraPermissionDialog();
        } else if (id == R.id.scan_four_ll_camera) {
            showCameraPermissionDialog();
        } else if (id == R.id.scan_rl_batch_scan) {
            // Tapping the batch counter ends the batch and, on a MainActivity host, moves to the
            // history tab and its first page.
            setBatchMode(false);
            if (mainNavigator != null && mainNavigator.activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mainNavigator.activity;
                mainActivity.onNavItemSelected(com.fast.qrscanner.R.id.ll_navbar_history);
                mainActivity.historyFragment.viewPager.setCurrentItem(0);
            }
        } else if (id == R.id.scan_three_iv_setting) {
            // Opens the settings screen from the host activity held by mainNavigator.
            Activity mainActivity = (Activity) mainNavigator.activity;
            ActivityNavigator.navigate(mainActivity, new Intent(mainActivity, SettingActivity.class));
        } else if (id == R.id.scan_four_iv_close_batch_mode) {
            // Closing batch mode turns it off in preferences as well, hides the banner, clears the
            // counter and confirms with a toast.
            bulkScan = false;
            preferences.edit().putBoolean("preferences_bulk_scan", false).apply();
            if (batchModeLayout.getVisibility() == View.VISIBLE) {
                batchModeLayout.setVisibility(View.GONE);
            }
            setBatchMode(false);
            Toast.makeText(appContext, getString(R.string.batch_mode_is_off), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.scan_three_ll_batch) {
            // Flips and persists batch mode. Turning it off also ends the current batch, and the
            // icon follows the new state.
            bulkScan = !bulkScan;
            preferences.edit().putBoolean("preferences_bulk_scan", bulkScan).apply();
            if (!bulkScan) {
                setBatchMode(false);
            }
            if (bulkScan) {
                threeBatchIcon.setImageResource(R.drawable.ic_scan_mode_batch_selected);
            } else {
                threeBatchIcon.setImageResource(R.drawable.ic_scan_mode_batch);
            }
        } else {
            if (id == R.id.iv_camera_zoom_out) {
                if (cameraZoomSeekBar.getProgress() != 0 && cameraController != null) {
                    // Each tap moves a tenth of the bar's range, clamped to its ends: with a
                    // maximum of 100, progress 5 zooms out to 0 and progress 95 zooms in to 100.
                    // The same value goes to the camera and to the bar.
                    int progress = this.cameraZoomSeekBar.getProgress() - (cameraZoomSeekBar.getMax() / 10);

                    if (progress < 0) {
                        progress = 0;
                    }

                    cameraController.setZoom(progress);
                    cameraZoomSeekBar.setProgress(progress);
                }
            } else if (id == R.id.iv_camera_zoom_in && cameraZoomSeekBar.getProgress() != cameraZoomSeekBar.getMax() && cameraController != null) {
                int progress = cameraZoomSeekBar.getProgress() + (cameraZoomSeekBar.getMax() / 10);
                if (progress > cameraZoomSeekBar.getMax()) {
                    progress = cameraZoomSeekBar.getMax();
                }
                cameraController.setZoom(progress);
                cameraZoomSeekBar.setProgress(progress);
            }
        }
    }

    /**
     * Asks the controller for the opposite torch state first; if that throws, the catch leaves
     * flashOn and the icon unchanged. Otherwise the icon for the active layout and the flag flip
     * to match.
     */
    public final void toggleFlash() {
        try {
            cameraController.setTorch(!this.flashOn);
            if (this.flashOn) {
                if (!threeModeLayout) {
                    flashIcon.setImageResource(R.drawable.ic_scan_flashlight_default);
                } else {
                    threeFlashIcon.setImageResource(R.drawable.ic_home_tab_flash_off);
                }
                flashOn = false;
            } else {
                if (!threeModeLayout) {
                    flashIcon.setImageResource(R.drawable.ic_scan_flashlight_on);
                } else {
                    threeFlashIcon.setImageResource(R.drawable.ic_home_tab_flash_on);
                }
                flashOn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, it shows the counter, counts one more scan (0 becomes 1) and reschedules the
     * batch timeout. With false, it hides the counter and resets the count and stored texts, but
     * only when the counter is visible, so a hidden counter keeps its count.
     */
    public final void setBatchMode(boolean enable) {
        if (enable) {
            if (batchScanLayout.getVisibility() == View.GONE) {
                batchScanLayout.setVisibility(View.VISIBLE);
            }
            if (batchCount == 0) {
                batchNumberView.setText("1");
                batchCount = 1;
            } else {
                batchCount++;
                batchNumberView.setText(String.valueOf(this.batchCount));
            }
            if (resetHandler != null) {
                resetHandler.removeCallbacksAndMessages(null);
                this.lastScanTime = System.currentTimeMillis();
                // The timeout restarts on every batch scan: after 180000 ms (three minutes) with
                // no further scan, ScannerTask code 1 runs.
                resetHandler.postDelayed(new ScannerTask(this, 1), 180000L);
                return;
            }
            return;
        }
        if (batchScanLayout.getVisibility() == View.VISIBLE) {
            batchScanLayout.setVisibility(View.GONE);
            batchCount = 0;
            if (!batchResults.isEmpty()) {
                batchResults.clear();
            }
            batchNumberView.setText("1");
        }
    }

    /**
     * Sets the ads helper's skipAppOpenAdOnce flag, then launches a GET_CONTENT picker for any
     * image type; the chosen image comes back to onActivityResult under code 100.
     */
    public final void openGallery() {
        Application app = hostActivity.getApplication();
        AdsHelper.getInstance(app).skipAppOpenAdOnce = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    /**
     * Shows the camera explanation dialog; its MainNavigator listener is built with this fragment
     * and the value 24.
     */
    public final void showCameraPermissionDialog() {
        MainNavigator listener = new MainNavigator(this, 24);
        PermissionDialog dialog = new PermissionDialog(this.appContext, R.style.dialogTheme,
                getString(R.string.scan_dialog_camera_title), getString(R.string.scan_dialog_camera_message), listener);
        dialog.show();
    }
}
