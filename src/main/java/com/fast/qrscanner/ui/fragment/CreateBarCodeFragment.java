/*
 * Lists barcode formats and opens CreateBarCodeActivity for whichever one is tapped, naming the
 * format in a "BARCODE" string extra. onCreateView inflates the layout and keeps it in rootView.
 * onActivityCreated looks up the nine format rows in that view and registers the fragment as their
 * click listener. onClick maps the tapped row's id to a format string and passes it to
 * openCreateActivity. Click listeners are set only when the fragment has both an activity and a
 * context; otherwise the rows do nothing.
 */
package com.fast.qrscanner.ui.fragment;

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
import com.fast.qrscanner.ui.activity.CreateBarCodeActivity;

import util.ActivityNavigator;

public class CreateBarCodeFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public FragmentActivity activity;
    public LinearLayout ean8Layout;
    public LinearLayout ean13Layout;
    public LinearLayout upcaLayout;

    public LinearLayout upceLayout;
    public LinearLayout itf14Layout;
    public LinearLayout codabarLayout;
    public LinearLayout code39Layout;
    public LinearLayout code93Layout;
    public LinearLayout code128Layout;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // system attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_create_bar_code, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups depend on rootView having been set in onCreateView, which runs before this
        // callback.
        ean8Layout = rootView.findViewById(R.id.ll_ean8);
        ean13Layout = rootView.findViewById(R.id.ll_ean13);
        upcaLayout = rootView.findViewById(R.id.ll_upca);
        upceLayout = rootView.findViewById(R.id.ll_upce);
        itf14Layout = rootView.findViewById(R.id.ll_itf14);
        codabarLayout = rootView.findViewById(R.id.ll_codabar);
        code39Layout = rootView.findViewById(R.id.ll_code39);
        code93Layout = rootView.findViewById(R.id.ll_code93);
        code128Layout = rootView.findViewById(R.id.ll_code128);
        // The activity field is assigned only inside this block. Clicks are also wired only here,
        // so openCreateActivity never runs with a null activity.
        if (this.getActivity() != null && this.getContext() != null) {
            this.activity = this.getActivity();
            this.getContext();
            this.ean8Layout.setOnClickListener(this);
            this.ean13Layout.setOnClickListener(this);
            this.upcaLayout.setOnClickListener(this);
            this.upceLayout.setOnClickListener(this);
            this.itf14Layout.setOnClickListener(this);
            this.codabarLayout.setOnClickListener(this);
            this.code39Layout.setOnClickListener(this);
            this.code93Layout.setOnClickListener(this);
            this.code128Layout.setOnClickListener(this);
        }
    }


    @Override
    public final void onClick(View v) {
        // Each format string is sent exactly as written, including spaces and case. For example,
        // tapping ll_itf14 sends "ITF14 code", while ll_ean13 sends "EAN13".
        if (v.getId() == R.id.ll_ean8) {
            openCreateActivity("EAN8 code");
        } else if (v.getId() == R.id.ll_ean13) {
            openCreateActivity("EAN13");
        } else if (v.getId() == R.id.ll_upca) {
            openCreateActivity("UPCCODE_A");
        } else if (v.getId() == R.id.ll_upce) {
            openCreateActivity("UPCCODE_E");
        } else if (v.getId() == R.id.ll_itf14) {
            openCreateActivity("ITF14 code");
        } else if (v.getId() == R.id.ll_codabar) {

            openCreateActivity("CODABAR");
        } else if (v.getId() == R.id.ll_code39) {
            openCreateActivity("CODE39");
        } else if (v.getId() == R.id.ll_code93) {
            openCreateActivity("CODE93");
        } else if (v.getId() == R.id.ll_code128) {
            // Any id not listed in this chain is ignored.
            openCreateActivity("CODE128");
        }
    }

    /**
     * Builds an explicit intent for CreateBarCodeActivity with the format under the "BARCODE" key,
     * and starts it through ActivityNavigator.navigate rather than calling startActivity directly.
     */
    public final void openCreateActivity(String barcode) {
        Intent intent = new Intent(this.activity, CreateBarCodeActivity.class);
        intent.putExtra("BARCODE", barcode);
        ActivityNavigator.navigate(this.activity, intent);
    }


}
