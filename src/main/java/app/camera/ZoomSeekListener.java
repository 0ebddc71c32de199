package app.camera;

import android.widget.SeekBar;

import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

/**
 * Zooms the camera as the user drags the zoom bar. The zoom buttons and the pinch set the zoom
 * themselves and only move the bar.
 */
public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ScannerFragment fragment;

    public ZoomSeekListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && fragment.cameraController != null) {
            fragment.cameraController.setZoom(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
