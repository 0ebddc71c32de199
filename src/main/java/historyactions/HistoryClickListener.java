package historyactions;

import android.view.View;

import com.fast.qrscanner.ui.main.history.HistoryActivity;

/**
 * Clicks of the drawer history screen, chosen by kind: 0 the back button closes the screen, 1 the
 * clear button empties the search text.
 */
public class HistoryClickListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public final int kind;

    public HistoryClickListener(HistoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (this.kind == 0) {
            this.activity.finish();
        } else {
            this.activity.searchInput.setText("");
        }
    }
}
