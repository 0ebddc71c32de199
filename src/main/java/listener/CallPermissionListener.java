package listener;

import android.Manifest;

import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import dialog.ConfirmDialog;
import androidx.core.app.ActivityCompat;

/**
 * Confirm of the drawer scan result's explanation for calling: notes whether the system would show
 * its rationale before asking, then sends the request (code 115). Cancel asks nothing.
 */
public class CallPermissionListener implements ConfirmDialog.ConfirmDialogListener {
    public final ScanResultActivity activity;

    public CallPermissionListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.callRationaleChecked = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CALL_PHONE);
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CALL_PHONE}, 115);
    }

    @Override
    public void onCancel() {
    }
}
