package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission checks, over androidx's ContextCompat.
 */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
