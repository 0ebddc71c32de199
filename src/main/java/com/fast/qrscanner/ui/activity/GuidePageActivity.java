/*
 * Shows a four-page onboarding pager with page indicators and a banner ad slot, then hands over to
 * MainActivity. onCreate enables edge-to-edge drawing, starts loading an ad into adContainer when
 * AdsHelper has any ad sources, and installs the pager adapter with the four page images. Page
 * changes and the next button go to listener objects constructed with this activity. Back steps
 * one page back from pages 1 and 2, and from the first or last page it leaves for MainActivity.
 * onDestroy releases cached ad loaders from the container and drops it.
 */
package com.fast.qrscanner.ui.activity;

import a6.AdLoaderHolder;
import listener.ClickListenerAdapter;

import listener.WindowInsetsListener;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import b6.AdSource;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;

import java.util.ArrayList;
import java.util.Iterator;


import guide.GuidePageAdapter;

import app.ui.listener.PagerSelectListener;

import r5.CachedAdProvider;

import u5.AdProvider;

import util.ActivityNavigator;

public class GuidePageActivity extends AppCompatActivity {

    public static final int START_PAGE;

    public FrameLayout adContainer;
    public ViewPager viewPager;
    public TextView skipText;
    public ImageView indicatorOne;
    public ImageView indicatorTwo;
    public ImageView indicatorThree;
    public ImageView indicatorFour;
    public TextView nextText;

    /**
     * Drawable resource ids, one per page in display order. The adapter is given this same list
     * object, not a copy.
     */
    public final ArrayList pageImages = new ArrayList();

    static {
        START_PAGE = 0;
    }

    @Override
    public final void onBackPressed() {
        // Page 1 goes back to 0 and page 2 to 1. Pages 0 and 3 fall through to leave for
        // MainActivity, and any other index returns without doing anything.
        if (this.viewPager.getCurrentItem() != 0) {
            if (this.viewPager.getCurrentItem() == 3) {
            } else {
                if (this.viewPager.getCurrentItem() == 1) {
                    this.viewPager.setCurrentItem(0);
                } else if (this.viewPager.getCurrentItem() == 2) {
                    this.viewPager.setCurrentItem(1);
                } else {
                }
                return;
            }
        }

        // NEW_TASK with CLEAR_TOP brings MainActivity forward, removing activities above an
        // existing instance, and this screen is finished.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate. The navigation bar colour is set only
        // when a window is present.
        EdgeToEdge.enable(this);
        if (this.getWindow() != null) {
            this.getWindow().setNavigationBarColor(this.getColor(R.color.guide_bg_end));
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_guide_page);
        View rootLayout = this.findViewById(R.id.guide_page_root);
        WindowInsetsListener listener = new WindowInsetsListener(9);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, listener);
        this.viewPager = (ViewPager) this.findViewById(R.id.guide_page_vp);
        this.skipText = (TextView) this.findViewById(R.id.guide_page_tv);
        this.indicatorOne = (ImageView) this.findViewById(R.id.guide_page_iv_one);
        this.indicatorTwo = (ImageView) this.findViewById(R.id.guide_page_iv_two);
        this.indicatorThree = (ImageView) this.findViewById(R.id.guide_page_iv_three);
        this.indicatorFour = (ImageView) this.findViewById(R.id.guide_page_iv_four);
        this.nextText = (TextView) this.findViewById(R.id.guide_page_tv_next);
        this.adContainer = this.findViewById(R.id.fl_google_ad);
        Application myApp = this.getApplication();
        AdsHelper admHelper = AdsHelper.getInstance(myApp);
        FrameLayout adLayout = this.adContainer;
        ArrayList adsConfigArray = admHelper.adSources;
        // Loading starts only when at least one source exists. The helper receives an iterator
        // over all sources together with the container.
        if (!adsConfigArray.isEmpty()) {
            admHelper.loadAd(this, adsConfigArray.listIterator(), adLayout, "", 0, 0, null);
        }

        this.pageImages.add(R.drawable.bg_guide_page_01);
        this.pageImages.add(R.drawable.bg_guide_page_02);
        this.pageImages.add(R.drawable.bg_guide_page_03);
        this.pageImages.add(R.drawable.bg_guide_page_04);
        GuidePageAdapter pagerAdapter = new GuidePageAdapter();
        pagerAdapter.images = this.pageImages;
        pagerAdapter.context = this;
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // The first indicator starts widened to 12dp and selected, marking page 0 as current.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.indicatorOne.getLayoutParams();
        layoutParams.width = ActivityNavigator.dpToPx(this, 12.0F);
        this.indicatorOne.setLayoutParams(layoutParams);
        this.indicatorOne.setSelected(true);
        this.viewPager.addOnPageChangeListener(new PagerSelectListener(this, 1));
        this.nextText.setOnClickListener(new ClickListenerAdapter(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check matters because the container is set to null at the end of this block.
        if (this.adContainer != null) {
            Application myApp = this.getApplication();
            AdsHelper admHelper = AdsHelper.getInstance(myApp);
            FrameLayout adLayout = this.adContainer;
            Iterator iterator = admHelper.adSources.iterator();

            // Release any ad attached to the container before clearing it
            while (iterator.hasNext()) {
                AdSource adSource = (AdSource) iterator.next();
                // Only providers that are a CachedAdProvider are checked. For each one, the holder
                // cached under key 302, if present, releases this container.
                AdProvider provider = adSource.getProvider(2);
                CachedAdProvider cachedProvider;
                if (provider instanceof CachedAdProvider) {
                    cachedProvider = (CachedAdProvider) provider;
                } else {
                    cachedProvider = null;
                }

                if (cachedProvider != null) {
                    AdLoaderHolder adLoaderHolder = (AdLoaderHolder) cachedProvider.cache.get(302, null);
                    if (adLoaderHolder != null) {
                        adLoaderHolder.release(adLayout);
                    }
                }
            }

            // After release, the container's child views are removed and the field is cleared so
            // the activity no longer references them.
            this.adContainer.removeAllViews();
            this.adContainer = null;
        }
    }
}
