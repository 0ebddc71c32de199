/*
 * Runs when the user accepts the contacts permission prompt. It casts its stored target to the
 * scan result screen and records whether the system would show a rationale for READ_CONTACTS. It
 * then makes the system request with code 113, which the result callback reports back to that
 * screen.
 */
package contactpermission;

import android.Manifest;

import com.fast.qrscanner.ui.activity.ScanResultActivity;

import androidx.core.app.ActivityCompat;
import prompts.PermissionRequestListener;

/**
 * Kind 15: the scan result's contacts permission dialog asks for READ_CONTACTS (request 113).
 */
public final class ContactPermissionAction implements PermissionRequestListener {

    /**
     * Must be a ScanResultActivity, because requestPermission casts it and any other object fails
     * there.
     */
    public final Object target;

    public final int kind;

    public ContactPermissionAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void requestPermission() {
        ScanResultActivity activity = (ScanResultActivity) target;
        // Read before the request is made, so the flag reflects the permission state from before
        // this prompt.
        activity.contactsDenied = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 113);
    }
}
