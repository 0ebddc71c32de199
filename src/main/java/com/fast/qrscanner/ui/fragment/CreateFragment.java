/*
 * Hosts the create screen: a toolbar with a settings icon above two tabs, QR code and bar code,
 * each backed by a child fragment in a ViewPager. onActivityCreated pushes the toolbar below the
 * status bar, builds the fragment list and a matching title array for CreatePagerAdapter, and
 * links the TabLayout to the pager. onClick opens SettingActivity when the settings icon is
 * tapped.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.SettingActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.barcode.CreatePagerAdapter;

import util.ActivityNavigator;

public class CreateFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public FragmentActivity activity;
    public Context context;
    public RelativeLayout toolbar;
    public ImageView settingIcon;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View bottomView;
    /**
     * Page order matters: index 0 is the QR code page and index 1 the bar code page, in parallel
     * with the titles array.
     */
    public ArrayList fragments;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = rootView.findViewById(R.id.create_rl_toolbar);
        settingIcon = rootView.findViewById(R.id.iv_setting);
        tabLayout = rootView.findViewById(R.id.create_tl);
        viewPager = rootView.findViewById(R.id.create_vp);
        bottomView = rootView.findViewById(R.id.v_bottom);
        if (this.getActivity() != null && this.getContext() != null) {
            this.activity = this.getActivity();
            this.context = this.getContext();
            // The cast assumes the toolbar sits inside a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            // The top margin equals the status bar height, so the toolbar starts just below the
            // status bar.
            layoutParams.setMargins(0, ActivityNavigator.getStatusBarHeight(this.context), 0, 0);
            toolbar.setLayoutParams(layoutParams);
            fragments = new ArrayList();
            fragments.add(new CreateQrCodeFragment());
            fragments.add(new CreateBarCodeFragment());
            String title_1 = getString(R.string.qr_code);
            String title_2 = getString(R.string.bar_code);
            String[] titles = new String[]{title_1, title_2};

            // Thiết lập adapter cho pager
            CreatePagerAdapter pagerAdapter = new CreatePagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);

            // Kết nối TabLayout với ViewPager
            tabLayout.setupWithViewPager(viewPager);
            settingIcon.setOnClickListener(this);
        }

    }


    @Override
    public final void onClick(View v) {
        // The settings icon is the only view registered with this listener.
        if (v.getId() == R.id.iv_setting) {
            Intent intent = new Intent(this.activity, SettingActivity.class);
            ActivityNavigator.navigate(this.activity, intent);
        }
    }
}
