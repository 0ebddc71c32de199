/*
 * Shows the settings screen and keeps the beep and vibrate choices in the "QrCode" preferences.
 * onCreate binds the views and picks one of two banner loaders from a stored counter. When the
 * com.android.vending package is installed, it also sets up the gift area. It then loads the
 * stored switch values along with a snapshot of them. Row clicks toggle the switches or open other
 * screens, and onPause writes back only the switches that moved away from the snapshot. onResume
 * refreshes the unread badge from PremiumUtils, onResult replaces the gift list held there, and
 * onDestroy stops the gift view.
 */
package com.fast.qrscanner.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.AppRateLauncher;
import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;
import net.fenvaro.android.xmlparser.widget.dialog.ViewClickListener;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import callback.ResultCallback;

import promotion.PremiumUtils;

import util.ActivityNavigator;

/**
 * Settings screen. The beep and vibrate switches are stored in the "QrCode" preferences each time
 * the screen pauses. As ResultCallback it also receives gift lists.
 */
public class SettingActivity extends BaseManagerActivity implements View.OnClickListener, ResultCallback {
    /**
     * View references bound in onCreate; every clickable row among them is wired to this
     * activity's onClick and told apart there by view id.
     */
    public ImageView backButton;
    public LinearLayout collectLayout;
    public LinearLayout recommendLayout;
    public TextView badgeText;
    public GiftSwitchView giftView;
    public FrameLayout giftAdLayout;
    public TextView savePathText;
    public LinearLayout beepLayout;
    public SwitchCompat beepSwitch;
    public LinearLayout vibrateLayout;
    public SwitchCompat vibrateSwitch;
    public LinearLayout feedbackLayout;
    public LinearLayout checkUpdateLayout;
    public TextView versionText;
    public LinearLayout shareLayout;
    public LinearLayout rateLayout;
    public LinearLayout privacyLayout;

