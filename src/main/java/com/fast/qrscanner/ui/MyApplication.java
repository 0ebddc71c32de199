/*
 * Application class that installs MultiDex support once its base context is attached.
 */
package com.fast.qrscanner.ui;

import androidx.multidex.MultiDex;

import android.content.Context;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class MyApplication extends AbstractApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it runs after super.
        MultiDex.install(this);
    }
}
