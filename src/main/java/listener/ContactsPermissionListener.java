package listener;

import android.Manifest;

import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import dialog.ConfirmDialog;
import androidx.core.app.ActivityCompat;

/**
 * Confirm of the drawer scan result's explanation for reading contacts: notes whether the system would show
 * its rationale before asking, then sends the request (code 113). Cancel asks nothing.
 */
public class ContactsPermissionListener implements ConfirmDialog.ConfirmDialogListener {
    public final ScanResultActivity activity;

    public ContactsPermissionListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.contactsRationaleChecked = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.READ_CONTACTS);
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_CONTACTS}, 113);
    }

    @Override
    public void onCancel() {
    }
}