    /**
     * The "QrCode" preferences opened in onCreate; onPause writes through this field, so it relies
     * on onCreate having run first.
     */
    public SharedPreferences preferences;
    /**
     * Values read from storage in onCreate and used only to set the switches' starting state;
     * later toggles live in the switches themselves, not in these fields.
     */
    public boolean beepEnabled;
    public boolean vibrateEnabled;
    /**
     * Last value known to be stored for each switch; onPause writes a key only when its switch no
     * longer matches this.
     */
    public boolean initialBeepEnabled;
    public boolean initialVibrateEnabled;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backButton = (ImageView) findViewById(R.id.iv_back);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        badgeText = (TextView) findViewById(R.id.tv_badge);
        savePathText = (TextView) findViewById(R.id.tv_save_path);
        beepLayout = (LinearLayout) findViewById(R.id.ll_beep);
        beepSwitch = (SwitchCompat) findViewById(R.id.switch_beep);
        vibrateLayout = (LinearLayout) findViewById(R.id.ll_vibrate);
        vibrateSwitch = (SwitchCompat) findViewById(R.id.switch_vibrate);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update);
        versionText = (TextView) findViewById(R.id.tv_current_version);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share_app);
        rateLayout = (LinearLayout) findViewById(R.id.ll_rate_for_us);
        privacyLayout = (LinearLayout) findViewById(R.id.ll_privacy_policy);
        // The counter alternates the two banner loaders. A stored 0 is written back as 1 and
        // loadBannerAd runs. The next visit finds 1, resets it to 0 and uses
        // loadBannerAdWithLifecycle, so the two loaders take turns. The create screens use the
        // same key on prefs.
        SharedPreferences bannerSPF = prefs;
        int showBannerNumber = bannerSPF.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            bannerSPF.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            bannerSPF.edit().putInt("show_banner_number", ++showBannerNumber).apply();
            loadBannerAd();
        }
        // The gift area and badge are set up only when the package
        // com.android.vending is installed. Otherwise the recommend row is hidden.
        if (AppRateLauncher.isPackageInstalled(this, "com.android.vending"))
        {
            badgeText = (TextView) findViewById(R.id.tv_badge);
            // An absent or empty gift list leaves the gift frame as the layout has it and giftView
            // null, so onDestroy then has nothing to stop.
            ArrayList gifts = PremiumUtils.giftList;
            if (gifts == null || gifts.isEmpty()) {
            } else {
                giftView = (GiftSwitchView) findViewById(R.id.iv_gift_cover);
                giftAdLayout = findViewById(R.id.fl_gift_ad);
                // The gift frame is made visible whenever the list has entries, even when the
                // rotation below is already running and is not restarted.
                giftAdLayout.setVisibility(View.VISIBLE);
                GiftSwitchView view = giftView;
                Future future;
                // Start the gift rotation unless it is already running
                if (!isFinishing() && view != null
                        && (view.scheduler == null || (future = view.rotation) == null || future.isCancelled() || view.scheduler.isShutdown())) {
                    view.setGift(PremiumUtils.giftList);
                    try {
                        // Scheduling is skipped once the scheduler reports shutdown. The first tick runs with
                        // no delay, then repeats every periodMillis milliseconds.
                        if (!view.scheduler.isShutdown()) {
                            view.rotation = view.scheduler.scheduleAtFixedRate(view.rotateStep, 0L, view.periodMillis, TimeUnit.MILLISECONDS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The click listener is attached only when the rotation is (re)started,
                    // together with the new gift list.
                    view.setOnClickListener(new ViewClickListener(3, view, this));
                }
            }
        } else {
            recommendLayout.setVisibility(View.INVISIBLE);
        }

        preferences = getSharedPreferences("QrCode", Context.MODE_PRIVATE);
        beepEnabled = preferences.getBoolean("preferences_play_beep", true);
        vibrateEnabled = preferences.getBoolean("preferences_vibrate", true);
        preferences.getBoolean("preferences_bulk_scan", false);
        preferences.getBoolean("preferences_repeat_scan", true);
        // Snapshot of the stored values, which default to true when absent. onPause compares
        // against these, and keeps them in step, so that unchanged keys are not rewritten.
        initialBeepEnabled = beepEnabled;
        initialVibrateEnabled = vibrateEnabled;
        beepSwitch.setChecked(beepEnabled);
        vibrateSwitch.setChecked(vibrateEnabled);
        // The path is only displayed here, nothing is written: the external storage root, then the
        // Pictures directory, then QrCode, joined with the platform file separator.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "QrCode";
        savePathText.setText(savePath);
        // The current_version string resource serves as the format pattern, and the version text
        // fills its placeholder.
        String versionLabel = String.format(getString(R.string.current_version), "v1.3.2");
        versionText.setText(versionLabel);
        // All ten rows and buttons share this activity as their listener.
        backButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        beepLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so an unread count changed on another screen
        // shows on return. Without com.android.vending installed the badge is left as the layout
        // has it.
        if (AppRateLauncher.isPackageInstalled(this, "com.android.vending")) {
            if (badgeText != null) {
                ArrayList gifts = PremiumUtils.giftList;
                if (gifts != null && !gifts.isEmpty()) {
                    // For example an unread count of 3 shows the text 3; a count of 0, or an empty
                    // or absent gift list, hides the badge completely.
                    if (PremiumUtils.getUnreadCount() > 0) {
                        badgeText.setText("" + PremiumUtils.getUnreadCount());
                        badgeText.setVisibility(View.VISIBLE);
                    } else {
                        badgeText.setVisibility(View.GONE);
                    }
                } else {
                    badgeText.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saved on every pause, as a paused app may be ended without this screen finishing. Each
        // key is written only when its switch differs from the value last stored.
        if (beepSwitch.isChecked() != initialBeepEnabled) {
            initialBeepEnabled = beepSwitch.isChecked();
            preferences.edit().putBoolean("preferences_play_beep", beepSwitch.isChecked()).apply();
        }
        if (vibrateSwitch.isChecked() != initialVibrateEnabled) {
            initialVibrateEnabled = vibrateSwitch.isChecked();
            preferences.edit().putBoolean("preferences_vibrate", vibrateSwitch.isChecked()).apply();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.ll_collect) {
            ActivityNavigator.navigate(this, new Intent(SettingActivity.this, CollectActivity.class));
        } else if (v.getId() == R.id.ll_recommend) {
            startActivity(new Intent(this, GiftWithGameActivity.class));
        } else if (v.getId() == R.id.ll_beep) {
            // Tapping the row flips its switch just as tapping the switch does; either way the new
            // value reaches storage only at the next onPause.
            beepSwitch.setChecked(!beepSwitch.isChecked());
        } else if (v.getId() == R.id.ll_vibrate) {
            vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
        }  else if (v.getId() == R.id.ll_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("ui_mode", 1);
            startActivity(intent);
        }else if (v.getId() == R.id.ll_rate_for_us) {
            Application application = getApplication();
            String packageName;
            String email;
            // An AbstractApplication must supply a non-null package name and a non-empty email, or
            // this click throws IllegalArgumentException.
            if (application instanceof AbstractApplication) {
                android.util.Pair<String, String> rateParams = ((AbstractApplication) application).rateParams();
                packageName = rateParams.first;
                email = rateParams.second;
                if (packageName == null || TextUtils.isEmpty(email)) {
                    throw new IllegalArgumentException("AbstractApplication.rateParams()不能返回空。返回<包名,邮箱>或<\"\",邮箱>。");
                }
            } else {
                packageName = "";
                email = "";
            }
            // The flag in PremiumUtils is set on every tap of this row, before the bottom rating
            // dialog is shown.
            PremiumUtils.rateRequested = true;
            new BottomRateDialog().show(getSupportFragmentManager(), BottomRateDialog.TAG);

        } else if (v.getId() == R.id.ll_share_app) {
            // Shares the store listing link for this package as text through ActivityNavigator.
            ActivityNavigator.shareText(this, "https://play.google.com/store/apps/details?id=com.fast.qrscanner");
        } else if (v.getId() == R.id.ll_privacy_policy) {
            String url = "https://privacy.example/policy";
            Intent intent = new Intent(this, PrivacyActivity.class);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("privacy_url", url);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.ll_check_update) {
            // The in-app update check is handed to UpdateManager with this activity as its host.
            new UpdateManager().checkInAppUpdate(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // giftView is non-null only when onCreate found gifts. It is stopped with the screen and
        // then cleared, so a second call finds nothing to stop.
        if (giftView != null) {
            giftView.stop();
            giftView = null;
        }
    }

    @Override
    public final void onResult(ArrayList gifts) {
        PremiumUtils.setAppList(gifts);
        PremiumUtils.updatePromotionViews(this);
    }
}
