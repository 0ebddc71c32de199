/*
 * Forwards a long press on a history row to the adapter's HistoryItemListener with the position
 * captured at bind. It returns true, so the press is consumed and no click follows on release.
 */
package app.barcode;

import android.view.View;

public final class HistoryLongClickListener implements View.OnLongClickListener {

    public final HistoryAdapter adapter;

    public final int position;

    public HistoryLongClickListener(HistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        ((HistoryItemListener) adapter.listener).onItemLongClick(position);
        return true;
    }
}
