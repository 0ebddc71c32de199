/*
 * Lets the user pick scan or created history items and delete them after a confirmation dialog.
 * Intent extras decide what it shows. "isScan" (default true) picks the store, "keyword" filters
 * the list, and "hasSelectedId" with "id" preselects one position. LoadHistoryTask loads and
 * filters in the background, then builds a delete-mode adapter that shares checkedStates with this
 * activity. selectedItems and checkedStates together hold the selection. The select-all button
 * toggles both, and the delete button opens a CommonDialog handled by DeleteConfirmListener.
 */
package com.fast.qrscanner.ui.main.history.sub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;
import util.ResultParser;
import records.ScanItem;

import historylist.DeleteConfirmListener;
import historylist.HistoryItemClickListener;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.qr.barcode.scannerlibrary.ui.dialog.CommonDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryDeleteActivity extends BaseManagerActivity implements View.OnClickListener {
    public static final int DEFAULT_TAB = 0;
    public ListView listView;
    public HistoryAdapter adapter;
    /**
     * The items picked for deletion; the counter text shows its size.
     */
    public ArrayList selectedItems = new ArrayList<>();
    /**
     * Checked flags keyed by list position, shared with the adapter.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    public TextView selectedCountView;
    public ImageView closeButton;
    public ImageView selectAllButton;
    public ImageView deleteButton;
    /**
     * True while the next select-all press will check everything, and false once all items are
     * selected.
     */
    public boolean selectAllNext = true;
    /**
     * A list position, not a record id; onPostExecute indexes the loaded list with it.
     */
    public int selectedId;
    public boolean hasSelectedId;
    /**
     * Holds the loaded list, filtered when a keyword is given. It stays empty until the load
     * finishes, so select-all does nothing before that.
     */
    public List<? extends ScanItem> items = new ArrayList<>();
    public boolean isScan;
    public String keyword;

    public static final class LoadHistoryTask extends AsyncTask<Boolean, Void, List<? extends ScanItem>> {
        public WeakReference<HistoryDeleteActivity> activityRef;

        public LoadHistoryTask(HistoryDeleteActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final List<? extends ScanItem> doInBackground(Boolean... params) {
            HistoryDeleteActivity activity = this.activityRef.get();
            if (activity != null) {
                try {
                    // true loads scan records and false loads created items.
                    if (params[0].booleanValue()) {
                        // Uses the same matching rules as HistoryActivity.filterHistory. The
                        // keyword extra is compared exactly as passed, with only the record text
                        // lowercased.
                        if (!TextUtils.isEmpty(activity.keyword)) {
                            List<ScanRecord> allRecords = ScanHelper.getDatabase(activity.getApplicationContext()).loadHistory();
                            ArrayList<ScanItem> filteredRecords = new ArrayList<>();
                            for (int i = 0; i < allRecords.size(); i++) {
                                ScanRecord record = allRecords.get(i);
                                String contentText = ResultParser.formatContent(activity, record.type, record.content).toLowerCase();
                                String contactText = ResultParser.typeName(activity, record.type).toLowerCase();
                                if (contentText.contains(activity.keyword) || contactText.contains(activity.keyword) || (record.des != null && record.des.toLowerCase().contains(activity.keyword))) {
                                    filteredRecords.add(record);
                                }
                            }
                            activity.items = filteredRecords;
                        } else {
                            activity.items = ScanHelper.getDatabase(activity.getApplicationContext()).loadHistory();
                        }
                    } else if (!TextUtils.isEmpty(activity.keyword)) {
                        List<HistoryItem> allRecords = HistoryStore.getInstance(activity.getApplicationContext()).loadHistory();
                        ArrayList<ScanItem> filteredRecords = new ArrayList<>();
                        for (int i = 0; i < allRecords.size(); i++) {
                            HistoryItem record = allRecords.get(i);
                            String contactText = ResultParser.typeName(activity, record.type).toLowerCase();
                            // For example, with the keyword "abc", a created item whose content is
                            // "ABCD" matches because "abcd" contains "abc".
                            if (record.content.toLowerCase().contains(activity.keyword) || contactText.contains(activity.keyword)) {
                                filteredRecords.add(record);
                            }
                        }
                        activity.items = filteredRecords;
                    } else {
                        activity.items = HistoryStore.getInstance(activity.getApplicationContext()).loadHistory();
                    }
                    return activity.items;
                } catch (Exception e) {
                    // After an exception null is returned, so no adapter is set and the list stays
                    // empty.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(List<? extends ScanItem> result) {
            super.onPostExecute(result);
            HistoryDeleteActivity activity = this.activityRef.get();
            if (activity != null && result != null) {
                activity.adapter = new HistoryAdapter(activity.getApplicationContext(), result, activity.checkedStates);
                activity.adapter.deleteMode = true;
                activity.adapter.notifyDataSetChanged();
                // The preselected position is highlighted in the adapter before the adapter is
                // attached to the list.
                if (activity.hasSelectedId) {
                    activity.adapter.selectedPosition = activity.selectedId;
                    activity.adapter.highlightSelected = true;
                    activity.adapter.notifyDataSetChanged();
                }
                activity.listView.setAdapter(activity.adapter);
                if (activity.hasSelectedId) {
                    // Throws if selectedId is not below the loaded size, so the id must be a valid
                    // position in this filtered list.
                    activity.selectedItems.add(result.get(activity.selectedId));
                    activity.checkedStates.put(activity.selectedId, true);
                    // When the one preselected item is the whole list, for example a list of size
                    // 1, select-all is marked as done.
                    if (activity.selectedItems.size() == result.size() && activity.selectAllNext) {
                        activity.selectAllNext = false;
                        activity.selectAllButton.setImageResource(R.drawable.ic_selected);
                    }
                }
                activity.selectedCountView.setText(String.valueOf(activity.selectedItems.size()));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_history);
        this.listView = (ListView) findViewById(R.id.list_delete_history);
        this.selectedCountView = (TextView) findViewById(R.id.tv_check_delete);
        this.closeButton = (ImageView) findViewById(R.id.btn_close);
        this.selectAllButton = (ImageView) findViewById(R.id.btn_select_all);
        this.deleteButton = (ImageView) findViewById(R.id.btn_delete_selected);
        this.selectedId = getIntent().getIntExtra("id", 0);
        this.hasSelectedId = getIntent().getBooleanExtra("hasSelectedId", false);
        this.isScan = getIntent().getBooleanExtra("isScan", true);
        this.keyword = getIntent().getStringExtra("keyword");
        if (this.isScan) {
            new LoadHistoryTask(this).execute(true);
        } else {
            new LoadHistoryTask(this).execute(false);
        }
        initStatusBar();
        this.closeButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.listView.setOnItemClickListener(new HistoryItemClickListener(this, 1));
    }

    public final void setAllChecked(boolean checked) {
        // Covers the positions of items, so the adapter's checkedStates and the ListView's own
        // checked state stay in step.
        for (int i = 0; i < this.items.size(); i++) {
            this.checkedStates.put(i, checked);
            this.listView.setItemChecked(i, checked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_close) {
            if (id == R.id.btn_select_all) {
                // Cleared first, so a select-all press either refills it with every loaded item or
                // leaves it empty.
                this.selectedItems.clear();
                if (this.selectAllNext) {
                    setAllChecked(true);
                    this.selectAllNext = false;
                    this.selectAllButton.setImageResource(R.drawable.ic_selected);
                    this.selectedItems.addAll(this.items);
                } else {
                    setAllChecked(false);
                    this.selectAllButton.setImageResource(R.drawable.ic_unselected);
                    this.selectAllNext = true;
                }
                // The adapter exists only once the list has loaded.
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                updateSelectedCount();
            } else if (id == R.id.btn_delete_selected) {
                // An empty selection only shows a toast, and no dialog opens.
                if (this.selectedItems.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.none_delete), Toast.LENGTH_SHORT).show();
                    return;
                }
                CommonDialog dialog = new CommonDialog(this, getString(R.string._dialog_delete), getString(R.string.do_you_wanna_delete_selected_items), getString(R.string.delete), true, Boolean.TRUE, new DeleteConfirmListener(this));
                // Only the dialog's buttons can close it; a tap outside does nothing.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            finish();
        }
    }

    public final void updateSelectedCount() {
        this.selectedCountView.setText(String.valueOf(this.selectedItems.size()));
    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.right_out);
    }
}
