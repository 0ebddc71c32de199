/*
 * Runs a full-screen camera barcode scanner inside a fragment, and also decodes images picked from
 * the gallery. Lifecycle callbacks (onActivityCreated, onResume, onPause, onHiddenChanged) and the
 * SurfaceHolder callbacks decide when startCamera and releaseCamera run. Those calls are gated by
 * the shared surfaceReady, permissionRequested, previewActive and skipNextPause flags. Decoded
 * codes reach handleScanResult either from ScanResultView through onScanResult or from
 * onActivityResult after a gallery pick; it classifies the text, writes a row to the history
 * database and then either finishes or, in bulk mode, restarts the camera. Permission results open
 * rationale or settings dialogs whose listeners receive this fragment.
 */
package com.qr.barcode.scannerlibrary.ui;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import b.i.b.a.a.f.h;
import barcode.scanner.library.core.callback.ScanResultCallback;
import barcode.scanner.library.core.callback.ScanStateListener;
import barcode.scanner.library.core.camera.CameraHandler;
import barcode.scanner.library.core.camera.CameraManager;
import barcode.scanner.library.core.data.db.HistoryDatabase;
import barcode.scanner.library.core.data.db.HistoryRecord;
import barcode.scanner.library.core.data.history.HistoryItem;
import barcode.scanner.library.core.data.history.HistoryManager;
import barcode.scanner.library.core.dialog.CameraRationaleApplyListener;
import barcode.scanner.library.core.dialog.CameraRationaleExitListener;
import barcode.scanner.library.core.dialog.CameraSettingsExitListener;
import barcode.scanner.library.core.dialog.CameraSettingsListener;
import barcode.scanner.library.core.dialog.GalleryRationaleApplyListener;
import barcode.scanner.library.core.dialog.GallerySettingsCancelListener;
import barcode.scanner.library.core.dialog.GallerySettingsListener;
import barcode.scanner.library.core.permission.Permissions;

import com.fenvaro.tools.barcodelibrary.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.qr.barcode.scannerlibrary.hmsscan.ScanResultView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves at once as the surface callback, the scan result callback for ScanResultView and the
 * click listener for the flash, gallery and back buttons. All views, flags and helpers live in
 * public fields shared across these roles.
 */
