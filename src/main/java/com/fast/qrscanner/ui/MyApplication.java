package com.fast.qrscanner.ui;

import androidx.multidex.MultiDex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class MyApplication extends AbstractApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On VMs that cannot load several dex files natively, secondary dexes are installed here,
        // right after the base context is attached, before other classes are loaded.
        if (!MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            ApplicationInfo applicationInfo = null;
            try {
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    // no application info available, installation is skipped
                }
                if (applicationInfo != null) {
                    MultiDex.doInstallation(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir),
                            "secondary-dexes", "", true);
                }
            } catch (Exception e) {
                // Any installation failure is rethrown unchecked and stops application startup.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
    }
}
