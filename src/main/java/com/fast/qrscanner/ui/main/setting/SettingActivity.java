/*
 * Settings screen for the scanner's beep, vibrate, bulk-scan and repeat-scan options, plus rows
 * that open feedback, the privacy policy, the gift center and an in-app update check. onCreate
 * reads the four options from the "QrCode" shared preferences, keeps a snapshot of them and shows
 * them in check boxes. Row clicks only flip the boxes, and onPause writes back the keys that
 * differ from the snapshot once the activity is finishing. Promotion views depend on PremiumUtils
 * checks, and the gift switch view bound in onCreate is stopped in onDestroy.
 */
package com.fast.qrscanner.ui.main.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import callback.ResultCallback;
import promotion.PremiumUtils;

public class SettingActivity extends BaseManagerActivity implements View.OnClickListener, ResultCallback {
    public TextView titleView;
    public View premiumBanner;
    public ImageView backButton;
    public CheckBox beepCheckBox, vibrateCheckBox, bulkScanCheckBox;
    public LinearLayout beepLayout, vibrateLayout, bulkScanLayout, feedbackLayout, privacyLayout, giftLayout, updateLayout;
    public LinearLayout repeatScanLayout;
    public CheckBox repeatScanCheckBox;
    public View repeatScanDivider;
    public SharedPreferences preferences;
    /**
     * These copies are read only in onCreate; after that the check boxes hold the current choice.
     */
    public boolean playBeep, vibrateEnabled, bulkScanEnabled, repeatScanEnabled;
    /**
     * Values as loaded, compared against the boxes in onPause so unchanged keys are not rewritten.
     */
    public boolean initialPlayBeep, initialVibrate, initialBulkScan, initialRepeatScan;

    /**
     * Looked up only when promotion is enabled, so it stays null otherwise, which onResume relies
     * on.
     */
    public TextView giftCountView;
    /**
     * Non-null only when promotion is enabled and gifts are not disabled; onDestroy checks for
     * null before stopping it.
     */
    public GiftSwitchView giftSwitchView;
    public FrameLayout giftSwitchContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        titleView = findViewById(R.id.tv_title);
        premiumBanner = findViewById(R.id.layout_premium);
        backButton = findViewById(R.id.iv_back);

        beepCheckBox = findViewById(R.id.check_box_beep);
        vibrateCheckBox = findViewById(R.id.check_box_vibrate);
        bulkScanCheckBox = findViewById(R.id.check_box_bulk_scan);

        beepLayout = findViewById(R.id.layout_beep);
        vibrateLayout = findViewById(R.id.layout_vibrate);
        bulkScanLayout = findViewById(R.id.layout_bulk_scan);
        feedbackLayout = findViewById(R.id.layout_feedback);
        privacyLayout = findViewById(R.id.layout_privacy_policy);
        giftLayout = findViewById(R.id.layout_gift_center);
        updateLayout = findViewById(R.id.layout_update);
        repeatScanLayout = findViewById(R.id.layout_repeat_scan);
        repeatScanCheckBox = findViewById(R.id.check_box_repeat_scan);
        repeatScanDivider = findViewById(R.id.view_repeat_scan_divider);

        titleView.setText(R.string.action_settings);

        initStatusBar();

        // With promotion off, the gift row and premium banner are hidden and none of the gift
        // views are looked up.
        if (!PremiumUtils.isPromotionEnabled(this)) {
            giftLayout.setVisibility(View.GONE);
            premiumBanner.setVisibility(View.GONE);
        } else {
            giftCountView = findViewById(R.id.text_gift_count);
            if (!PremiumUtils.isGiftDisabled()) {
                giftSwitchView = findViewById(R.id.key_code_view);
                giftSwitchContainer = findViewById(R.id.layout_key_code);
                giftSwitchContainer.setVisibility(View.VISIBLE);
                PremiumUtils.bindGiftSwitchView(this, giftSwitchView);
            }
        }

        // Missing keys fall back to beep on, vibrate on, bulk scan off and repeat scan on.
        preferences = getSharedPreferences("QrCode", MODE_PRIVATE);
        playBeep = preferences.getBoolean("preferences_play_beep", true);
        vibrateEnabled = preferences.getBoolean("preferences_vibrate", true);
        bulkScanEnabled = preferences.getBoolean("preferences_bulk_scan", false);
        repeatScanEnabled = preferences.getBoolean("preferences_repeat_scan", true);

