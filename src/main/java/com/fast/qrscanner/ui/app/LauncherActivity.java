package com.fast.qrscanner.ui.app;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LauncherActivity extends AbstractLaunchActivity {
    @Override
    public final void e() {
    }

    @Override
    public final void f() {
        // Sets the inherited field n to 3500; the L suffix makes the literal a long.
        this.n = 3500L;
    }

    @Override
    public final void h() {
        PrivacyActivity.b(this);
    }
}
