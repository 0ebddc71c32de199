package historyactions;

import android.text.Editable;
import android.text.TextWatcher;

import com.fast.qrscanner.ui.main.history.HistoryActivity;

/**
 * Filters the current history tab as the search text changes. The keyword is lower-cased here,
 * as the texts it is compared with are.
 */
public class SearchTextWatcher implements TextWatcher {
    public final HistoryActivity activity;

    public SearchTextWatcher(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().toLowerCase();
        HistoryActivity.filterHistory(this.activity, this.activity.currentTab, keyword);
    }
}
