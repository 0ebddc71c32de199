package historyactions;

import androidx.viewpager.widget.ViewPager;

import com.fast.qrscanner.ui.main.history.HistoryActivity;

/**
 * Keeps the history screen's current tab in step with the pager, so search and delete act on the
 * tab that is shown.
 */
public class HistoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final HistoryActivity activity;

    public HistoryPageChangeListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentTab = position;
    }
}
