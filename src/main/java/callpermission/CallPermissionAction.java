package callpermission;

import android.Manifest;

import com.fast.qrscanner.ui.activity.ScanResultActivity;

import permission.PermissionHelper;
import prompts.PermissionRequestListener;

/**
 * Kind 13: the scan result's call permission dialog asks for CALL_PHONE (request 115).
 */
public final class CallPermissionAction implements PermissionRequestListener {

    public final Object target;

    public final int kind;

    public CallPermissionAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void requestPermission() {
        ScanResultActivity activity = (ScanResultActivity) target;
        activity.phoneDenied = PermissionHelper.shouldShowRationale(activity, Manifest.permission.CALL_PHONE);
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 115);
    }
}
