package net.fenvaro.android.xmlparser.utils;

import android.app.Application;
import android.content.Context;
import android.view.View;

/**
 * Questions about the device that the SDK's dialogs ask.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Google Play services present (the rate and store paths need it). */
    public static boolean isGooglePlayAvailable(Application application) {
        return AppRateLauncher.isPackageInstalled(application, "com.google.android.gms");
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The exit dialog may show (the drawer version's promotionutil.AppHelper.isReady). */
    public static boolean canShowExitDialog(Application application) {
        return true;
    }
}
