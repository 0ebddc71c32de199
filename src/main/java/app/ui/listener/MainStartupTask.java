package app.ui.listener;

import promotion.PremiumUtils;

import com.fast.qrscanner.ui.activity.MainActivity;

import net.fenvaro.android.xmlparser.update.UpdateManager;

public final class MainStartupTask implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainStartupTask(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Type 0 re-applies the scanner's window style once the scanner is up. Any other type
        // checks in-app update state, and it is skipped while PremiumUtils.updateManager is null.
        switch (this.type) {
            case 0:
                mainActivity.applyScannerWindowStyle();
                break;
            default:
                UpdateManager updateManager = PremiumUtils.updateManager;
                if (updateManager != null) {
                    updateManager.checkInAppUpdateState(mainActivity);
                }
                break;
        }
    }
}
