package app.camera;

import android.animation.ValueAnimator;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's back camera over android.hardware.Camera: preview, one-shot frames for the
 * decoder, torch and zoom. The zoom seek bar runs from 0 to ZOOM_STEPS; zoomLevel is in camera
 * units.
 */
public final class CameraController {

    public static final int ZOOM_STEPS = 100;

    /** The open android.hardware.Camera, or null. */
    public Object camera;

    /** Cached Camera.Parameters of the open camera, or null. */
    public Object parameters;

    public int zoomLevel;

    /** The pinch-zoom ValueAnimator, or null. */
    public Object zoomAnimator;

    public int previewWidth;

    public int previewHeight;

    public void open(SurfaceHolder holder, int screenWidth, int screenHeight) throws IOException {
        close();
        Camera c = Camera.open();
        if (c == null) {
            throw new IOException("No back camera");
        }
        camera = c;
        try {
            Camera.Parameters p = c.getParameters();
            // The preview is shown rotated by 90 degrees, so the screen height meets the frame width.
            Camera.Size best = null;
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs(size.width - screenHeight) + Math.abs(size.height - screenWidth)
                            < Math.abs(best.width - screenHeight) + Math.abs(best.height - screenWidth)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                p.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = p.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            c.setParameters(p);
            Camera.Size previewSize = c.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            c.setPreviewDisplay(holder);
            c.setDisplayOrientation(90);
            c.startPreview();
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
        parameters = null;
        zoomLevel = 0;
    }

    /** Sends the next preview frame (NV21) to handler as message what, arg1 width, arg2 height. */
    public void requestFrame(final Handler handler, final int what) {
        Camera c = (Camera) camera;
        if (c == null) {
            return;
        }
        c.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
            }
        });
    }

    public void setTorch(boolean on) {
        Camera c = (Camera) camera;
        if (c == null) {
            return;
        }
        Camera.Parameters p = params(c);
        p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        c.setParameters(p);
    }

    /** Zooms to a seek-bar position (0..ZOOM_STEPS). */
    public void setZoom(int progress) {
        Camera c = (Camera) camera;
        if (c == null) {
            return;
        }
        Camera.Parameters p = params(c);
        zoomLevel = progress * p.getMaxZoom() / ZOOM_STEPS;
        p.setZoom(zoomLevel);
        c.setParameters(p);
    }

    public void close() {
        if (zoomAnimator != null) {
            ((ValueAnimator) zoomAnimator).cancel();
            zoomAnimator = null;
        }
        Camera c = (Camera) camera;
        camera = null;
        parameters = null;
        if (c != null) {
            c.setOneShotPreviewCallback(null);
            c.stopPreview();
            c.release();
        }
    }

    private Camera.Parameters params(Camera c) {
        if (parameters == null) {
            parameters = c.getParameters();
        }
        return (Camera.Parameters) parameters;
    }
}
