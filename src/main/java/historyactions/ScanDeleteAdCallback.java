package historyactions;

import com.fast.qrscanner.ui.main.history.HistoryActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;

import generator.ImageLoader;

/**
 * Opens the delete screen for the scan history once the interstitial ad has closed.
 */
public class ScanDeleteAdCallback implements Runnable {
    public final HistoryActivity activity;

    public ScanDeleteAdCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageLoader.launchActivity(this.activity, HistoryDeleteActivity.class, true);
    }
}
