/*
 * Receiver of history row events; HistoryLongClickListener and ItemClickListener call it through
 * HistoryAdapter.listener with positions captured at bind time.
 */
package app.barcode;

import android.view.View;

public interface HistoryItemListener {
    void onItemLongClick(int position);

    void onItemClick(int position, HistoryViewHolder holder);

    void onItemMenuClick(int position, View view);
}
