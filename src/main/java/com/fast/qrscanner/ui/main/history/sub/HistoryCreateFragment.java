/*
 * Shows the created-code history as a list, loading it from HistoryStore on a background thread
 * through LoadHistoryTask. The loaded list is kept in items, which HistoryActivity.filterHistory
 * reads. That method also sets keyword and callback here. The adapter is built only when a load
 * returns a non-empty list; otherwise an empty-state image and text replace the list. On each
 * resume, the first HistoryManager entry is read, and the list reloads when its createChanged flag
 * is 1.
 */
package com.fast.qrscanner.ui.main.history.sub;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fast.qrscanner.R;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import history.HistoryEntry;
import history.HistoryManager;

import historylist.CreateHistoryScrollListener;
import historylist.HistoryItemClickListener;
import historylist.HistoryItemLongClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import util.ActivityNavigator;

public class HistoryCreateFragment extends Fragment {
    public static final int DEFAULT_TAB = 0;
    public View rootView;
    public ListView listView;
    public TextView emptyTextView;
    public ImageView emptyImageView;
    public HistoryAdapter adapter;
    public HistoryEntry settings;
    public HistoryManager historyManager;
    public String keyword;
    public Callback callback;
    /**
     * Replaced by the background load; it stays an empty list until the first load succeeds.
     */
    public ArrayList items = new ArrayList();
    public long lastLoadTime = 0;

    public static final class LoadHistoryTask extends AsyncTask<Void, Void, List<HistoryItem>> {
        /**
         * A weak reference, so a pending load does not keep a closed fragment alive.
         */
        public WeakReference<HistoryCreateFragment> fragmentRef;

        public LoadHistoryTask(HistoryCreateFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final List<HistoryItem> doInBackground(Void... params) {
            HistoryCreateFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                try {
                    // items is written from the worker thread. On an exception or a collected
                    // fragment, null is returned and onPostExecute changes nothing.
                    fragment.items = HistoryStore.getInstance(fragment.getContext()).loadHistory();
                    return fragment.items;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(List<HistoryItem> result) {
            super.onPostExecute(result);
            HistoryCreateFragment fragment = this.fragmentRef.get();
            if (fragment != null && result != null) {
                // 0 is VISIBLE and 8 is GONE. Only the image's visibility is tested, and the text
                // is switched together with it.
                if (result.size() <= 0) {
                    if (fragment.listView.getVisibility() == 0) {
                        fragment.listView.setVisibility(8);
                    }
                    if (fragment.emptyImageView.getVisibility() == 8) {
                        fragment.emptyImageView.setVisibility(0);
                        fragment.emptyTextView.setVisibility(0);
                    }
                } else {
                    if (fragment.emptyImageView.getVisibility() == 0) {
                        fragment.emptyImageView.setVisibility(8);
                        fragment.emptyTextView.setVisibility(8);
                    }
                    if (fragment.listView.getVisibility() == 8) {
                        fragment.listView.setVisibility(0);
                    }
                    // A new adapter is built on every non-empty load instead of updating the old
                    // one.
                    fragment.adapter = new HistoryAdapter(fragment.getContext(), result);
                    fragment.listView.setAdapter(fragment.adapter);
                }
            }
            cancel(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_drawer_history_create, container, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views come from the rootView kept by onCreateView, so that method must have run
        // first.
        this.listView = (ListView) this.rootView.findViewById(R.id.list_history);
        this.emptyImageView = (ImageView) this.rootView.findViewById(R.id.none_history);
        this.emptyTextView = (TextView) this.rootView.findViewById(R.id.hint_none_history);
        new LoadHistoryTask(this).execute(new Void[0]);
        // A blank placeholder entry; onResume replaces it with the stored entry before any flag is
        // read.
        this.settings = new HistoryEntry();
        this.historyManager = HistoryManager.getInstance(getContext());
        this.listView.setOnScrollListener(new CreateHistoryScrollListener(this));
        this.listView.setOnItemClickListener(new HistoryItemClickListener(this, 0));
        this.listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this, 0));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Expects HistoryManager to hold at least one entry; get(0) throws on an empty list.
        this.settings = this.historyManager.getEntries().get(0);
        // Reload when the created-history flag is set, then clear that flag
        if (this.settings.createChanged == 1) {
            new LoadHistoryTask(this).execute(new Void[0]);
            // scanChanged is passed back unchanged, so the scan tab's pending reload is not lost.
            ActivityNavigator.updateEntry(this.settings, this.historyManager, this.settings.scanChanged, 0);
        }
    }

    public interface Callback {
    }
}
