/*
 * Turns pinch gestures into single-step zoom changes on the scanner camera and animates between
 * levels. onScale goes from the activity's scanner fragment to its CameraController, which holds
 * the camera, cached parameters, the current zoom level and one reusable ValueAnimator. A
 * ZoomUpdateListener attached to that animator receives each intermediate value together with the
 * controller. The controller's zoomLevel is set to the target as soon as the animation starts, so
 * the next gesture steps from the target rather than from the animated value.
 */
package app.ui.listener;

import android.animation.ValueAnimator;
import android.hardware.Camera;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import app.animation.ZoomUpdateListener;
import app.camera.CameraController;
import app.camera.ScannerCallback;

import com.fast.qrscanner.ui.activity.MainActivity;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

public final class CameraZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final MainActivity activity;

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // A factor above 1 means the fingers moved apart since the last handled event, and one
        // below 1 means they moved together.
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        MainActivity mainActivity = this.activity;
        ScannerFragment scannerFragment = mainActivity.scannerFragment;
        if (scannerFragment != null) {
            CameraController controller = scannerFragment.cameraController;
            if (controller != null) {
                // The callback is created on each gesture and goes only to a newly built update
                // listener; the animator reuse path below keeps the first listener.
                ScannerCallback callback = new ScannerCallback(scannerFragment, 18);
                try {
                    Camera camera = (Camera) controller.camera;
                    if (camera != null) {
                        // Parameters are read from the camera once and cached on the controller,
                        // so later gestures only read getMaxZoom from the cache.
                        if (controller.parameters == null) {
                            controller.parameters = camera.getParameters();
                        }
                        int maxZoom = ((Camera.Parameters) controller.parameters).getMaxZoom();
                        // Step the zoom one level in the pinch direction, clamped to the camera's range.
                        int requested;
                        if (scaleFactor > 1.0f) {
                            requested = controller.zoomLevel + 1;
                        } else {
                            // A factor of exactly 1.0, or NaN, fails both tests, so the zoom stays
                            // unchanged and the event still counts as handled.
                            if (!(scaleFactor < 1.0f)) {
                                return true;
                            }
                            requested = controller.zoomLevel - 1;
                        }
                        // The zoom is clamped to the range 0 to maxZoom. For example, with maxZoom
                        // 30 and zoomLevel 30, spreading requests 31, which clamps to 30, equals
                        // the current level and starts no animation.
                        int target = Math.max(0, Math.min(requested, maxZoom));
                        int current = controller.zoomLevel;
                        if (current != target) {
                            ValueAnimator valueAnimator = (ValueAnimator) controller.zoomAnimator;
                            if (valueAnimator == null) {
                                ValueAnimator animator = ValueAnimator.ofInt(current, target);
                                controller.zoomAnimator = animator;
                                animator.setDuration(250L);
                                ((ValueAnimator) controller.zoomAnimator).setInterpolator(new LinearInterpolator());
                                ((ValueAnimator) controller.zoomAnimator).addUpdateListener(new ZoomUpdateListener(0, controller, callback));
                                ((ValueAnimator) controller.zoomAnimator).start();
                            } else {
                                // A running animation is cancelled first, then restarted from
                                // controller.zoomLevel, which is the previous target and not the
                                // value that was showing when it was cancelled.
                                valueAnimator.cancel();
                                ((ValueAnimator) controller.zoomAnimator).setIntValues(controller.zoomLevel, target);
                                ((ValueAnimator) controller.zoomAnimator).start();
                            }
                            controller.zoomLevel = target;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the camera calls is logged and swallowed, and the gesture is
                    // still reported as handled.
                    e.printStackTrace();
                }
            }
        }
        // Returning true tells ScaleGestureDetector the event was consumed, so the next scale
        // factor is measured from this event.
        return true;
    }

    public CameraZoomListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
