/*
 * Hosts two pages in a tabbed pager: scan history at index 0 and create history at index 1. Both
 * fragments are put into a collected-only mode and get this activity as their callback target.
 * Fragment callbacks reach onDeleteSuccess, which shows a toast, and onEmptyStateChanged, which
 * shows or hides the choice button. The choice button opens the full-screen list that matches the
 * page on screen, with IS_COLLECT set. onCreate must run first, since it assigns every view and
 * fragment field the other methods use.
 */
package com.fast.qrscanner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.barcode.CreatePagerAdapter;
import app.ui.listener.PagerSelectListener;
import callback.ListStateController;
import util.ActivityNavigator;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.fragment.HistoryCreateFragment;
import com.fast.qrscanner.ui.fragment.HistoryScanFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseManagerActivity implements View.OnClickListener, ListStateController {

    public ImageView backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView choiceButton;

    public HistoryScanFragment scanFragment;
    public HistoryCreateFragment createFragment;

    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public final void onDeleteSuccess() {
        Toast.makeText(this, getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEmptyStateChanged(boolean hide) {
        if (hide) {
            if (choiceButton.getVisibility() == View.VISIBLE) {
                choiceButton.setVisibility(View.GONE);
            }
        } else if (choiceButton.getVisibility() == View.GONE) {
            choiceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collect_iv_back) {
            finish();
        } else if (v.getId() == R.id.collect_iv_choice) {
            // Page indexes follow the order the fragments were added in onCreate, so 0 is the scan
            // page and any other index is the create page; the opened activity gets IS_COLLECT
            // true in both cases.
            if (viewPager.getCurrentItem() == 0) {
                Intent intent = new Intent(CollectActivity.this, HistoryScanActivity.class);
                intent.putExtra("IS_COLLECT", true);
                ActivityNavigator.navigate(CollectActivity.this, intent);
            } else {
                Intent intent = new Intent(CollectActivity.this, HistoryCreateActivity.class);
                intent.putExtra("IS_COLLECT", true);
                ActivityNavigator.navigate(CollectActivity.this, intent);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collect);

        backButton = (ImageView) findViewById(R.id.collect_iv_back);
        choiceButton = (ImageView) findViewById(R.id.collect_iv_choice);
        tabLayout = (TabLayout) findViewById(R.id.collect_tl);
        viewPager = (ViewPager) findViewById(R.id.collect_vp);
        // The stored counter alternates the two banner loads: from 0 the plain load runs and 1 is
        // stored, then the next start sees 1, uses the lifecycle-bound load and stores 0.
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber+1).apply();
            loadBannerAd();
        }

        // Remove fragments left over from a previous instance before building the pager
        List<Fragment> existingFragments = getSupportFragmentManager().getFragments();
        if (existingFragments != null) {
            for (int i = 0; i < existingFragments.size(); i++) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(existingFragments.get(i));
                // Each removal is its own transaction, and commitAllowingStateLoss does not throw
                // if the activity state has already been saved.
                transaction.commitAllowingStateLoss();
            }
        }

        // The list is rebuilt here so the adapter gets only these two new fragments, in the order
        // the tab titles below assume.
        fragments = new ArrayList<>();
        scanFragment = new HistoryScanFragment();
        scanFragment.isCollect = true;
        scanFragment.pendingEmptyUpdate = true;
        // The activity is handed to both fragments so their callbacks reach onDeleteSuccess and
        // onEmptyStateChanged here.
        scanFragment.presenter = this;
        createFragment = new HistoryCreateFragment();
        createFragment.collectedOnly = true;
        createFragment.listener = this;
        fragments.add(scanFragment);
        fragments.add(createFragment);
        String[] titles = {getString(R.string.scanner), getString(R.string.create)};
        CreatePagerAdapter adapter =
                new CreatePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PagerSelectListener(this, 0));
        backButton.setOnClickListener(this);
        choiceButton.setOnClickListener(this);
    }
}
