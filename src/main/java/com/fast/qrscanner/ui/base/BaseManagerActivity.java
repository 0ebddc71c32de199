/*
 * Base screen that keeps the display on, draws light system bars over the page colour and opens
 * the "QrCode" preferences in onCreate. It can also host one banner ad. A subclass calls one of
 * the two load methods after its layout is set. That method records which variant ran in
 * lifecycleAd, and onDestroy reads the flag to choose the release code before emptying and
 * dropping both ad views.
 */
package com.fast.qrscanner.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.qrscanner.R;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import net.fenvaro.android.xmlparser.utils.LifecycleUtils;

import promotion.PremiumUtils;

public class BaseManagerActivity extends AppCompatActivity {
    public SharedPreferences prefs = null;
    public FrameLayout adFrame;
    /**
     * Together with adFrame, this stays null when ads are disabled or no load method ran, so
     * onDestroy then skips the release.
     */
    public LinearLayout bannerView;
    /**
     * Set by whichever load method ran last and read only in onDestroy.
     */
    public boolean lifecycleAd = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStatusBar();
        // Prefs are assigned only after the status-bar set-up. A subclass can read prefs only
        // after its call to super.onCreate.
        prefs = getSharedPreferences("QrCode", Context.MODE_PRIVATE);
    }

    /** The light bars over the page background; screens call it again after their own set-up. */
    public void initStatusBar() {
        int sdk = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The layout flags let content extend under the status and navigation bars. The light
        // flags switch the bar icons to dark for the light bar colour.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.page_common_bg));
        window.setNavigationBarColor(getResources().getColor(R.color.page_common_bg));
        // The layoutInDisplayCutoutMode field exists only from API 28 (P).
        if (sdk >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            // Release the banner with the code matching how it was loaded
            if (lifecycleAd) {
                AdsHelper.getInstance(getApplication())
                        .releaseBanner(bannerView, 205);
            } else {
                AdsHelper.getInstance(getApplication())
                        .releaseBanner(bannerView, 200);
            }
            // Emptying and nulling the views keeps the ad layouts from being held after the
            // activity is destroyed.
            bannerView.removeAllViews();
            bannerView = null;
        }
        if (adFrame != null) {
            adFrame.removeAllViews();
            adFrame = null;
        }
    }

    public final void loadBannerAd() {
        // The flag is set before the premium check, so it records which method was called even
        // when no banner is made.
        lifecycleAd = false;
        if (!PremiumUtils.isAdsDisabled(this)) {
            // The content view holding fl_google_ad must already be set. Otherwise findViewById
            // returns null and addView throws.
            adFrame = findViewById(R.id.fl_google_ad);
            bannerView = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerView.setLayoutParams(params);
            adFrame.addView(bannerView);
            AdsHelper.getInstance(getApplication()).loadBanner(getApplicationContext(), bannerView);
        }
    }

    public final void loadBannerAdWithLifecycle() {
        lifecycleAd = true;
        if (!PremiumUtils.isAdsDisabled(this)) {
            adFrame = findViewById(R.id.fl_google_ad);
            bannerView = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerView.setLayoutParams(params);
            adFrame.addView(bannerView);
            // Unlike loadBannerAd, this passes the activity itself rather than the application
            // context.
            AdsHelper.getInstance(getApplication()).loadBanner(this,
                    bannerView, "", -1, null);
            // Ties the activity lifecycle to the frame that holds the banner.
            LifecycleUtils.bindLifecycle(getLifecycle(), adFrame);
        }
    }

}
