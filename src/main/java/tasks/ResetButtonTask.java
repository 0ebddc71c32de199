package tasks;

import android.app.Activity;
import android.widget.PopupWindow;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import promotion.PremiumUtils;

/**
 * Delayed steps of the drawer version, chosen by kind: 5 puts the copy button of the scan result
 * back to its normal state, 9 asks the update manager for a pending in-app update, 10 dismisses
 * the "leaving" popup.
 */
public class ResetButtonTask implements Runnable {
    public final Object target;
    public final int kind;

    public ResetButtonTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 5:
                ScanResultActivity activity = (ScanResultActivity) this.target;
                activity.saveButton.setText(R.string.copy_to_clipboard);
                activity.saveButton.setBackgroundResource(R.drawable.save_button_background);
                activity.saveButton.setTextColor(activity.getResources().getColor(R.color.save_button_text));
                activity.canSave = true;
                return;
            case 9:
                if (PremiumUtils.updateManager != null) {
                    PremiumUtils.updateManager.checkInAppUpdateState((Activity) this.target);
                }
                return;
            case 10:
                ((PopupWindow) this.target).dismiss();
                return;
            default:
        }
    }
}
