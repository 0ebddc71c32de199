/*
 * Shows the menu of QR code types and sends the user to the matching generator screen. onCreate
 * inflates the layout, looks up the back button and fifteen type rows, and registers this activity
 * as the click listener for all of them. onClick maps the clicked view's id to a generator class.
 * Where one class serves several types, it also picks a logoType string, which openCreateScreen
 * passes as an intent extra. When promotion is on, a gift view and an ad container are also shown,
 * and onDestroy stops that gift view.
 */
package com.fast.qrscanner.ui.main.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateClipboardOrTextActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateEmailActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateSMSOrTelActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateSwitchModeActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWebsiteActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWhatsappActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateWifiActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.CreateYoutubeActivity;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import promotion.PremiumUtils;

import util.ActivityNavigator;

public class CreateActivity extends BaseManagerActivity implements View.OnClickListener {

    /**
     * Assigned only in onCreate, and only when promotion is enabled and gifts are not disabled.
     * Otherwise it stays null, which onDestroy checks before using it.
     */
    public GiftSwitchView giftView;
    public TextView titleText;
    public ImageView backButton;
    public LinearLayout clipboardLayout,
            websiteLayout,
            wifiLayout,
            facebookLayout,
            youtubeLayout,
            whatsappLayout,
            textLayout,
            contactsLayout,
            telLayout,
            emailLayout,
            smsLayout,
            myCardLayout,
            paypalLayout,
            instagramLayout,
            twitterLayout;
    /**
     * Looked up and made visible only on the same promotion path as giftView; otherwise it is
     * never assigned.
     */
    public FrameLayout adContainer;

    /**
     * Builds an explicit intent for cls from the given activity. The logoType extra is added only
     * when it is non-null. Single-type screens such as website or Wi-Fi are opened without it, so
     * their getStringExtra("logoType") returns null.
     */
    public final void openCreateScreen(Activity activity, Class<?> cls, String logoType) {
        Intent intent = new Intent(activity, cls);
        if (logoType != null) {
            intent.putExtra("logoType", logoType);
        }
        // Launching goes through ActivityNavigator rather than calling startActivity directly.
        ActivityNavigator.navigate(activity, intent);
    }

    @Override
    public void onClick(View v) {
        // Four target classes each serve several types and tell them apart by the logoType string.
        // They are clipboard and text, contacts and my card, tel and SMS, and the four types
        // routed to CreateSwitchModeActivity. These strings must match exactly what the targets
        // compare against; for example, CreateClipboardOrTextActivity tests for "Clipboard" and
        // treats any other value as text.
        switch (v.getId()) {
            case R.id.tv_clipboard:
                openCreateScreen(this, CreateClipboardOrTextActivity.class, "Clipboard");
                break;
            case R.id.tv_website:
                openCreateScreen(this, CreateWebsiteActivity.class, null);
                break;
            case R.id.tv_wifi:
                openCreateScreen(this, CreateWifiActivity.class, null);
                break;
            case R.id.tv_face:
                openCreateScreen(this, CreateSwitchModeActivity.class, "Facebook");
                break;
            case R.id.tv_youtube:
                openCreateScreen(this, CreateYoutubeActivity.class, null);
                break;
            case R.id.tv_whatsapp:
                openCreateScreen(this, CreateWhatsappActivity.class, null);
                break;
            case R.id.tv_text:
                openCreateScreen(this, CreateClipboardOrTextActivity.class, "Text");
                break;
            case R.id.tv_contacts:
                openCreateScreen(this, CreateContactsOrMyCardActivity.class, "Contacts");
                break;
            case R.id.tv_tel:
                openCreateScreen(this, CreateSMSOrTelActivity.class, "Tel");
                break;
            case R.id.tv_email:
                openCreateScreen(this, CreateEmailActivity.class, null);
                break;
            case R.id.tv_sms:
                openCreateScreen(this, CreateSMSOrTelActivity.class, "SMS");
                break;
            case R.id.tv_my_card:
                openCreateScreen(this, CreateContactsOrMyCardActivity.class, "MyCard");
                break;
            case R.id.tv_paypal:
                openCreateScreen(this, CreateSwitchModeActivity.class, "Paypal");
                break;
            case R.id.tv_instagram:
                openCreateScreen(this, CreateSwitchModeActivity.class, "Instagram");
                break;
            case R.id.tv_twitter:
                openCreateScreen(this, CreateSwitchModeActivity.class, "Twitter");
                break;
            // The back arrow is registered with this same listener, so it is dispatched here too
            // and simply closes the menu.
            case R.id.iv_create_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create);

        // Each row id carries a tv_ prefix, but the view is assigned to a LinearLayout field, so
        // the view type in the layout and the field type must stay in step.
        titleText = findViewById(R.id.tv_create_title);
        backButton = findViewById(R.id.iv_create_back);
        clipboardLayout = findViewById(R.id.tv_clipboard);
        websiteLayout = findViewById(R.id.tv_website);
        wifiLayout = findViewById(R.id.tv_wifi);
        facebookLayout = findViewById(R.id.tv_face);
        youtubeLayout = findViewById(R.id.tv_youtube);
        whatsappLayout = findViewById(R.id.tv_whatsapp);
        textLayout = findViewById(R.id.tv_text);
        contactsLayout = findViewById(R.id.tv_contacts);
        telLayout = findViewById(R.id.tv_tel);
        emailLayout = findViewById(R.id.tv_email);
        smsLayout = findViewById(R.id.tv_sms);
        myCardLayout = findViewById(R.id.tv_my_card);
        paypalLayout = findViewById(R.id.tv_paypal);
        instagramLayout = findViewById(R.id.tv_instagram);
        twitterLayout = findViewById(R.id.tv_twitter);

        titleText.setText(R.string.create_title);

        initStatusBar();

        // Both conditions must hold: promotion enabled for this context and gifts not disabled.
        // Otherwise giftView and adContainer stay null and nothing is bound.
        if (PremiumUtils.isPromotionEnabled(this) && !PremiumUtils.isGiftDisabled()) {
            giftView = findViewById(R.id.gift_view);
            adContainer = findViewById(R.id.ad_container);
            adContainer.setVisibility(View.VISIBLE);
            PremiumUtils.bindGiftSwitchView(this, giftView);
        }

        // Listeners are registered only after every findViewById above, so no field is still null
        // here. onClick tells the rows apart by view id, not by which field holds them.
        backButton.setOnClickListener(this);
        clipboardLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        youtubeLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        myCardLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // giftView is null when the promotion branch in onCreate was skipped. After stop() it is
        // cleared, so a repeated call finds null and does nothing.
        if (giftView != null) {
            giftView.stop();
            giftView = null;
        }
    }
}
