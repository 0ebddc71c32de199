// Stand-in for the maker's ads SDK helper (banner, native, interstitial and app-open ads, with the
// Google UMP consent it asks first). No ad ever loads here: containers stay empty, consent is
// answered at once and ads may be requested.
package com.fenvaro.promotion.ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdsConfig;
import b6.AdSource;
import consent.ConsentInformation;

public class AdsHelper {

    public static AdsConfig config = new AdsConfig();

    private static AdsHelper instance;

    public final Application application;
    public boolean consentRequested;
    public final ConsentInformation consentInformation = new ConsentInformation();
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /** Set before the app leaves for the store, the settings or the gallery. */
    public boolean skipAppOpenAdOnce;
    /** The pre-loaded native ad view of the exit and rate dialogs: none. */
    public FrameLayout exitAdView;
    public final ArrayList<AdSource> adSources = new ArrayList<>();

    private AdsHelper(Application application) {
        this.application = application;
    }

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper(application);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return true;
    }

    public void initializeAds() {
    }

    public void loadBanner(Context context, ViewGroup container) {
    }

    public void loadBanner(Activity activity, ViewGroup container, String placement, int type, Object callback) {
    }

    public void releaseBanner(ViewGroup container, int type) {
    }

    public void releaseBanner(ViewGroup container) {
    }

    public void loadAd(Activity activity, ListIterator sources, FrameLayout container, String placement, int a, int b, Object callback) {
    }

    /** Returns false: no interstitial is shown, so the caller goes on at once. */
    public boolean showInterstitialAd(Activity activity, String placement, boolean b, Object callback) {
        return false;
    }

    public void release() {
    }
}
