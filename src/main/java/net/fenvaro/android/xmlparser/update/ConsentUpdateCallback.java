package net.fenvaro.android.xmlparser.update;

import android.app.Activity;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import consent.ConsentInformation;
import consentflow.ConsentFlowCallback;
import holders.BooleanHolder;

/**
 * The consent status is known: once ads may be requested they are set up (only once per process)
 * and the screen's consent flow goes on.
 */
public class ConsentUpdateCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final BooleanHolder holder;
    public final AdsHelper adsHelper;
    public final Activity activity;
    public final ConsentFlowCallback callback;
    public final int type;

    public ConsentUpdateCallback(BooleanHolder holder, AdsHelper adsHelper, Activity activity, ConsentFlowCallback callback, int type) {
        this.holder = holder;
        this.adsHelper = adsHelper;
        this.activity = activity;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if (adsHelper.canRequestAds() && !adsHelper.adsInitialized.getAndSet(true)) {
            adsHelper.initializeAds();
            callback.onComplete();
        }
    }
}
