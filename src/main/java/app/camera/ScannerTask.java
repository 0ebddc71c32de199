package app.camera;

import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

/**
 * Kind 0 releases the camera of a hidden or paused scanner. Kind 1 ends a batch after three
 * minutes without a scan.
 */
public final class ScannerTask implements Runnable {

    public final ScannerFragment fragment;

    public final int kind;

    public ScannerTask(ScannerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            fragment.shutdownDecoder();
        } else if (System.currentTimeMillis() - fragment.lastScanTime >= 180000L) {
            fragment.setBatchMode(false);
        }
    }
}
