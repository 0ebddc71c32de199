/*
 * Shows the stored history of created codes as a list, or an empty view when there are none.
 * loadItems reads items from HistoryStore, and updateListState decides what is visible and feeds
 * the list to a HistoryAdapter. That adapter reports taps, long taps and menu taps back here as a
 * HistoryItemListener. The first HistoryEntry of HistoryManager carries a createChanged flag:
 * onResume reloads when it is 1. refreshList then reports emptiness to the listener and, for the
 * full list, passes 0 through ActivityNavigator.updateEntry. The listener field must hold a
 * ListStateController before refreshList runs.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryCreateActivity;
import com.fast.qrscanner.ui.activity.SavedSuccessfullyActivity;

import menu.PopupMenuItemClickListener;

import java.util.ArrayList;

import callback.ListStateController;

import app.barcode.HistoryAdapter;
import app.barcode.HistoryItemListener;
import app.barcode.HistoryViewHolder;
import app.cache.HistoryItem;
import app.cache.HistoryStore;

import history.HistoryEntry;
import history.HistoryManager;

import util.ActivityNavigator;

/**
 * List of created codes. With collectedOnly set, only items whose collect is 1 are shown.
 */
public class HistoryCreateFragment extends Fragment implements HistoryItemListener {
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    /**
     * loadItems replaces this with the store's list when collectedOnly is false but adds to it in
     * place when it is true, so callers clear it before reloading.
     */
    public ArrayList historyItems = new ArrayList();
    public boolean collectedOnly;
    public HistoryAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Cast to ListStateController in refreshList; HistoryFragment sets it to itself.
     */
    public Object listener;
    public Context context;
    public FragmentActivity activity;
    public View rootView;
    /**
     * A fresh placeholder until onResume or activateFirstGroup reads entry 0 from historyHelper.
     */
    public HistoryEntry currentGroup;
    public HistoryManager historyHelper;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.history_create_rv);
        this.emptyView = (LinearLayout) this.rootView.findViewById(R.id.history_create_ll_no_history);
        if (getContext() != null && getActivity() != null) {
            this.context = getContext();
            this.activity = getActivity();
            loadItems();
            updateListState();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history_create, container, false);
        // A new view gets its own layout manager and adapter, and its items are loaded afresh.
        this.layoutManager = null;
        this.adapter = null;
        this.historyItems.clear();
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Needs historyHelper, which loadItems creates during onActivityCreated, and at least one
        // entry in getEntries.
        this.currentGroup = (HistoryEntry) this.historyHelper.getEntries().get(0);
        if (this.currentGroup.createChanged == 1) {
            // The collected-only view reloads without calling updateEntry; only the full list
            // passes true.
            refreshList(!this.collectedOnly);
        }
    }

    /**
     * Shows emptyView when there are no items, otherwise the list. Visibility 0 is VISIBLE and 8
     * is GONE, and each is only set when it differs. Layout manager and adapter are built once per
     * view; later calls only swap the items.
     */
    public final void updateListState() {
        if (this.emptyView == null || this.recyclerView == null) {
            return;
        }
        if (this.historyItems.isEmpty()) {
            if (this.recyclerView.getVisibility() == View.VISIBLE) {
                this.recyclerView.setVisibility(View.GONE);
            }
            if (this.emptyView.getVisibility() == View.GONE) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.emptyView.getVisibility() == View.VISIBLE) {
                this.emptyView.setVisibility(View.GONE);
            }
            if (this.recyclerView.getVisibility() == View.GONE) {
                this.recyclerView.setVisibility(View.VISIBLE);
            }
            if (this.layoutManager == null) {
                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setItemViewCacheSize(10);
                this.layoutManager = new LinearLayoutManager(this.context);
                this.layoutManager.setOrientation(RecyclerView.VERTICAL);
                this.recyclerView.setLayoutManager(this.layoutManager);
                RecyclerView recyclerView = this.recyclerView;
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                recyclerView.setItemAnimator(itemAnimator);
            }
            HistoryAdapter historyAdapter = this.adapter;
            if (historyAdapter == null) {
                HistoryAdapter newAdapter = new HistoryAdapter(this.context, this.historyItems, false);
                this.adapter = newAdapter;
                // Stable ids can only be enabled while no observers are registered
                newAdapter.setHasStableIds(true);
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.listener = this;
            } else {
                // setItems is needed because loadItems may have replaced historyItems with a new
                // list object that the adapter does not hold.
                historyAdapter.setItems(this.historyItems);
            }
        }
    }

    @Override
    public final void onItemMenuClick(final int position, View view) {
        final PopupMenu popupMenu = new PopupMenu(this.activity, view, 8388613, 0, R.style.MyPopupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.popup_item_more_menu, popupMenu.getMenu());
        MenuItem collectItem = popupMenu.getMenu().findItem(R.id.menu_more_collect);
        // collect 0 means not collected, so the menu offers collecting. Any other value offers
        // cancelling.
        if (((HistoryItem) this.historyItems.get(position)).collect == 0) {
            collectItem.setTitle(R.string.collect);
        } else {
            collectItem.setTitle(R.string.cancel_collect);
        }
        MenuItem descItem = popupMenu.getMenu().findItem(R.id.menu_more_modify_des);
        // A null or empty description offers adding one; any other text offers changing it.
        if (TextUtils.isEmpty(((HistoryItem) this.historyItems.get(position)).des)) {
            descItem.setTitle(R.string.add_des);
        } else {
            descItem.setTitle(R.string.modify_des);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this, position, 1, popupMenu));
        popupMenu.show();
    }

    public final void loadItems() {
        // Full list: the store's list is used as it is.
        if (!this.collectedOnly) {
            this.historyItems = HistoryStore.getInstance(this.context).loadHistory();
        } else {
            ArrayList allItems = HistoryStore.getInstance(this.context).loadHistory();
            // Only items with collect equal to 1 pass. For stored values 1, 0, 1 the list gets the
            // first and third items.
            for (int i = 0; i < allItems.size(); i++) {
                if (((HistoryItem) allItems.get(i)).collect == 1) {
                    this.historyItems.add((HistoryItem) allItems.get(i));
                }
            }
        }
        // Created once, on the first load; later loads reuse the same manager.
        if (this.historyHelper == null) {
            this.currentGroup = new HistoryEntry();
            this.historyHelper = HistoryManager.getInstance(getContext());
        }
    }

    public final void refreshList(boolean updateHelper) {
        this.historyItems.clear();
        loadItems();
        ((ListStateController) this.listener).onEmptyStateChanged(this.historyItems.isEmpty());
        updateListState();
        if (updateHelper) {
            // The current scanChanged is passed through unchanged, with 0 as the last argument.
            ActivityNavigator.updateEntry(this.currentGroup, this.historyHelper, this.currentGroup.scanChanged, 0);
        }
    }

    public final void activateFirstGroup() {
        this.currentGroup = (HistoryEntry) this.historyHelper.getEntries().get(0);
        // Writes only when createChanged is not already 1, passing 1 as the last argument and
        // scanChanged unchanged.
        if (this.currentGroup.createChanged != 1) {
            ActivityNavigator.updateEntry(this.currentGroup, this.historyHelper, this.currentGroup.scanChanged, 1);
        }
    }

    @Override
    public final void onItemClick(int itemIndex, HistoryViewHolder holder) {
        Intent intent = new Intent(this.activity, SavedSuccessfullyActivity.class);
        // The item's id, not its position, is what goes to the next screen.
        intent.putExtra("id", ((HistoryItem) this.historyItems.get(itemIndex)).id);
        ActivityNavigator.navigate(this.activity, intent);
    }

    @Override
    public final void onItemLongClick(int itemIndex) {
        Intent intent = new Intent(this.activity, HistoryCreateActivity.class);
        // The position indexes this fragment's list, which is the filtered one when collectedOnly
        // is set, so the flag is passed along with it.
        intent.putExtra("SELECTED_POSITION", itemIndex);
        intent.putExtra("IS_COLLECT", this.collectedOnly);
        ActivityNavigator.navigate(this.activity, intent);
    }
}
