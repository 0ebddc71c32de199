/*
 * Handles a tap on a history row. Owner is a HistoryCreateFragment, HistoryScanFragment or
 * HistoryDeleteActivity according to kind, and is cast to that type at click time. Kinds 0 and 2
 * start the matching detail screen with the row's id as the "id" extra. Kind 1 keeps the delete
 * screen's checkedStates, list check marks, selectedItems and select-all button in step, then
 * refreshes the list and the selected count.
 */
package historylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;
import com.fast.qrscanner.ui.main.scan.ScanResultActivity;

import records.ScanItem;

/**
 * Row taps of the drawer history lists, chosen by kind: 0 opens a created code, 2 opens a scan
 * result, 1 toggles a row of the delete screen. The row is taken from the list's adapter, which
 * may hold a filtered list.
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;

    public HistoryItemClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanItem item = (ScanItem) parent.getItemAtPosition(position);
        if (this.kind == 0) {
            HistoryCreateFragment fragment = (HistoryCreateFragment) this.owner;
            Intent intent = new Intent(fragment.getActivity(), CreateGenerateQrCodeActivity.class);
            intent.putExtra("id", item.id);
            fragment.startActivity(intent);
        } else if (this.kind == 2) {
            HistoryScanFragment fragment = (HistoryScanFragment) this.owner;
            Intent intent = new Intent(fragment.getActivity(), ScanResultActivity.class);
            intent.putExtra("id", item.id);
            fragment.startActivity(intent);
        } else {
            HistoryDeleteActivity activity = (HistoryDeleteActivity) this.owner;
            // checkedStates is keyed by list position, and a missing key counts as unchecked, so
            // the first tap on a row checks it.
            boolean checked = !activity.checkedStates.get(position, false);
            activity.checkedStates.put(position, checked);
            activity.listView.setItemChecked(position, checked);
            if (checked) {
                activity.selectedItems.add(item);
                // The last unchecked row makes the button offer "select none" next.
                if (activity.selectedItems.size() == activity.items.size()) {
                    // Example: with 3 items and 2 already selected, checking the third makes the
                    // size 3, equal to 3, so the button switches to its selected image.
                    activity.selectAllNext = false;
                    activity.selectAllButton.setImageResource(R.drawable.ic_selected);
                }
            } else {
                // Any uncheck means not every row is selected, so the button goes back to offering
                // select all, whatever the count.
                activity.selectedItems.remove(item);
                activity.selectAllNext = true;
                activity.selectAllButton.setImageResource(R.drawable.ic_unselected);
            }
            // Redraw the rows after the state change, then update the count shown to the user.
            activity.adapter.notifyDataSetChanged();
            activity.updateSelectedCount();
        }
    }
}
