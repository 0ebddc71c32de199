/*
 * Lists the QR code content types and opens the matching creation activity when one is tapped.
 * onCreateView inflates the layout into rootView. onActivityCreated finds the fourteen type rows
 * and registers the fragment as their click listener, but only when an activity and context are
 * present. onClick maps each row id to a target activity class plus an optional "logoType" string.
 * The static openCreateActivity builds the intent and starts it through ActivityNavigator.
 */
package com.fast.qrscanner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.create.CreateClipboardOrTextActivity;
import com.fast.qrscanner.ui.activity.create.CreateContactsOrMyCardActivity;
import com.fast.qrscanner.ui.activity.create.CreateEmailActivity;
import com.fast.qrscanner.ui.activity.create.CreateSMSOrTelActivity;
import com.fast.qrscanner.ui.activity.create.CreateSwitchModeActivity;
import com.fast.qrscanner.ui.activity.create.CreateWebsiteActivity;
import com.fast.qrscanner.ui.activity.create.CreateWhatsappActivity;
import com.fast.qrscanner.ui.activity.create.CreateWifiActivity;
import com.fast.qrscanner.ui.activity.create.CreateYoutubeActivity;

import util.ActivityNavigator;

/**
 * Several rows share one creation activity and are told apart only by the "logoType" extra.
 */
public class CreateQrCodeFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public FragmentActivity activity;
    public LinearLayout clipboardLayout;
    public LinearLayout textLayout;
    public LinearLayout urlLayout;
    public LinearLayout wifiLayout;
    public LinearLayout smsLayout;
    public LinearLayout telLayout;
    public LinearLayout emailLayout;
    public LinearLayout contactLayout;
    public LinearLayout facebookLayout;
    public LinearLayout whatsappLayout;
    public LinearLayout instagramLayout;
    public LinearLayout twitterLayout;
    public LinearLayout paypalLayout;
    public LinearLayout youtubeLayout;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_qr_code, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clipboardLayout = rootView.findViewById(R.id.ll_clipboard);
        textLayout = rootView.findViewById(R.id.ll_text);
        urlLayout = rootView.findViewById(R.id.ll_url);
        wifiLayout = rootView.findViewById(R.id.ll_wifi);
        smsLayout = rootView.findViewById(R.id.ll_sms);
        telLayout = rootView.findViewById(R.id.ll_tel);
        emailLayout = rootView.findViewById(R.id.ll_email);
        contactLayout = rootView.findViewById(R.id.ll_contact);
        facebookLayout = rootView.findViewById(R.id.ll_facebook);
        whatsappLayout = rootView.findViewById(R.id.ll_whatsapp);
        instagramLayout = rootView.findViewById(R.id.ll_instagram);
        twitterLayout = rootView.findViewById(R.id.ll_twitter);
        paypalLayout = rootView.findViewById(R.id.ll_paypal);
        youtubeLayout = rootView.findViewById(R.id.ll_youtube);

        // The activity field is set only here, alongside the listener wiring, so every click
        // handled below has a non-null activity.
        if (this.getActivity() != null && this.getContext() != null) {
            this.activity = this.getActivity();
            this.getContext();
            this.clipboardLayout.setOnClickListener(this);
            this.textLayout.setOnClickListener(this);
            this.urlLayout.setOnClickListener(this);
            this.wifiLayout.setOnClickListener(this);
            this.smsLayout.setOnClickListener(this);

            this.telLayout.setOnClickListener(this);
            this.emailLayout.setOnClickListener(this);
            this.contactLayout.setOnClickListener(this);
            this.facebookLayout.setOnClickListener(this);
            this.whatsappLayout.setOnClickListener(this);
            this.instagramLayout.setOnClickListener(this);
            this.twitterLayout.setOnClickListener(this);
            this.paypalLayout.setOnClickListener(this);
            this.youtubeLayout.setOnClickListener(this);

        }
    }


    @Override
    public final void onClick(View v) {
        // Clipboard and Text both open CreateClipboardOrTextActivity; only the extra differs,
        // "Clipboard" or "Text".
        if (v.getId() == R.id.ll_clipboard) {
            openCreateActivity(this.activity, CreateClipboardOrTextActivity.class, "Clipboard");
        } else if (v.getId() == R.id.ll_text) {
            openCreateActivity(this.activity, CreateClipboardOrTextActivity.class, "Text");
        } else if (v.getId() == R.id.ll_url) {
            // A null key means the launched activity receives no "logoType" extra at all.
            openCreateActivity(this.activity, CreateWebsiteActivity.class, null);
        } else if (v.getId() == R.id.ll_wifi) {
            openCreateActivity(this.activity, CreateWifiActivity.class, null);
        } else if (v.getId() == R.id.ll_sms) {
            // SMS and phone rows share CreateSMSOrTelActivity and pass "SMS" or "Tel"
            // respectively.
            openCreateActivity(this.activity, CreateSMSOrTelActivity.class, "SMS");
        } else if (v.getId() == R.id.ll_tel) {
            openCreateActivity(this.activity, CreateSMSOrTelActivity.class, "Tel");
        } else if (v.getId() == R.id.ll_email) {
            openCreateActivity(this.activity, CreateEmailActivity.class, null);
        } else if (v.getId() == R.id.ll_contact) {
            openCreateActivity(this.activity, CreateContactsOrMyCardActivity.class, "Contacts");
        } else if (v.getId() == R.id.ll_facebook) {

            // Facebook, Instagram, Twitter and Paypal all go to CreateSwitchModeActivity, with the
            // platform name as the extra.
            openCreateActivity(this.activity, CreateSwitchModeActivity.class, "Facebook");
        } else if (v.getId() == R.id.ll_whatsapp) {
            openCreateActivity(this.activity, CreateWhatsappActivity.class, null);
        } else if (v.getId() == R.id.ll_instagram) {

            openCreateActivity(this.activity, CreateSwitchModeActivity.class, "Instagram");
        } else if (v.getId() == R.id.ll_twitter) {
            openCreateActivity(this.activity, CreateSwitchModeActivity.class, "Twitter");
        } else if (v.getId() == R.id.ll_paypal) {
            openCreateActivity(this.activity, CreateSwitchModeActivity.class, "Paypal");
        } else if (v.getId() == R.id.ll_youtube) {

            // Any id not listed in this chain falls through without launching anything.
            openCreateActivity(this.activity, CreateYoutubeActivity.class, null);
        }
    }


    /**
     * Static, so it depends only on its arguments and not on fragment state. The caller must pass
     * a non-null activity to build the intent from.
     */
    public static void openCreateActivity(Activity activity, Class activityClass, String key) {
        Intent intent = new Intent(activity, activityClass);
        if (key != null) {
            // The extra is added only for a non-null key. For example, ("Tel") yields logoType =
            // "Tel", while the website row's null adds nothing.
            intent.putExtra("logoType", key);
        }
        ActivityNavigator.navigate(activity, intent);
    }
}
