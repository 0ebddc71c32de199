/*
 * Shows the user's scan history and created-code history as two tabs of a ViewPager, with a
 * toolbar that switches between a normal bar and a search bar. The static filterHistory takes the
 * items a tab's fragment has already loaded, keeps those that match a keyword, and hands them to
 * that fragment's adapter. An empty keyword restores the full list. The delete button first checks
 * that the current tab's store has entries, then tries an interstitial ad, and opens
 * HistoryDeleteActivity directly when no ad is shown. The fields currentTab, fragments and
 * pendingCloseSearch are public and act as state shared with the helper listeners and tasks.
 */
package com.fast.qrscanner.ui.main.history;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import generator.ImageLoader;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryCreateFragment;
import com.fast.qrscanner.ui.main.history.sub.HistoryDeleteActivity;
import com.fast.qrscanner.ui.main.history.sub.HistoryScanFragment;
import com.google.android.material.tabs.TabLayout;

import app.cache.HistoryItem;
import app.cache.HistoryStore;
import app.scan.ScanHelper;
import app.scan.ScanRecord;
import helpers.EditTextHelper;
import util.ResultParser;
import records.ScanItem;

import historyactions.CreateDeleteAdCallback;
import historyactions.HistoryClickListener;
import historyactions.HistoryDelayedTask;
import historyactions.HistoryPageChangeListener;
import historyactions.HistorySearchCallback;
import historyactions.ScanDeleteAdCallback;
import historyactions.SearchTextWatcher;

