package listener;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.fast.qrscanner.R;

/**
 * On the create forms with an import button (kind 1: contact / my card, kind 2: SMS / phone):
 * once the button is laid out, the field it overlaps gets an end padding of the button's width,
 * so typed text does not run under it.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final int kind;

    public GlobalLayoutListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        TextView importButton = activity.findViewById(R.id.create_tv_import);
        EditText importInput = activity.findViewById(R.id.create_et_import);
        if (importButton == null || importInput == null || importButton.getWidth() == 0) {
            return;
        }
        importInput.setPaddingRelative(importInput.getPaddingStart(), importInput.getPaddingTop(),
                importButton.getWidth(), importInput.getPaddingBottom());
        importButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
