package app.barcode;

import android.view.View;

/**
 * Row click listener of two lists. Barcode form (holder set): removes the row at the position.
 * History list (historyAdapter set): the row's "more" icon, handed to the list's listener.
 */
public final class RemoveBarcodeClickListener implements View.OnClickListener {
    public final int position;
    public final CreateBarcodeViewHolder holder;
    public final CreateBarcodeAdapter adapter;
    public final HistoryAdapter historyAdapter;

    public RemoveBarcodeClickListener(int position, CreateBarcodeViewHolder holder, CreateBarcodeAdapter adapter) {
        this.position = position;
        this.holder = holder;
        this.adapter = adapter;
        this.historyAdapter = null;
    }

    public RemoveBarcodeClickListener(HistoryAdapter historyAdapter, int position) {
        this.position = position;
        this.holder = null;
        this.adapter = null;
        this.historyAdapter = historyAdapter;
    }

    @Override
    public void onClick(View v) {
        if (historyAdapter != null) {
            ((HistoryItemListener) historyAdapter.listener).onItemMenuClick(position, v);
            return;
        }
        if (adapter.contents == null || position >= adapter.contents.size() || adapter.contents.size() < 2) {
            return;
        }
        adapter.contents.remove(position);
        if (position < adapter.titles.size()) {
            adapter.titles.remove(position);
        }
        // Rows keep their holders by position, so the last row's field is the one that goes.
        if (adapter.inputViews.size() > adapter.contents.size()) {
            adapter.inputViews.remove(adapter.inputViews.size() - 1);
        }
        adapter.notifyDataSetChanged();
        if (adapter.contents.size() < 10) {
            adapter.callback.ivAdd.setVisibility(View.VISIBLE);
        }
        adapter.callback.setFinishEnabled(BarcodeTextWatcher.allRowsValid(adapter));
    }
}
