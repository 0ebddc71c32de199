package callbacks;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateSMSOrTelActivity;

import dialog.ConfirmDialog;

/**
 * Confirm step of the drawer create screens' contact import: keeps whether a rationale may be shown
 * before asking (the screens compare it after a denial) and requests READ_CONTACTS with code 113.
 */
public class ContactsPermissionCallback implements ConfirmDialog.ConfirmDialogListener {
    public final Activity activity;

    public ContactsPermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
        if (activity instanceof CreateContactsOrMyCardActivity) {
            ((CreateContactsOrMyCardActivity) activity).settingsPrompted = rationale;
        } else if (activity instanceof CreateSMSOrTelActivity) {
            ((CreateSMSOrTelActivity) activity).permissionDenied = rationale;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 113);
    }

    @Override
    public void onCancel() {
    }
}