import app.barcode.CreatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseManagerActivity implements View.OnClickListener {
    public static final int DEFAULT_TAB = 0;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView titleView;
    public ImageView backButton;
    public ImageView deleteButton;
    public ImageView searchButton;
    public LinearLayout normalToolbar;
    public LinearLayout searchToolbar;
    public ImageView closeSearchButton;
    public EditText searchInput;
    /**
     * A single watcher instance, so the remove-then-add in onClick keeps at most one copy attached
     * to searchInput however often search is opened.
     */
    public final SearchTextWatcher searchWatcher = new SearchTextWatcher(this);
    public ImageView clearSearchButton;
    /**
     * 0 means the scan tab and any other value the created tab; onClick uses it to pick which
     * store to check before deleting.
     */
    public int currentTab = 0;
    /**
     * Holds the pages in tab order, with the scan fragment at 0 and the create fragment at 1.
     * filterHistory casts by these indexes, so the order set in onCreate must match them. The list
     * is null after onDestroy, so filterHistory must not run then.
     */
    public ArrayList fragments;
    public boolean searchActive = false;
    /**
     * When set, the next onResume closes the search bar once and resets the flag.
     */
    public boolean pendingCloseSearch = false;

    /**
     * Tab 0 filters the scan fragment and every other tab value filters the create fragment. The
     * keyword and a fresh HistorySearchCallback are stored on the fragment before any check, so
     * they are kept even when its list has not loaded yet.
     */
    public static void filterHistory(HistoryActivity activity, int tab, String keyword) {
        if (tab == 0) {
            HistoryScanFragment scanFragment = (HistoryScanFragment) activity.fragments.get(0);
            scanFragment.keyword = keyword;
            scanFragment.callback = new HistorySearchCallback(activity, 0);
            if (!TextUtils.isEmpty(keyword)) {
                // A null adapter means the fragment has no list to show yet, so the call ends with
                // nothing filtered.
                if (scanFragment.adapter != null) {
                    ArrayList<ScanItem> filteredItems = new ArrayList<>();
                    for (int i = 0; i < scanFragment.items.size(); i++) {
                        ScanRecord record = (ScanRecord) scanFragment.items.get(i);
                        // Display text, type name and remark are lowercased before the contains
                        // check; SearchTextWatcher passes the keyword lowercased.
                        String contentText = ResultParser.formatContent(activity, record.type, record.content).toLowerCase();
                        String contactText = ResultParser.typeName(activity, record.type).toLowerCase();
                        // A scan record matches on its formatted content, its type name or its
                        // remark, and a null remark is skipped. For example, with the keyword
                        // "office", a record whose remark is "Office Printer" is kept, because
                        // "office printer" contains "office".
                        if (contentText.contains(keyword) || contactText.contains(keyword) || (record.des != null && record.des.toLowerCase().contains(keyword))) {
                            filteredItems.add(record);
                        }
                    }
                    scanFragment.adapter.updateData(filteredItems);
                    return;
                }
                return;
            } else if (scanFragment.adapter != null) {
                // An empty or null keyword puts back the full loaded list.
                scanFragment.adapter.updateData(scanFragment.items);
                return;
            } else {
                return;
            }
        }
        HistoryCreateFragment createFragment = (HistoryCreateFragment) activity.fragments.get(1);
        createFragment.keyword = keyword;
        createFragment.callback = new HistorySearchCallback(activity, 1);
        if (!TextUtils.isEmpty(keyword)) {
            if (createFragment.adapter != null) {
                ArrayList<ScanItem> filteredItems = new ArrayList<>();
                for (int i = 0; i < createFragment.items.size(); i++) {
                    HistoryItem record = (HistoryItem) createFragment.items.get(i);
                    String contactText = ResultParser.typeName(activity, record.type).toLowerCase();
                    // Created items are matched only on their content and type name; they have no
                    // remark check.
                    if (record.content.toLowerCase().contains(keyword) || contactText.contains(keyword)) {
                        filteredItems.add(record);
                    }
                }
                createFragment.adapter.updateData(filteredItems);
                return;
            }
            return;
        } else if (createFragment.adapter != null) {
            createFragment.adapter.updateData(createFragment.items);
        }
    }

    /**
     * Swaps the toolbars. Entering search
     * always clears the input. Leaving search only acts while the search bar is visible: it hides
     * the keyboard and clears the input. Both clears pass through any text watcher attached to the
     * input.
     */
    public final void setSearchMode(boolean search) {
        if (search) {
            if (this.normalToolbar.getVisibility() == View.VISIBLE) {
                this.normalToolbar.setVisibility(View.GONE);
            }
            if (this.searchToolbar.getVisibility() == View.GONE) {
                this.searchToolbar.setVisibility(View.VISIBLE);
            }
            this.searchInput.setText("");
        } else if (this.searchToolbar.getVisibility() == View.VISIBLE) {
            this.searchToolbar.setVisibility(View.GONE);
            EditTextHelper.hideKeyboard(this.searchInput);
            this.searchInput.setText("");
            if (this.normalToolbar.getVisibility() == View.GONE) {
                this.normalToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.deleteButton = (ImageView) findViewById(R.id.btn_delete);
        this.searchButton = (ImageView) findViewById(R.id.btn_search);
        this.normalToolbar = (LinearLayout) findViewById(R.id.linear_normal);
        this.searchToolbar = (LinearLayout) findViewById(R.id.linear_search);
        this.closeSearchButton = (ImageView) findViewById(R.id.btn_close_search);
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.clearSearchButton = (ImageView) findViewById(R.id.btn_clear_history);
        this.titleView.setText(R.string.history);
        this.backButton.setOnClickListener(new HistoryClickListener(this, 0));
        initStatusBar();
        // Drop fragments restored by the system before adding fresh ones
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (int i = 0; i < fragmentList.size(); i++) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(fragmentList.get(i));
                // Each removal is its own transaction. commitAllowingStateLoss does not throw if
                // the activity state has already been saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        // Fresh instances are built on every create, and the titles array must stay in the same
        // order as this list.
        this.fragments = new ArrayList<>();
        this.fragments.add(new HistoryScanFragment());
        this.fragments.add(new HistoryCreateFragment());
        String[] titles = {getString(R.string.scan), getString(R.string.create)};
        this.viewPager.setAdapter(new CreatePagerAdapter(getSupportFragmentManager(), this.fragments, titles));
        this.tabLayout.setupWithViewPager(this.viewPager);
        ViewPager pager = this.viewPager;
        HistoryPageChangeListener pageChangeListener = new HistoryPageChangeListener(this);
        pager.addOnPageChangeListener(pageChangeListener);
        // Runs HistoryDelayedTask in mode 0 on the UI thread's Handler 200 ms after setup, once
        // the pager and tabs are wired.
        new Handler().postDelayed(new HistoryDelayedTask(this, 0), 200L);
        this.deleteButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.closeSearchButton.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the fragment references so the cleared list no longer holds them.
        if (this.fragments != null) {
            this.fragments.clear();
            this.fragments = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            // The scan tab checks the scan database, and other tabs check HistoryStore. An empty
            // store only shows a toast.
            if (this.currentTab == 0) {
                if (ScanHelper.getDatabase(this).loadHistory().size() <= 0) {
                    Toast.makeText(this, getString(R.string.no_data_delete), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!AdsHelper.getInstance(getApplication()).showInterstitialAd(this, "", true, new ScanDeleteAdCallback(this))) {
                    ImageLoader.launchActivity(this, HistoryDeleteActivity.class, true);
                    return;
                } else {
                    return;
                }
            }
            if (HistoryStore.getInstance(this).loadHistory().size() <= 0) {
                Toast.makeText(this, getString(R.string.no_data_delete), Toast.LENGTH_SHORT).show();
            } else if (!AdsHelper.getInstance(getApplication()).showInterstitialAd(this, "", true, new CreateDeleteAdCallback(this))) {
                ImageLoader.launchActivity(this, HistoryDeleteActivity.class, false);
            }
        } else if (v.getId() == R.id.btn_search) {
            setSearchMode(true);
            // Removes the not-focusable and alt-focusable-IM flags so the window can take input
            // focus and the soft keyboard. The panel pans instead of resizing and starts hidden.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Runs HistoryDelayedTask in mode 1 after 100 ms, after the search bar has been made
            // visible.
            new Handler().postDelayed(new HistoryDelayedTask(this, 1), 100l);
            this.clearSearchButton.setOnClickListener(new HistoryClickListener(this, 1));
            // One watcher for every time search opens, so each keystroke filters once.
            this.searchInput.removeTextChangedListener(this.searchWatcher);
            this.searchInput.addTextChangedListener(this.searchWatcher);
        } else if (v.getId() == R.id.btn_close_search) {
            setSearchMode(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open search bar, and only a second press finishes the activity.
        if (this.searchToolbar.getVisibility() == View.VISIBLE) {
            setSearchMode(false);
        } else {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared after closing, so later resumes leave the toolbar as it is.
        if (this.pendingCloseSearch) {
            setSearchMode(false);
            this.pendingCloseSearch = false;
        }
    }
}
