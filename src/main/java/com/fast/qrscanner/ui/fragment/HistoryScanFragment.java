/*
 * Shows the device's scan history in a list, either every record or only those whose collect flag
 * is 1, and switches to an empty-state layout when nothing matches. Records are loaded from the
 * ScanHelper database into records, and updateVisibility then toggles the views and passes that
 * list to a HistoryAdapter that reports clicks back here. The HistoryManager store's first entry
 * decides on resume whether the list is reloaded. Empty or non-empty results are also reported to
 * the presenter, which must implement ListStateController. Views are bound in onActivityCreated,
 * so updateVisibility does nothing before then.
 */
package com.fast.qrscanner.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryScanActivity;
import com.fast.qrscanner.ui.activity.ScanResultActivity;

import menu.PopupMenuItemClickListener;

import java.util.ArrayList;

import callback.ListStateController;

import app.barcode.HistoryAdapter;
import app.barcode.HistoryItemListener;
import app.barcode.HistoryViewHolder;

import history.HistoryEntry;
import history.HistoryManager;

import app.scan.ScanHelper;
import app.scan.ScanRecord;

import util.ActivityNavigator;

public class HistoryScanFragment extends Fragment implements HistoryItemListener {

    public FragmentActivity activity;
    public Context context;
    public RecyclerView recyclerView;
    public LinearLayout noHistoryLayout;
    /**
     * When true, loadRecords keeps only records with collect equal to 1, and refresh leaves the
     * store entry untouched.
     */
    public boolean isCollect;
    public LinearLayoutManager layoutManager;
    public HistoryAdapter adapter;
    /**
     * Holds ScanRecord objects, and adapter positions index straight into it.
     */
    public ArrayList records = new ArrayList<>();
    public View rootView;
    public Object presenter;
    public HistoryManager store;
    public HistoryEntry currentGroup;
    /**
     * Set when the empty state must be reported but the presenter call is deferred until
     * onActivityCreated has loaded records; it is cleared after one report.
     */
    public boolean pendingEmptyUpdate;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = rootView.findViewById(R.id.history_scan_rv);
        noHistoryLayout = rootView.findViewById(R.id.history_scan_ll_no_history);
        if (getContext() != null && getActivity() != null) {
            context = getContext();
            activity = getActivity();
            // onCreateView has just cleared records, which collect mode needs because loadRecords
            // appends to the list there.
            loadRecords();
            if (pendingEmptyUpdate) {
                ((ListStateController) presenter).onEmptyStateChanged(records.isEmpty());
                pendingEmptyUpdate = false;
            }
            updateVisibility();
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history_scan, container, false);
        // A new view gets its own layout manager and adapter, and its records are loaded afresh.
        this.layoutManager = null;
        this.adapter = null;
        this.records.clear();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs store to have been set by loadRecords, and the store must hold at least one entry.
        this.currentGroup = (HistoryEntry) this.store.getEntries().get(0);
        if (this.currentGroup.scanChanged == 1) {
            // A scanChanged value of 1 triggers a reload; the store entry is updated only when
            // showing all records.
            refresh(!isCollect);
        }
    }

    @Override
    public final void onItemLongClick(int pos) {
        Intent intent = new Intent(activity, HistoryScanActivity.class);
        // The position and mode are sent together so the next screen can interpret the position
        // against the same filtered list.
        intent.putExtra("SELECTED_POSITION", pos);
        intent.putExtra("IS_COLLECT", isCollect);
        ActivityNavigator.navigate(activity, intent);
    }

    @Override
    public final void onItemClick(int pos, HistoryViewHolder holder) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        // pos must still index the current records list, so a reload between binding and click
        // would shift which record opens.
        intent.putExtra("id", ((ScanRecord) this.records.get(pos)).id);
        ActivityNavigator.navigate(activity, intent);
    }

    @Override
    public final void onItemMenuClick(int pos, View anchorView) {
        PopupMenu popup = new PopupMenu(activity, anchorView, GravityCompat.END, 0, R.style.MyPopupMenu);
        popup.getMenuInflater().inflate(R.menu.popup_item_more_menu, popup.getMenu());
        MenuItem collectItem = popup.getMenu().findItem(R.id.menu_more_collect);
        // A collect value of 0 offers to collect; any other value offers to cancel.
        if (((ScanRecord) records.get(pos)).collect == 0) {
            collectItem.setTitle(R.string.collect);
        } else {
            collectItem.setTitle(R.string.cancel_collect);
        }
        MenuItem desItem = popup.getMenu().findItem(R.id.menu_more_modify_des);
        // TextUtils.isEmpty treats both null and "" as no description, so either offers to add
        // one.
        if (TextUtils.isEmpty(((ScanRecord) records.get(pos)).des)) {
            desItem.setTitle(R.string.add_des);
        } else {
            desItem.setTitle(R.string.modify_des);
        }
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(this, pos, 2, popup));
        popup.show();
    }

    /**
     * Reloads, reports emptiness to the presenter and updates views, in that order, so the
     * presenter sees the new count.
     */
    public final void refresh(boolean refreshPager) {
        // Clearing first keeps collect mode from appending duplicates to the previous list.
        records.clear();
        loadRecords();
        ((ListStateController) presenter).onEmptyStateChanged(records.isEmpty());
        updateVisibility();

        if (refreshPager) {
            // Passes 0 for the flag that onResume compares with 1, along with the entry's current
            // createChanged value.
            ActivityNavigator.updateEntry(
                    currentGroup,
                    store,
                    0,
                    currentGroup.createChanged);
        }
    }

    public final void loadRecords() {
        if (!isCollect) {
            // All records replace the list object itself, which updateVisibility later hands to
            // the adapter.
            records = ScanHelper.getDatabase(context).loadHistory();
        } else {
            ArrayList tmpRecords = ScanHelper.getDatabase(context).loadHistory();
            for (int i = 0; i < tmpRecords.size(); i++) {
                ScanRecord scanRecord = (ScanRecord) tmpRecords.get(i);
                if (scanRecord.collect == 1) {
                    records.add(scanRecord);
                }
            }
        }
        // Creates the store and a placeholder entry only on the first load; onResume and
        // selectFirstGroup later replace currentGroup with the store's first entry.
        if (store == null) {
            currentGroup = new HistoryEntry();
            store = HistoryManager.getInstance(getContext());
        }
    }

    public final void selectFirstGroup() {
        currentGroup = (HistoryEntry) store.getEntries().get(0);
        // Calls updateEntry with 1 only when scanChanged is not already 1, the value onResume
        // checks for.
        if (currentGroup.scanChanged != 1) {
            ActivityNavigator.updateEntry(
                    currentGroup,
                    store,
                    1,
                    currentGroup.createChanged);
        }
    }

    public final void updateVisibility() {
        // Views are null until onActivityCreated, so refresh calls made earlier change only the
        // data.
        if (this.noHistoryLayout == null || this.recyclerView == null) {
            return;
        }
        if (this.records.isEmpty()) {
            // Each visibility is set only when it differs from the target, so repeated calls do
            // not touch the views.
            if (this.recyclerView.getVisibility() == View.VISIBLE) {
                this.recyclerView.setVisibility(View.GONE);
            }
            if (this.noHistoryLayout.getVisibility() == View.GONE) {
                this.noHistoryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.noHistoryLayout.getVisibility() == View.VISIBLE) {
                this.noHistoryLayout.setVisibility(View.GONE);
            }
            if (this.recyclerView.getVisibility() == View.GONE) {
                this.recyclerView.setVisibility(View.VISIBLE);
            }
            // The layout manager and adapter are built once per view, on its first non-empty list.
            // They stay in place after the list empties.
            if (this.layoutManager == null) {
                this.layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
                this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.recyclerView.setLayoutManager(this.layoutManager);
            }
            if (this.adapter == null) {
                this.adapter = new HistoryAdapter(this.context, this.records, false);
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.listener = this;
                // A new adapter already holds records, so setItems is skipped the first time.
                return;
            }
            // Needed because loadRecords in all-records mode replaces the list object the adapter
            // was built with.
            this.adapter.setItems(this.records);
        }
    }
}
