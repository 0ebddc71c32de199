package historyactions;

import com.fast.qrscanner.ui.main.history.HistoryActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;
import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;

/**
 * Marks a history tab as filtered by the search of its activity.
 */
public class HistorySearchCallback implements HistoryScanFragment.Callback, HistoryCreateFragment.Callback {
    public final HistoryActivity activity;
    public final int tab;

    public HistorySearchCallback(HistoryActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
