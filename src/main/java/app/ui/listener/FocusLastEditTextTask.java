/*
 * Runnable for the create-barcode screen that passes the adapter's last input field and the
 * adapter's context to ActivityNavigator.bindInput.
 */
package app.ui.listener;

import android.widget.EditText;

import app.barcode.CreateBarcodeAdapter;
import util.ActivityNavigator;

import com.fast.qrscanner.ui.activity.CreateBarCodeActivity;

import java.util.ArrayList;

/**
 * Both types do the same thing: they show the soft keyboard on the last EditText in the adapter's
 * inputViews list.
 */
public final class FocusLastEditTextTask implements Runnable {
    public final int type;
    public final CreateBarCodeActivity activity;

    public FocusLastEditTextTask(CreateBarCodeActivity createBarCodeActivity, int i) {
        this.type = i;
        this.activity = createBarCodeActivity;
    }

    @Override
    public final void run() {
        // Any type value reaches one of the two branches, and both branches do the same work.
        switch (this.type) {
            case 0:
                CreateBarCodeActivity createBarCodeActivity = this.activity;
                CreateBarcodeAdapter createBarcodeAdapter = createBarCodeActivity.adapter;
                ArrayList arrayList = createBarcodeAdapter.inputViews;
                // Nothing to focus before the first row is bound.
                if (arrayList.isEmpty()) {
                    break;
                }
                // The last index is size minus one; with three fields, the field at index 2 is
                // used.
                ActivityNavigator.bindInput((EditText) arrayList.get(arrayList.size() - 1), createBarcodeAdapter.context);
                break;
            default:
                CreateBarCodeActivity barcodeActivity = this.activity;
                CreateBarcodeAdapter barcodeAdapter = barcodeActivity.adapter;
                ArrayList inputViews = barcodeAdapter.inputViews;
                // The same empty guard applies here before the last field is read.
                if (inputViews.isEmpty()) {
                    break;
                }
                ActivityNavigator.bindInput((EditText) inputViews.get(inputViews.size() - 1), barcodeAdapter.context);
                break;
        }
    }
}
