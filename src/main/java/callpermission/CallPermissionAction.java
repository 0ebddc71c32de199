/*
 * Runs when the user accepts the call permission prompt. It casts its stored target to the scan
 * result screen and records whether the system would show a rationale for CALL_PHONE. It then
 * makes the system request with code 115, which the result callback reports back to that screen.
 */
package callpermission;

import android.Manifest;

import com.fast.qrscanner.ui.activity.ScanResultActivity;

import androidx.core.app.ActivityCompat;
import prompts.PermissionRequestListener;

/**
 * Kind 13: the scan result's call permission dialog asks for CALL_PHONE (request 115).
 */
public final class CallPermissionAction implements PermissionRequestListener {

    /**
     * Must be a ScanResultActivity, because requestPermission casts it and any other object fails
     * there.
     */
    public final Object target;

    public final int kind;

    public CallPermissionAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void requestPermission() {
        ScanResultActivity activity = (ScanResultActivity) target;
        // Read before the request is made, so the flag reflects the permission state from before
        // this prompt.
        activity.phoneDenied = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 115);
    }
}
