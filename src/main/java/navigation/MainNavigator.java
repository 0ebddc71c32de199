package navigation;

import android.Manifest;

import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import androidx.core.app.ActivityCompat;
import prompts.PermissionRequestListener;

/**
 * Kind 15 holds the main screen for the scanner's tab switches. Kind 24 is the camera
 * permission dialog's listener of the scanner: it asks for CAMERA with request code 102.
 */
public final class MainNavigator implements PermissionRequestListener {

    public final int kind;

    public Object activity;

    public MainNavigator(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void requestPermission() {
        if (kind == 24) {
            ScannerFragment fragment = (ScannerFragment) activity;
            fragment.cameraSettingsPending = ActivityCompat.shouldShowRequestPermissionRationale(fragment.hostActivity, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(fragment.hostActivity, new String[]{Manifest.permission.CAMERA}, 102);
        }
    }
}
