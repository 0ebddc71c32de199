/*
 * Maps a camera zoom level back onto the scanner's zoom seek bar, using the max zoom from the
 * controller's cached parameters.
 */
package app.camera;

import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

/**
 * Kind 18: moves the scanner's zoom bar along while a pinch zoom animates.
 */
public final class ScannerCallback {

    public final ScannerFragment fragment;

    public final int kind;

    public ScannerCallback(ScannerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public void onZoomChanged(int zoomLevel) {
        CameraController controller = fragment.cameraController;
        if (controller == null || controller.parameters == null || fragment.cameraZoomSeekBar == null) {
            return;
        }
        int maxZoom = ((android.hardware.Camera.Parameters) controller.parameters).getMaxZoom();
        // Scales camera units to bar units: level 15 with max zoom 30 on a bar of 100 gives 50. A
        // max zoom of 0 leaves the bar alone.
        if (maxZoom > 0) {
            fragment.cameraZoomSeekBar.setProgress(zoomLevel * fragment.cameraZoomSeekBar.getMax() / maxZoom);
        }
    }
}
