package historylist;

import android.widget.AbsListView;

import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;

/**
 * Scroll listener of the drawer history's create list. Scrolling changes nothing in this version.
 */
public class CreateHistoryScrollListener implements AbsListView.OnScrollListener {
    public final HistoryCreateFragment fragment;

    public CreateHistoryScrollListener(HistoryCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
