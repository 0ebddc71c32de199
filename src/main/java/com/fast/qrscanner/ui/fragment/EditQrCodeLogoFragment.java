/*
 * Lets the user pick a logo for the QR code being edited, either from a fixed grid of icons or
 * from an image chosen in the gallery. onActivityCreated builds the icon list and hands it,
 * together with this fragment, to a LogoOptionAdapter shown in a five-column grid. Choosing the
 * gallery goes through openGallery, which starts a GET_CONTENT request with code 100.
 * onActivityResult then decodes the returned image and passes a mutable copy to the host
 * EditQrCodeActivity through applyLogoAndRender. A permission result with request code 1 either
 * opens the gallery, records a denial, or sends the user to the app settings screen.
 */
package com.fast.qrscanner.ui.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;


import app.barcode.LogoOptionAdapter;

import util.ActivityNavigator;

public class EditQrCodeLogoFragment extends Fragment {
    public EditQrCodeActivity activity;
    public Context context;
    public View rootView;
    public RecyclerView logoRecyclerView;
    /**
     * Drawable resource ids in grid order. Index 0 is the none icon and index 1 the gallery icon,
     * which onActivityResult relies on when it marks entry 1 after an image is picked.
     */
    public final ArrayList logoIcons = new ArrayList();
    public LogoOptionAdapter adapter;
    /**
     * Views of the grid items, read by index alongside logoIcons in updateSelection, so position i
     * in both lists must describe the same item and logoViews must not be longer than logoIcons.
     */
    public ArrayList logoViews = new ArrayList();
    /**
     * Set when the user denied but a rationale can still be shown. While it is set, a later
     * permanent denial does not open the settings screen; it is cleared on each onResume and after
     * a permanent-denial result.
     */
    public boolean permissionDenied;
    public boolean permissionRequested;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the only one handled; any other result only reaches the superclass
        // call.
        if (requestCode == 1) {
            int i = 0;
            // Scans grantResults in order and stops at the first denial. Only when no entry is
            // denied does control fall through to openGallery, which also happens when
            // grantResults is empty.
            while (true) {
                if (i < grantResults.length) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // When ActivityCompat.shouldShowRequestPermissionRationale is false, the app settings
                        // screen is offered instead of a new request.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[i])) {
                            if (!this.permissionDenied && !this.permissionRequested) {
                                Application application = this.activity.getApplication();
                                // The same flag is set by openGallery; here it is raised just
                                // before leaving for the settings screen.
                                AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
                                Intent intent = ActivityNavigator.appSettingsIntent(this.activity);
                                // Any exception from starting the settings screen is printed and
                                // ignored, and the reset of permissionDenied below still runs.
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            this.permissionDenied = false;
                            return;
                        }
                        // A rationale can still be shown, so this denial is only recorded and no
                        // screen is opened.
                        this.permissionDenied = true;
                        return;
                    } else {
                        i++;
                    }
                } else {
                    openGallery();
                    return;
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_qrcode_logo, container, false);
        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is looked up here because rootView is inflated by onCreateView, which runs
        // first.
        this.logoRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.logo_recycler_view_logo);
        if (getContext() != null && getActivity() != null) {
            this.context = getContext();
            this.activity = (EditQrCodeActivity) getActivity();
            this.logoIcons.add(Integer.valueOf(R.drawable.edit_ic_none));
            this.logoIcons.add(Integer.valueOf(R.drawable.edit_ic_gallery));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_facebook));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_whatsapp));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_ins));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_twitter));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_paypal));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_tiktok));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_youtube));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_wifi));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_phone));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_contact));
            this.logoIcons.add(Integer.valueOf(R.drawable.create_ic_mail));
            // Five columns, so the 13 icons lay out as rows of 5, 5 and 3.
            GridLayoutManager layoutManager = new GridLayoutManager(this.context, 5);
            this.logoRecyclerView.setLayoutManager(layoutManager);
            LogoOptionAdapter logoAdapter = new LogoOptionAdapter();
            // The adapter's fields are filled directly rather than through a constructor; its
            // fragment reference is set right after setAdapter, within the same call.
            logoAdapter.views = new ArrayList();
            logoAdapter.context = this.context;
            logoAdapter.icons = this.logoIcons;
            this.adapter = logoAdapter;
            this.logoRecyclerView.setAdapter(logoAdapter);
            this.adapter.fragment = this;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.permissionDenied = false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request from openGallery. A missing Intent or Uri, as when the
        // picker is cancelled, ends here with no change.
        if (requestCode == 100 && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Context context = this.context;
            Bitmap bitmap = null;
            // The same Options object is used twice: first with inJustDecodeBounds true, where
            // BitmapFactory fills only the size fields, then with it false so decodeBitmap returns
            // pixels.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            ActivityNavigator.decodeBounds(context, uri, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            // Any Throwable, including OutOfMemoryError on a large image, leaves bitmap null, and
            // the method then returns without changing the logo.
            try {
                bitmap = ActivityNavigator.decodeBitmap(context, uri, decodeOptions);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (bitmap == null) {
                return;
            }
            // A decoded bitmap may be immutable, so the activity receives a mutable ARGB_8888 copy
            // instead.
            Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.activity.applyLogoAndRender(mutableBitmap);
            // With selected false every item is cleared first, then the gallery entry at index 1
            // is marked.
            updateSelection(0, false);
            ((TextView) this.logoViews.get(1)).setSelected(true);
        }
    }

    public final void openGallery() {
        Application application = this.activity.getApplication();
        AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    /**
     * An item is selected only when selected is true and position equals that item's drawable
     * resource id in logoIcons; otherwise it is cleared, so passing false clears the whole grid.
     */
    public final void updateSelection(int position, boolean selected) {
        for (int i = 0; i < this.logoViews.size(); i++) {
            int logoRes = ((Integer) this.logoIcons.get(i)).intValue();
            ((TextView) this.logoViews.get(i)).setSelected(position == logoRes && selected);
        }
    }
}