        initialPlayBeep = playBeep;
        initialVibrate = vibrateEnabled;
        initialBulkScan = bulkScanEnabled;
        initialRepeatScan = repeatScanEnabled;

        beepCheckBox.setChecked(playBeep);
        vibrateCheckBox.setChecked(vibrateEnabled);
        bulkScanCheckBox.setChecked(bulkScanEnabled);
        repeatScanCheckBox.setChecked(repeatScanEnabled);

        // The repeat-scan row belongs under bulk scan, so it is shown here only when bulk scan is
        // on; otherwise it keeps its layout visibility.
        if (bulkScanEnabled) {
            repeatScanLayout.setVisibility(View.VISIBLE);
            repeatScanDivider.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);
        beepLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        bulkScanLayout.setOnClickListener(this);
        // The gift row gets a listener even when hidden, but a GONE view receives no clicks.
        giftLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        repeatScanLayout.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stopping and then nulling the field means a second pass through this method cannot stop
        // the view twice.
        if (giftSwitchView != null) {
            giftSwitchView.stop();
            giftSwitchView = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Changed settings are only persisted when the screen is closing
        if (isFinishing()) {
            if (beepCheckBox.isChecked() != initialPlayBeep) {
                preferences.edit().putBoolean("preferences_play_beep", beepCheckBox.isChecked()).apply();
            }
            if (vibrateCheckBox.isChecked() != initialVibrate) {
                preferences.edit().putBoolean("preferences_vibrate", vibrateCheckBox.isChecked()).apply();
            }
            if (bulkScanCheckBox.isChecked() != initialBulkScan) {
                preferences.edit().putBoolean("preferences_bulk_scan", bulkScanCheckBox.isChecked()).apply();
            }
            if (repeatScanCheckBox.isChecked() != initialRepeatScan) {
                preferences.edit().putBoolean("preferences_repeat_scan", repeatScanCheckBox.isChecked()).apply();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so returning from the gift center updates it. An
        // unread count of 3 shows "3"; zero, or gifts disabled, hides it.
        if (PremiumUtils.isPromotionEnabled(this) && giftCountView != null) {
            if (!PremiumUtils.isGiftDisabled() && PremiumUtils.getUnreadCount() > 0) {
                giftCountView.setText("" + PremiumUtils.getUnreadCount());
                giftCountView.setVisibility(View.VISIBLE);
            } else {
                giftCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_beep:
                // Row clicks only change the check box; the value reaches preferences in onPause.
                beepCheckBox.setChecked(!beepCheckBox.isChecked());
                break;
            case R.id.layout_vibrate:
                vibrateCheckBox.setChecked(!vibrateCheckBox.isChecked());
                break;
            case R.id.layout_bulk_scan:
                bulkScanCheckBox.setChecked(!bulkScanCheckBox.isChecked());
                // Turning bulk scan off hides the repeat-scan row but keeps that box's state, so a
                // changed repeat setting is still saved.
                if (bulkScanCheckBox.isChecked()) {
                    repeatScanLayout.setVisibility(View.VISIBLE);
                    repeatScanDivider.setVisibility(View.VISIBLE);
                } else {
                    repeatScanLayout.setVisibility(View.GONE);
                    repeatScanDivider.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_repeat_scan:
                repeatScanCheckBox.setChecked(!repeatScanCheckBox.isChecked());
                break;
            case R.id.layout_feedback:
                PremiumUtils.openFeedback(this);
                break;
            case R.id.layout_privacy_policy:
                PrivacyActivity.open(this);
                break;
            case R.id.layout_gift_center:
                startActivity(new Intent(this, GiftWithGameActivity.class));
                break;
            case R.id.layout_update:
                new UpdateManager().checkInAppUpdate(this);
                break;
            case R.id.iv_back:
                // Finishing here makes isFinishing true in the following onPause, which triggers
                // the save.
                finish();
                break;
        }
    }

    @Override
    public final void onResult(ArrayList arrayList) {
        PremiumUtils.setAppList(arrayList);
        PremiumUtils.updatePromotionViews(this);
    }
}