public class ScannerFragment extends Fragment implements SurfaceHolder.Callback,
        ScanResultCallback,
        View.OnClickListener {

    // UI components for display and interaction
    public SurfaceView surfaceView;                                         // Surface for camera preview
    public View rootView;                                                   // Root view of the fragment
    public RelativeLayout functionsFrame;                                  // Container for UI interaction buttons
    public ImageView bitmapView;                                           // ImageView to display scanned bitmap
    public ScanResultView resultView;                                      // Custom view for scan results

    public ImageView flashView;                                             // Flashlight button
    public ImageView galleryView;                                           // Gallery open icon
    public ImageView backView;                                              // Button to return to camera preview
    public ImageView scanLineView;                                          // Animated scanning line
    /**
     * Built lazily in startCamera, and set back to null whenever onPause or onHiddenChanged stops
     * it, so the next start creates a fresh animation.
     */
    public AnimatorSet scanAnimator;                                     // Animator for scanning line

    // Screen dimensions and animation limits
    public int screenHeight, screenWidth;
    /**
     * Set in onActivityCreated to 3/20 and 11/20 of the screen height; the scan line animates its
     * translationY between these two values.
     */
    public int scanLineStartY, scanLineEndY;
    public int lastScanIndex;

    // State flags and configs
    public boolean flashOn = false;                                          // Flashlight status
    /**
     * Set when the fragment is hidden, because onHiddenChanged already did the camera cleanup; the
     * next onPause sees it, skips the duplicate cleanup and clears it.
     */
    public boolean skipNextPause = false;                                  // Skip the next pause cleanup once
    public boolean surfaceReady = false;                                    // Surface is ready for rendering
    /**
     * True while a camera permission request is outstanding; it blocks repeated requests in
     * checkCameraPermission and camera starts in surfaceCreated until a grant, a hide or a missing
     * surface clears it.
     */
    public boolean permissionRequested = false;                             // Has permission request been sent
    public boolean fromGallery = false;                                     // Did scan come from gallery
    /**
     * Set by onScanResult for camera decodes and cleared by resetScanView; onResume and bulk mode
     * use it to know that the overlay still shows a result.
     */
    public Boolean hasDecoded = false;                                      // Scan decoded
    public Bitmap scannedBitmap;                                            // Bitmap picked from the gallery

    public SharedPreferences preferences;                         // User settings
    public SoundPool soundPool;                                   // Beep sound manager

    public SurfaceHolder surfaceHolder;                                     // Surface holder for camera preview
    /**
     * Exists only between a successful startCamera and the next releaseCamera.
     */
    public CameraHandler commonHandler;                  // Handler for camera logic
    /**
     * When false, onResume shows the stored result bitmap instead of reopening the camera;
     * handleScanResult and resumePreview set it back to true.
     */
    public Boolean previewActive = true;                                    // Is camera preview active
    /**
     * Refreshed from preferences by loadPreferences before feedback is played.
     */
    public boolean playBeep, vibrate, bulkScan;
    public int beepSoundId;

    public ScanStateListener scanCallback;                                // Public callback interface

    public CameraManager cameraManager; // Manages camera hardware


    /**
     * Starts the camera with the provided SurfaceHolder and initializes scanning components.
     *
     * @param holder The SurfaceHolder used for displaying camera preview.
     */
    public final void startCamera(SurfaceHolder holder) {
        // Ensure fragment is attached before starting camera
        if ((getActivity() == null) && (getContext() == null)) {
            return;
        }

        // Closing first means a repeated call, for example from bulk mode or resumePreview, never
        // opens a camera that is already open, and it drops the old handler together with its
        // queued messages.
        releaseCamera(); // Release any existing camera resources

        // A failed open is logged, and neither the handler nor the scan line animation starts
        // over the dead preview.
        try {
            // Open the camera with specified dimensions
            cameraManager.openCamera(holder, screenWidth, screenHeight);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Because releaseCamera ran above, the field is null here, so every successful open gets a
        // new handler bound to the same CameraManager.
        if (commonHandler == null) {
            // Initialize camera handler
            commonHandler = new CameraHandler(this, cameraManager);
        }

        // Show scanning line animation if it's currently hidden
        if (scanLineView.getVisibility() == View.GONE) {
            // The animation only starts when the line was hidden, which onPause and
            // onHiddenChanged arrange; a visible line means the earlier animation is still running
            // and is left alone.
            scanLineView.setVisibility(View.VISIBLE);
            if (scanAnimator == null) {
                // Vertical translation animation for the scan line
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(scanLineView, "translationY", scanLineStartY, scanLineEndY);
                // Fade-in/fade-out animation for the scan line
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(scanLineView, "alpha", 0, 1, 1, 1, 1, 1, 0);
                // Infinite loop for both animations
                translateAnim.setRepeatCount(ValueAnimator.INFINITE);
                // Only the child animators repeat; the set itself plays once, with both children
                // running endlessly in parallel.
                alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
                // Combine animations and start
                scanAnimator = new AnimatorSet();
                // The 3000 ms set duration overrides both children's durations, so one sweep from
                // scanLineStartY to scanLineEndY takes three seconds. The seven alpha keyframes
                // keep the line opaque except near the start and end of each sweep.
                scanAnimator.setDuration(3000);
                scanAnimator.playTogether(translateAnim, alphaAnim);
                scanAnimator.start();
            }
        }
    }


    /**
     * Handles the scanned result from a camera or gallery scan.
     *
     * @param result The HmsScan object containing scan details.
     * @param bitmap The bitmap of the scanned image.
     */
    public void handleScanResult(HmsScan result, Bitmap bitmap) {
        // Check if context is available before proceeding
        if (getContext() == null) {
            return;
        }

        // Load preferences and play feedback (sound/vibration)
        if (previewActive) {
            // Settings are reread here so that a change to beep, vibration or bulk mode applies to
            // the next scan; when previewActive is false no feedback plays and bulkScan keeps its
            // last loaded value.
            loadPreferences();
            playFeedback();
        }

        // The bitmap argument is recycled when this method ends, so callers must not draw or reuse
        // it afterwards.
        String text = result.getOriginalValue();
        // The timestamp is stored as a short, locale-formatted date and time string rather than a
        // numeric time.
        String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(System.currentTimeMillis()));

        Context context = getContext();
        // Classification runs in a fixed order and the first match wins. Six prefixes are tested
        // on a leading window of the text, then a mail prefix, then contact-card markers anywhere
        // in the text, and only then the decoder's own form for QR and retail codes. Each prefix
        // test needs the text to be strictly longer than its window. A 13-character text therefore
        // skips the first test even if it equals the prefix, while a 30-character text whose first
        // 13 characters contain that string is labelled by the first branch.
        String type;

        // Categorize the scanned content
        if (text.length() > 13 && text.substring(0, 13).contains(context.getString(R.string.facebook_qr_code_format))) {
            type = "Facebook";
        } else if (text.length() > 24 && text.substring(0, 24).contains(context.getString(R.string.youtube_qr_code_format))) {
            type = "Youtube";
        } else if (text.length() > 22 && text.substring(0, 22).contains(context.getString(R.string.paypal_qr_code_format))) {
            type = "Paypal";
        } else if (text.length() > 26 && text.substring(0, 26).contains(context.getString(R.string.instagram_qr_code_format))) {
            type = "Instagram";
        } else if (text.length() > 27 && text.substring(0, 27).contains(context.getString(R.string.twitter_qr_code_format))) {
            type = "Twitter";
        } else if (text.length() > 23 && text.substring(0, 23).contains(context.getString(R.string.whatsapp_qr_code_format))) {
            type = "WhatsApp";
        } else if (text.length() > 10 && text.substring(0, 10).contains(context.getString(R.string.email_msg_qr_code_format))) {
            type = "E_mail";
        } else if (text.contains(context.getString(R.string.me_card_qr_code_format)) || text.contains(context.getString(R.string.create_contacts_begin))) {
            // A text carrying a contact-card marker counts as "MyCard" only when it also contains
            // the note marker; otherwise it is "Contacts".
            type = text.contains(context.getString(R.string.note_qr_code_format)) ? "MyCard" : "Contacts";
        } else if (result.getScanType() == HmsScanBase.QRCODE_SCAN_TYPE) {
            // QR results that matched none of the text markers fall back to the decoder's content
            // form; pure text and any form not listed both become "Text".
            type = (result.getScanTypeForm() == HmsScan.PURE_TEXT_FORM) ? "Text" :
                    (result.getScanTypeForm() == HmsScan.EVENT_INFO_FORM) ? "EVENT_INFO" :
                            (result.getScanTypeForm() == HmsScan.CONTACT_DETAIL_FORM) ? "Contacts" :
                                    (result.getScanTypeForm() == HmsScan.DRIVER_INFO_FORM) ? "DRIVER_INFO" :
                                            (result.getScanTypeForm() == HmsScan.EMAIL_CONTENT_FORM) ? "E_mail" :
                                                    (result.getScanTypeForm() == HmsScan.LOCATION_COORDINATE_FORM) ? "LOCATION_COORDINATE" :
                                                            (result.getScanTypeForm() == HmsScan.TEL_PHONE_NUMBER_FORM) ? "Tel" :
                                                                    (result.getScanTypeForm() == HmsScan.SMS_FORM) ? "SMS" :
                                                                            (result.getScanTypeForm() == HmsScan.WIFI_CONNECT_INFO_FORM) ? "Wi-Fi" :
                                                                                    (result.getScanTypeForm() == HmsScan.URL_FORM) ? "URL" : "Text";
        } else if (result.getScanType() == HmsScanBase.EAN13_SCAN_TYPE) {
            // EAN-13 results split into ISBN and article numbers; any other form is plain text.
            type = (result.getScanTypeForm() == HmsScan.ISBN_NUMBER_FORM) ? "ISBN" :
                    (result.getScanTypeForm() == HmsScan.ARTICLE_NUMBER_FORM) ? "Product" : "Text";
        } else if (result.getScanType() == HmsScanBase.EAN8_SCAN_TYPE ||
                result.getScanType() == HmsScanBase.UPCCODE_A_SCAN_TYPE ||
                result.getScanType() == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            // These shorter retail formats have no ISBN case, so only article numbers become
            // "Product".
            type = (result.getScanTypeForm() == HmsScan.ARTICLE_NUMBER_FORM) ? "Product" : "Text";
        } else {
            // Every other symbology, such as Code 128 or Data Matrix, is stored as "Text" whatever
            // it contains.
            type = "Text";
        }

        // Stays null for scan types missing from the chain below, and that null is written to the
        // format column as is.
        String codeFormat = null;
        // Identify code format
        if (result.getScanType() == HmsScanBase.QRCODE_SCAN_TYPE) {
            codeFormat = "QR code";
        } else if (result.getScanType() == HmsScanBase.AZTEC_SCAN_TYPE) {
            codeFormat = "AZTEC code";
        } else if (result.getScanType() == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
            codeFormat = "DATAMATRIX code";
        } else if (result.getScanType() == HmsScanBase.PDF417_SCAN_TYPE) {
            codeFormat = "PDF417 code";
        } else if (result.getScanType() == HmsScanBase.CODE93_SCAN_TYPE) {
            codeFormat = "CODE93";
        } else if (result.getScanType() == HmsScanBase.CODE39_SCAN_TYPE) {
            codeFormat = "CODE39";
        } else if (result.getScanType() == HmsScanBase.CODE128_SCAN_TYPE) {
            codeFormat = "CODE128";
        } else if (result.getScanType() == HmsScanBase.EAN13_SCAN_TYPE) {
            codeFormat = "EAN13 code";
        } else if (result.getScanType() == HmsScanBase.EAN8_SCAN_TYPE) {
            codeFormat = "EAN8 code";
        } else if (result.getScanType() == HmsScanBase.ITF14_SCAN_TYPE) {
            codeFormat = "ITF14 code";
        } else if (result.getScanType() == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
            codeFormat = "UPCCODE_A";
        } else if (result.getScanType() == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            codeFormat = "UPCCODE_E";
        } else if (result.getScanType() == HmsScanBase.CODABAR_SCAN_TYPE) {
            codeFormat = "CODABAR";
        }

        // Save bitmap to local storage
        String imagePath = h.a(getContext(), bitmap, true);
        // Save result to history
        HistoryRecord record = new HistoryRecord();
        // The record object only gathers the five values; the row itself is written from the
        // ContentValues built below.
        record.text = text;
        record.time = time;
        record.path = imagePath;
        record.format = codeFormat;
        record.type = type;
        HistoryDatabase historyDatabase = HistoryDatabase.getInstance(getContext());
        ContentValues values = new ContentValues();
        values.put("text", record.text);
        values.put("time", record.time);
        values.put("path", record.path);
        values.put("format", record.format);
        values.put("type", record.type);
        // The keys must match the column names of the scanHistory table. The row id that insert
        // returns is not used, so the steps below run whether or not a row was written.
        historyDatabase.database.insert("scanHistory", null, values);
        // Retrieve the latest history item and update it
        HistoryManager historyManager = HistoryManager.getInstance(getContext());
        // The manager's list is read at index 0, and that first item is passed on together with
        // its value; the list must not be empty at this point.
        HistoryItem historyItem = (HistoryItem) ((ArrayList) historyManager.getItems()).get(0);
        h.a(historyItem, historyManager, 1, historyItem.value);

        // Mark the preview as active
        if (!previewActive) {
            previewActive = true;
        }

        // Handle scanning behavior based on bulk scan settings
        if (!bulkScan) {
            // Single scan mode
            if (scanCallback != null) {
                // In single mode the camera is not restarted here; the listener decides what
                // follows the finished scan.
                scanCallback.onScanCompleted();
            }
            if (!fromGallery) {
                // For camera scans the result overlay is emptied half a second later, so the
                // highlight stays visible briefly; gallery results keep their overlay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultView.animationDrawable.a();
                        resultView.clearResults();
                    }
                }, 500);
            }
            // Cleared in both modes, so the next result counts as a camera scan unless
            // onActivityResult sets the flag again.
            fromGallery = false;
        } else {
            // Batch mode: resume camera preview immediately
            if (!fromGallery) {
                // Bulk camera scans restart at once: the flash is switched off, the overlay is
                // reset if a camera decode set hasDecoded, and startCamera reopens on the saved
                // holder.
                turnOffFlash();
                if (hasDecoded) {
                    // Reset scan UI and start camera again
                    resetScanView();
                }
                // startCamera closes the old camera and handler itself, so restarting over a live
                // preview needs no separate release here.
                startCamera(surfaceHolder);
            }
            if (scanCallback != null) {
                // Each batch item is reported to the listener and by a toast; gallery picks in
                // bulk mode get only these, without a camera restart.
                scanCallback.onBatchScanned();
            }
            Toast.makeText(getContext().getApplicationContext(), R.string.scan_batch_identification, Toast.LENGTH_SHORT).show();

            fromGallery = false;
        }

        // Free memory
        bitmap.recycle();
    }

    /**
     * Opens the device's image gallery for selecting an image to scan.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*"); // Restrict selection to image files
        // Request code 100 is the one onActivityResult matches to decode the chosen image.
        startActivityForResult(intent, 100); // Start activity and expect result
    }


    /**
     * Plays feedback (beep sound and/or vibration) after scan result is found.
     */
    public void playFeedback() {
        if (getActivity() == null) {
            return;
        }
        // Returning early when the audio service is missing also skips the vibration.
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService == null) {
            return;
        }

        if (playBeep) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The beep follows the current media volume as a fraction of its maximum. For example,
            // volume 5 of 15 plays at about 0.33 on both channels, and a muted stream gives 0.
            final float volume = (float) audioService.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Priority 0 and loop 0 play the sound once at the normal rate of 1.0.
            soundPool.play(beepSoundId, volume, volume, 0, 0, 1.0f);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // A fixed 200 ms pulse.
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * Loads user preferences related to scanning behavior.
     */
    public void loadPreferences() {
        // Reads from the "QrCode" preferences opened in onActivityCreated, so it must not run
        // before that. Missing keys default to beep on, vibration on and bulk mode off.
        playBeep = preferences.getBoolean("preferences_play_beep", true);
        vibrate = preferences.getBoolean("preferences_vibrate", true);
        bulkScan = preferences.getBoolean("preferences_bulk_scan", false);
    }

    /**
     * Resumes the camera preview after scanning.
     */
    public void resumePreview() {
        // Reached from the back button; it leaves the result view and returns to live scanning.
        if (!previewActive) {
            previewActive = true;
        }
        // Reset UI state and restart camera
        resetScanView();
        // The UI is reset before the camera restarts, so the overlay and buttons are restored by
        // the time the preview appears.
        startCamera(surfaceHolder);
    }

    /**
     * Resets the scanner UI to its initial state.
     */
    public final void resetScanView() {
        // Hide previous bitmap if visible
        if (bitmapView.getVisibility() == View.VISIBLE) {
            // Hides the still image used for gallery or stored results, which uncovers the camera
            // surface.
            bitmapView.setVisibility(View.GONE);
        }
        // Clear overlay result graphics
        resultView.animationDrawable.a();
        // clearResults and a transparent background remove the result drawing and any tint left
        // over the preview.
        resultView.clearResults();
        resultView.setBackgroundColor(Color.TRANSPARENT);
        // Hide back button if visible
        if (backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        // Ensure flash button is visible
        if (flashView.getVisibility() == View.GONE) {
            flashView.setVisibility(View.VISIBLE);
        }
        // Ensure gallery button is visible
        if (galleryView.getVisibility() == View.GONE) {
            galleryView.setVisibility(View.VISIBLE);
        }
        // Inform callback that the scan view was reset
        if (scanCallback != null) {
            scanCallback.onScanReset();
        }
        // Clearing hasDecoded last means onResume and bulk mode will not reset the view again
        // until another camera decode.
        if (hasDecoded) {
            hasDecoded = false;
        }
    }


    /**
     * Checks if camera permission is granted. If not, requests it from the user.
     */
    public final void checkCameraPermission() {
        if (getActivity() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        // While a request is outstanding nothing happens, so repeated calls from onResume or
        // onHiddenChanged do not stack dialogs; the result handler or a hide clears the flag.
        if (!permissionRequested) {
            // Check if camera permission is already granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Marked before the request so that surfaceCreated, which may fire while the
                    // system dialog is up, does not open the camera.
                    permissionRequested = true;
                    // Code 102 is handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 102);
                } else {
                    // If the Surface has already appeared, use the Surface to start the camera
                    if (surfaceReady) {
                        // With permission held but no surface yet, nothing starts here;
                        // surfaceCreated opens the camera once the surface exists.
                        startCamera(surfaceHolder);
                    }
                }
            } else {
                // If the Surface has already appeared, use the Surface to start the camera
                if (surfaceReady) {
                    // Before API 23 the manifest grant suffices, so only surface readiness
                    // matters.
                    startCamera(surfaceHolder);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in the layout inflated by onCreateView, which must have run first.
        surfaceView = rootView.findViewById(R.id.scan_surfaceView);
        functionsFrame = rootView.findViewById(R.id.scan_rl_functions_frame);
        resultView = rootView.findViewById(R.id.scan_result_view);
        bitmapView = rootView.findViewById(R.id.scan_iv_show_bitmap);
        galleryView = rootView.findViewById(R.id.scan_iv_gallery);
        flashView = rootView.findViewById(R.id.scan_iv_flash);
        backView = rootView.findViewById(R.id.scan_iv_back);
        scanLineView = rootView.findViewById(R.id.scan_iv_line);

        if ((getActivity() == null) || (getContext() == null)) {
            return;
        }

        // Initialise CameraManager
        cameraManager = new CameraManager();
        if (getActivity().getSystemService(Context.WINDOW_SERVICE) != null) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point outPoint = new Point();
                // getRealSize reports the full display including the system bars, so the preview
                // and the overlay cover the whole screen.
                display.getRealSize(outPoint);
                screenWidth = outPoint.x;
                screenHeight = outPoint.y;

                //---------- Set the size of the camera preview image same with the screen size
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                // The existing layout params object is changed in place, and the view uses the new
                // size on its next layout pass.
                params.width = screenWidth;
                params.height = screenHeight;

                params = (RelativeLayout.LayoutParams) resultView.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;

                // The division is integer arithmetic; for a 2000 px tall screen the line runs from
                // 300 px to 1100 px.
                scanLineStartY = screenHeight * 3 / 20;
                scanLineEndY = screenHeight * 11 / 20;
            }
        }


        // Callback for SurfaceView
        surfaceHolder = surfaceView.getHolder();
        // From here on, surface creation and destruction reach this fragment, and they drive
        // surfaceReady.
        surfaceHolder.addCallback(this);

        // Camera decodes reach onScanResult through this callback.
        resultView.setScanResultCallBack(this);

        // Set the click event of Button
        galleryView.setOnClickListener(this);
        flashView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // Mode 0 is private access; loadPreferences reads the scan settings from this file.
        preferences = getContext().getSharedPreferences("QrCode", 0);

        // Initialise sound effects
        // Before the Android 5.0, constructor of the Soundpool
        // BuildVersion.SDK_INT <21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21
            SoundPool.Builder builder = new SoundPool.Builder();
            // A single stream is enough for one short beep.
            builder.setMaxStreams(1);
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attributesBuilder.build());
            soundPool = builder.build();
        } else {
            // Pre-API-21 constructor with the same single music stream.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // Loading is asynchronous; the returned id is what playFeedback plays.
        beepSoundId = soundPool.load(getContext(), R.raw.beep, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        // Code 100 comes from openGallery; code 259 leads to a fresh camera permission check.
        if (requestCode == 100) {
            // Scan the selected image
            if (data != null && getContext() != null) {
                Uri pickedImage = data.getData();
                if (pickedImage != null) {
                    HmsScan[] hmsScans = null;

                    Context context = getContext();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    // Read only the image bounds
                    String scheme = pickedImage.getScheme();
                    // Only content and file URIs are opened here. For other schemes the bounds
                    // stay unset, are not above 1024, and the image is decoded without sampling.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        InputStream stream = null;
                        try {
                            stream = context.getContentResolver().openInputStream(pickedImage);
                            // With inJustDecodeBounds set, only outWidth and outHeight are filled
                            // and no pixels are allocated.
                            BitmapFactory.decodeStream(stream, null, options);
                        } catch (Exception e) {
                            // Bounds stay unknown when the content cannot be opened
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    // Closing failures are ignored
                                }
                            }
                        }
                    }

                    int orientation = ExifInterface.ORIENTATION_UNDEFINED;

                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    // sampleSize stays a power of two and doubles until either half-dimension fits
                    // within shortest_edge. For a 4000 x 3000 image the halves are 2000 and 1500;
                    // one doubling gives 1000 and 750, so sampleSize becomes 2 and the image
                    // decodes at 2000 x 1500. A 1500 x 1200 image passes the outer test, but its
                    // halves 750 and 600 already fit, so sampleSize stays 1.
                    int sampleSize = 1;
                    int shortest_edge = 1024;
                    if (imageHeight > shortest_edge || imageWidth > shortest_edge) {
                        int halfHeight = imageHeight / 2;
                        int halfWidth = imageWidth / 2;

                        while ((halfHeight / sampleSize) > shortest_edge && (halfWidth / sampleSize) > shortest_edge) {
                            sampleSize *= 2;
                        }
                    }
                    // The same options object is reused for the real decode, now with bounds-only
                    // mode switched off.
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;

                    Bitmap bitmap = null;
                    try {
                        // Load the bitmap from the given Uri
                        bitmap = h.a(context, pickedImage, options);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // A failed decode leaves both bitmap and scannedBitmap null, which later skips
                    // decoding and ends in the failure toast.
                    scannedBitmap = bitmap;

                    // And then rotate the bitmap to the right orientation
                    Bitmap rotatedBitmap = scannedBitmap;
                    try {
                        context = getContext();
                        // EXIF orientation is read only when a path comes back; otherwise the
                        // bitmap is scanned without rotation.
                        String realPathFromURI = h.a(context, pickedImage);
                        if (realPathFromURI != null) {
                            int rotationAngle = 0;
                            try {
                                ExifInterface exif = new ExifInterface(realPathFromURI);
                                // Only the three pure rotations are honoured; mirrored
                                // orientations and a missing tag leave the angle at 0.
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                    rotationAngle = 90;
                                }
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                    rotationAngle = 180;
                                }
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                    rotationAngle = 270;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (rotationAngle != 0) {
                                rotatedBitmap = h.a(rotatedBitmap, rotationAngle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rotated bitmap replaces the field, so scannedBitmap holds exactly what
                    // is scanned and what onPause or onHiddenChanged later recycle.
                    scannedBitmap = rotatedBitmap;

                    if (scannedBitmap != null) {
                        try {
                            // Retrieve the scanning analysis
                            hmsScans = ScanUtil.decodeWithBitmap(getContext(), scannedBitmap, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).setPhotoMode(true).create());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the first result counts, and only when it carries non-empty text.
                    if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                        // Set before handleScanResult so that method skips the camera restart and
                        // the delayed overlay clear that apply to camera scans.
                        fromGallery = true;
                        handleScanResult(hmsScans[0], scannedBitmap);
                    } else {
                        // The same toast covers unreadable images, failed decodes and images
                        // without a code.
                        Toast.makeText(getContext().getApplicationContext(), R.string.scan_failed, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else if (requestCode == 259) {
            // Open the camera again in case there is authorisation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Still denied, so the camera permission is requested again with code 102.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 102);
                } else {
                    if (surfaceReady) {
                        startCamera(surfaceHolder);
                    } else {
                        // Without a surface the camera cannot start yet; clearing the flag lets
                        // surfaceCreated open it later.
                        permissionRequested = false;
                    }
                }
            } else {
                if (surfaceReady) {
                    startCamera(surfaceHolder);
                } else {
                    permissionRequested = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.scan_iv_gallery) {
            // Open the local picture in gallery
            if (getActivity() == null) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writePermissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

                // The gallery opens if either storage permission is granted; only when both are
                // missing is the STORAGE set requested with code 1.
                if ((writePermissionCheck != PackageManager.PERMISSION_GRANTED) && (readPermissionCheck != PackageManager.PERMISSION_GRANTED)) {
                    // No permission to open the picture in gallery
                    ActivityCompat.requestPermissions(getActivity(), Permissions.STORAGE, 1);
                } else {
                    openGallery();
                }
            } else {
                openGallery();
            }
        } else if (viewId == R.id.scan_iv_flash) {
            // Open/close the flashlight
            try {
                // The camera is toggled before the flag and icon change; if the call throws, both
                // stay as they were.
                cameraManager.setFlashlight(!flashOn);
                if (flashOn) {
                    flashView.setImageResource(R.drawable.ic_scan_flashlight_default);
                    flashOn = false;
                } else {
                    flashView.setImageResource(R.drawable.ic_scan_flashlight_on);
                    flashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.scan_iv_back) {
            // Continue scanning
            resumePreview();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // While the surface still exists, the callback stays registered; otherwise it is removed
        // and the holder reference dropped.
        if (!surfaceReady) {
            // Remove the callback when the surface is not available
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
        // The overlay's animation state is emptied and released, and the reference is then
        // cleared.
        if (resultView.animationDrawable != null) {

            resultView.animationDrawable.c.b_4.clear();
            resultView.animationDrawable.c.a.clear();
            resultView.animationDrawable.c.a.add(resultView.animationDrawable.h);
            resultView.animationDrawable.a();
            resultView.animationDrawable.b();
            resultView.animationDrawable = null;
        }

        if (soundPool != null) {
            // Releasing the pool frees the loaded beep, and the field is nulled along with it.
            soundPool.release();
            soundPool = null;
        }


        if (cameraManager != null) {
            cameraManager = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Becoming visible rechecks the permission, which reopens the camera if the surface is
            // still there.
            checkCameraPermission();
            skipNextPause = false;
        } else {
            // Hiding does the same cleanup as onPause: flash off, camera and handler released,
            // scan line stopped and hidden, gallery bitmap recycled.
            turnOffFlash();

            // Release Camera while interface is the background of application
            releaseCamera();

            if (scanAnimator != null) {
                scanAnimator.cancel();
                scanAnimator = null;
            }
            if (scanLineView.getVisibility() == View.VISIBLE) {
                scanLineView.setVisibility(View.GONE);
            }
            if (scannedBitmap != null) {
                scannedBitmap.recycle();
                scannedBitmap = null;
            }

            // Marks the cleanup as done so the next onPause does not repeat it.
            skipNextPause = true;
            // Clears any outstanding request, so the next show asks again or starts the camera.
            permissionRequested = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Regular pauses release every camera resource; the branch is skipped once right after a
        // hide, because onHiddenChanged already did that work.
        if (!skipNextPause) {
            turnOffFlash();

            // Release Camera while interface is the background of application
            releaseCamera();

            if (scanAnimator != null) {
                scanAnimator.cancel();
                scanAnimator = null;
            }
            if (scanLineView.getVisibility() == View.VISIBLE) {
                scanLineView.setVisibility(View.GONE);
            }
            if (scannedBitmap != null) {
                scannedBitmap.recycle();
                scannedBitmap = null;
            }
        } else {
            skipNextPause = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ((getActivity() == null) && (getContext() == null)) {
            return;
        }

        // Code 1 is the storage request from the gallery button; code 102 is the camera request.
        if (requestCode == 1) {
            boolean flag = true;
            // The loop stops at the first denial and shows one dialog. When every entry is
            // granted, or the array is empty, flag stays true.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // If the system would still show its prompt, the dialog offers to ask again;
                    // otherwise it points to the settings screen instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        int title = R.string.scan_dialog_gallery_title;
                        int message = R.string.scan_dialog_gallery_message;
                        int positive = R.string.apply;
                        int negative = R.string.cancel;

                        new AlertDialog.Builder(getContext(), R.style.dialogTheme)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(positive, new GalleryRationaleApplyListener(this))
                                .setNegativeButton(negative, null)
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        int title = R.string.scan_dialog_gallery_title;
                        int message = R.string.scan_dialog_gallery_message;
                        int positive = R.string.setup;
                        int negative = R.string.cancel;

                        new AlertDialog.Builder(getContext(), R.style.dialogTheme)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(positive, new GallerySettingsListener(this))
                                .setNegativeButton(negative, new GallerySettingsCancelListener(this))
                                .setCancelable(false)
                                .create()
                                .show();
                    }

                    flag = false;
                    break;
                }
            }

            // The gallery opens straight away once storage access is granted.
            if (flag) {
                openGallery();
            }
        } else if (requestCode == 102) {
            // For API 23+ you need to request the camera permission at runtime.
            boolean flag = true;
            // Same pattern for the camera, except that the negative buttons use exit listeners
            // instead of a plain cancel.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        int title = R.string.scan_dialog_camera_title;
                        int message = R.string.scan_dialog_camera_message;
                        int positive = R.string.apply;
                        int negative = R.string.exit;

                        new AlertDialog.Builder(getContext(), R.style.dialogTheme)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(positive, new CameraRationaleApplyListener(this))
                                .setNegativeButton(negative, new CameraRationaleExitListener(this))
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        int title = R.string.scan_dialog_camera_title;
                        int message = R.string.scan_dialog_camera_message;
                        int positive = R.string.setup;
                        int negative = R.string.exit;

                        new AlertDialog.Builder(getContext(), R.style.dialogTheme)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(positive, new CameraSettingsListener(this))
                                .setNegativeButton(negative, new CameraSettingsExitListener(this))
                                .setCancelable(false)
                                .create()
                                .show();

                    }

                    flag = false;
                    break;
                }
            }
            // The camera is not started here; clearing the flag lets checkCameraPermission or
            // surfaceCreated start it on their next call.
            if (flag) {
                // When camera authorisation is granted by user
                permissionRequested = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment stays idle; onHiddenChanged handles the change to visible.
        if (!isHidden()) {
            if (previewActive) {
                // A decoded result left from before the pause is cleared before scanning resumes.
                if (hasDecoded) {
                    resetScanView();
                }

                checkCameraPermission();
            } else {
                // With the preview inactive, the last result bitmap is shown full-screen instead
                // of the live camera.
                if (bitmapView.getVisibility() == View.GONE) {
                    bitmapView.setVisibility(View.VISIBLE);
                }

                // Load the scanned result image
                bitmapView.setImageBitmap(resultView.resultBitmap);
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Call Camera only when surface is ready for preview
        if (!surfaceReady) {
            // Further creations are ignored until surfaceDestroyed clears the flag.
            surfaceReady = true;
            // If resultBitmap keeps as background of Surface
            // The camera should not be opened again
            if (previewActive && !isHidden()) {
                // A pending permission request defers the start to the grant path.
                if (!permissionRequested) {
                    startCamera(holder);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Without a surface, checkCameraPermission and onActivityResult no longer start the
        // camera; surfaceCreated does once a surface appears.
        surfaceReady = false;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param result The contents of the barcode.
     * @param bitmap The bitmap of scanned image.
     */
    @Override
    public void onScanResult(HmsScan result, Bitmap bitmap) {
        // Marks that the overlay holds a camera result, so bulk mode and onResume reset it later.
        if (!hasDecoded) {
            hasDecoded = true;
        }

        handleScanResult(result, bitmap);
    }

    public final void turnOffFlash() {
        // Does nothing while the flash is off, so pauses and hides can call it unconditionally.
        if (flashOn) {
            cameraManager.setFlashlight(false);
            flashView.setImageResource(R.drawable.ic_scan_flashlight_default);
            flashOn = false;
        }
    }

    public final void releaseCamera() {
        if (commonHandler != null) {
            // Reset the handler state before stopping it
            if (commonHandler.scale != 1.0) {
                commonHandler.scale = 1.0;
            }

            // Stopping comes before clearing the queue, so messages posted during stop are removed
            // too; the handler is then discarded.
            commonHandler.stop();
            commonHandler.removeCallbacksAndMessages(null);
            commonHandler = null;
        }
        // The camera is closed even when no handler existed, for example after a failed open.
        cameraManager.closeCamera();
    }

}
