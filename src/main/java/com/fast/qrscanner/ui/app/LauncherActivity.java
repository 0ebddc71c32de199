/*
 * Launch screen on AbstractLaunchActivity: it sets a 3500 ms splash time, does nothing when the
 * splash starts, and opens PrivacyActivity on a privacy click.
 */
package com.fast.qrscanner.ui.app;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LauncherActivity extends AbstractLaunchActivity {
    @Override
    public final void onSplashStart() {
    }

    @Override
    public final void configureSplash() {
        this.splashMillis = 3500L;
    }

    @Override
    public final void onPrivacyClick() {
        PrivacyActivity.open(this);
    }
}
