package historylist;

import android.widget.AbsListView;

import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;

/**
 * Scroll listener of the drawer history's scan list. Scrolling changes nothing in this version.
 */
public class ScanHistoryScrollListener implements AbsListView.OnScrollListener {
    public final HistoryScanFragment fragment;

    public ScanHistoryScrollListener(HistoryScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
