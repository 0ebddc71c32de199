/*
 * Hosts two history lists, scanned codes and created codes, as tabs of a ViewPager under a toolbar
 * with a choice button and a settings button. onActivityCreated builds both child fragments and
 * registers this fragment with each as its ListStateController, so a child that reports an empty
 * list hides the choice button. On onResume and onHiddenChanged it reads the first HistoryEntry
 * from HistoryManager and refreshes each child whose scanChanged or createChanged flag is 1. The
 * choice button opens the scan or the create history screen, matching the current tab.
 */
package com.fast.qrscanner.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.HistoryCreateActivity;
import com.fast.qrscanner.ui.activity.HistoryScanActivity;
import com.fast.qrscanner.ui.activity.SettingActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import callback.ListStateController;

import app.barcode.CreatePagerAdapter;
import app.ui.listener.PagerSelectListener;

import history.HistoryEntry;
import history.HistoryManager;

import util.ActivityNavigator;

public class HistoryFragment extends Fragment implements View.OnClickListener, ListStateController {
    public LinearLayout toolbar;
    public ImageView choiceButton;
    public ImageView settingButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View bottomView;
    /**
     * Order matters: index 0 is the scan fragment and index 1 the create fragment, matching the
     * tab titles and the page check in onClick.
     */
    public ArrayList fragments = new ArrayList();
    public HistoryScanFragment scanFragment;
    public HistoryCreateFragment createFragment;
    public View rootView;
    public Context context;
    public FragmentActivity activity;
    public HistoryEntry currentState;
    public HistoryManager historyHelper;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.toolbar = (LinearLayout) this.rootView.findViewById(R.id.history_ll_toolbar);
        this.choiceButton = (ImageView) this.rootView.findViewById(R.id.history_iv_choice);
        this.settingButton = (ImageView) this.rootView.findViewById(R.id.history_iv_setting);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.history_tl);
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.history_vp);
        this.bottomView = this.rootView.findViewById(R.id.v_bottom);
        if (getActivity() != null && getContext() != null) {
            this.activity = getActivity();
            this.context = getContext();
            LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) this.toolbar.getLayoutParams();
            // The top margin equals the status bar height, so the toolbar sits below the status
            // bar.
            toolbarParams.setMargins(0, ActivityNavigator.getStatusBarHeight(this.context), 0, 0);
            this.toolbar.setLayoutParams(toolbarParams);
            this.fragments = new ArrayList();
            // Both children are built anew on each call and set to show full lists, not only
            // collected items.
            this.scanFragment = new HistoryScanFragment();
            this.scanFragment.isCollect = false;
            this.scanFragment.pendingEmptyUpdate = true;
            this.scanFragment.presenter = this;
            this.createFragment = new HistoryCreateFragment();
            this.createFragment.collectedOnly = false;
            this.createFragment.listener = this;
            this.fragments.add(this.scanFragment);
            this.fragments.add(this.createFragment);
            String[] titles = {getString(R.string.scanner), getString(R.string.create)};
            this.viewPager.setAdapter(new CreatePagerAdapter(getChildFragmentManager(), this.fragments, titles));
            // setupWithViewPager takes its tab labels from the pager adapter, which received
            // titles in the same order as fragments.
            this.tabLayout.setupWithViewPager(this.viewPager);
            ViewPager viewPager = this.viewPager;
            viewPager.addOnPageChangeListener(new PagerSelectListener(this, 2));
            this.choiceButton.setOnClickListener(this);
            this.settingButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onDeleteSuccess() {
        Toast.makeText(this.context, getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEmptyStateChanged(boolean isEmpty) {
        // Each visibility is set only when it differs. An empty list hides the choice button and a
        // non-empty one shows it.
        if (isEmpty) {
            if (this.choiceButton.getVisibility() == View.VISIBLE) {
                this.choiceButton.setVisibility(View.GONE);
            }
        } else if (this.choiceButton.getVisibility() == View.GONE) {
            this.choiceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.history_iv_choice) {
            // Page 0 is the scan list; any other page is the create list.
            if (this.viewPager.getCurrentItem() == 0) {
                intent = new Intent(this.activity, HistoryScanActivity.class);
                ActivityNavigator.navigate(this.activity, intent);
            } else {
                intent = new Intent(this.activity, HistoryCreateActivity.class);
                ActivityNavigator.navigate(this.activity, intent);
            }
        } else if (v.getId() == R.id.history_iv_setting) {
            intent = new Intent(this.activity, SettingActivity.class);
            ActivityNavigator.navigate(this.activity, intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_history, container, false);
        return this.rootView;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The manager is fetched lazily here as well as in onResume, since either method may run
        // first.
        if (this.historyHelper == null) {
            this.currentState = new HistoryEntry();
            this.historyHelper = HistoryManager.getInstance(getContext());
        }
        this.currentState = (HistoryEntry) this.historyHelper.getEntries().get(0);
        // Each child refreshes only when its own flag is 1 and it has been built; before
        // onActivityCreated both children are null.
        if (this.currentState.scanChanged == 1 && this.scanFragment != null) {
            this.scanFragment.refresh(true);
        }
        if (this.currentState.createChanged == 1 && this.createFragment != null) {
            // refreshList(true) also calls updateEntry with 0 as its last argument.
            this.createFragment.refreshList(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same steps as onHiddenChanged, so both returning from another activity and re-showing
        // this fragment pick up changes.
        if (this.historyHelper == null) {
            this.currentState = new HistoryEntry();
            this.historyHelper = HistoryManager.getInstance(getContext());
        }
        this.currentState = (HistoryEntry) this.historyHelper.getEntries().get(0);
        if (this.currentState.scanChanged == 1 && this.scanFragment != null) {
            this.scanFragment.refresh(true);
        }
        if (this.currentState.createChanged == 1 && this.createFragment != null) {
            this.createFragment.refreshList(true);
        }
    }
}
