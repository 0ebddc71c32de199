/*
 * Pushes each value of a pinch-zoom animator into the camera's cached parameters, then passes it
 * to the scanner callback so the zoom bar follows the animation frame by frame. It needs the
 * controller to hold both an open camera and cached parameters, and does nothing otherwise.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.hardware.Camera;

import app.camera.CameraController;
import app.camera.ScannerCallback;

/**
 * Kind 0: applies each animated pinch-zoom value to the camera and reports it to the zoom bar.
 */
public final class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final CameraController controller;

    public final ScannerCallback callback;

    public ZoomUpdateListener(int kind, CameraController controller, ScannerCallback callback) {
        this.kind = kind;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Camera camera = (Camera) controller.camera;
        // Before the controller has cached parameters, or after close has cleared the camera,
        // updates are dropped instead of building fresh parameters.
        if (camera == null || controller.parameters == null) {
            return;
        }
        // The animator must yield Integer values. They are camera zoom units, not seek-bar steps.
        int zoom = (Integer) animation.getAnimatedValue();
        Camera.Parameters parameters = (Camera.Parameters) controller.parameters;
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        callback.onZoomChanged(zoom);
    }
}
