package historyactions;

import com.fast.qrscanner.ui.main.history.HistoryActivity;

import helpers.EditTextHelper;

/**
 * Delayed steps of the drawer history screen: 0 shows the current tab once the pager is laid out,
 * 1 focuses the search field and shows the keyboard.
 */
public class HistoryDelayedTask implements Runnable {
    public final HistoryActivity activity;
    public final int kind;

    public HistoryDelayedTask(HistoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.activity.viewPager.setCurrentItem(this.activity.currentTab);
        } else {
            EditTextHelper.showSoftInput(this.activity.searchInput, this.activity);
        }
    }
}
