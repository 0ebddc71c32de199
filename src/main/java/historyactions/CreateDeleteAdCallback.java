package historyactions;

import com.fast.qrscanner.ui.main.history.HistoryActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;

import generator.ImageLoader;

/**
 * Opens the delete screen for the create history once the interstitial ad has closed.
 */
public class CreateDeleteAdCallback implements Runnable {
    public final HistoryActivity activity;

    public CreateDeleteAdCallback(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageLoader.launchActivity(this.activity, HistoryDeleteActivity.class, false);
    }
}
