/*
 * Ignores long presses and returns false, so they are not consumed.
 */
package app.barcode;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {
    public final boolean onLongClick(View view) {
        return false;
    }
}
