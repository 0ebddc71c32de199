package historylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;

/**
 * A long press on a history row opens the delete screen of that list with the row selected. The
 * search keyword goes along, so the position points at the same row of the same filtered list.
 * Kind 0 is the create list, 1 the scan list.
 */
public class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final Object fragment;
    public final int kind;

    public HistoryItemLongClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isScan = this.kind == 1;
        androidx.fragment.app.Fragment host = (androidx.fragment.app.Fragment) this.fragment;
        Intent intent = new Intent(host.getActivity(), HistoryDeleteActivity.class);
        intent.putExtra("id", position);
        intent.putExtra("hasSelectedId", true);
        intent.putExtra("isScan", isScan);
        intent.putExtra("keyword", isScan ? ((HistoryScanFragment) this.fragment).keyword : ((HistoryCreateFragment) this.fragment).keyword);
        host.startActivity(intent);
        return true;
    }
}
