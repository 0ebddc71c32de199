/*
 * Lets the user recolor a generated QR code. Two color grids, foreground and background, are each
 * backed by a ColorAdapter that reports picks back through ColorCallback. A pick updates this
 * fragment's current color, redraws the selection marks, writes the color into the hosting
 * EditQrCodeActivity and regenerates the QR bitmap with QrCodeUtils from the activity's content,
 * colors and logo. onColorRemoved opens a ColorPickerDialog seeded with the current color of the
 * chosen grid. The adapters hand their cell views back through onColorsChanged, and the selection
 * methods index those views in parallel with the color lists.
 */
package com.fast.qrscanner.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import callback.ColorSelectListener;

import config.DialogConfig;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import colorpicker.ColorPickerDialog;

import java.util.ArrayList;

import app.barcode.ColorAdapter;
import app.barcode.ColorCallback;
import listener.ColumnLayoutManager;

import net.fenvaro.android.xmlparser.feedback.SpaceItemDecoration;

import util.ActivityNavigator;
import util.QrCodeUtils;

public class EditQrCodeBgFragment extends Fragment implements ColorCallback {
    public View rootView;
    public EditQrCodeActivity activity;
    public Context context;
    public RecyclerView fgRecyclerView;
    public RecyclerView bgRecyclerView;
    public ColorAdapter fgAdapter;
    public ColorAdapter bgAdapter;
    /**
     * Holds twelve entries: index 0 is the drawable resource id of the custom tile, and indices 1
     * to 11 are ARGB colors from Color.parseColor.
     */
    public final ArrayList fgColors = new ArrayList<>();
    public final ArrayList bgColors = new ArrayList<>();
    /**
     * Cell views supplied by the adapter through onColorsChanged. Position i matches position i of
     * the color list of the same grid.
     */
    public ArrayList fgViews = new ArrayList<>();
    public ArrayList bgViews = new ArrayList<>();
    /**
     * Currently chosen colors. Both start at index 1 of their list and change in onColorSelected.
     */
    public int fgColor;
    public int bgColor;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_qrcode_bg, container, false);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fgRecyclerView = rootView.findViewById(R.id.background_recycler_view_fg);
        bgRecyclerView = rootView.findViewById(R.id.background_recycler_view_bg);
        if (this.getContext() != null && this.getActivity() != null) {
            this.context = this.getContext();
            // The cast requires the host to be EditQrCodeActivity; any other activity throws
            // ClassCastException.
            this.activity = (EditQrCodeActivity) this.getActivity();
            this.fgColors.add(R.drawable.edit_img_color_custom);
            this.fgColors.add(Color.parseColor("#141414"));
            this.fgColors.add(Color.parseColor("#3A87FD"));
            this.fgColors.add(Color.parseColor("#5E30EB"));
            this.fgColors.add(Color.parseColor("#BE38F3"));
            this.fgColors.add(Color.parseColor("#E63B7A"));
            this.fgColors.add(Color.parseColor("#FFAB01"));
            this.fgColors.add(Color.parseColor("#C4BC00"));
            this.fgColors.add(Color.parseColor("#9BA50E"));
            this.fgColors.add(Color.parseColor("#4E7A27"));
            this.fgColors.add(Color.parseColor("#E22400"));
            this.fgColors.add(Color.parseColor("#004D65"));

            this.bgColors.add(R.drawable.edit_img_color_custom);
            this.bgColors.add(Color.parseColor("#FFFFFF"));
            this.bgColors.add(Color.parseColor("#A7C6FF"));
            this.bgColors.add(Color.parseColor("#D8C9FE"));
            this.bgColors.add(Color.parseColor("#F8C9D9"));
            this.bgColors.add(Color.parseColor("#FFCFCC"));
            this.bgColors.add(Color.parseColor("#FED9A8"));
            this.bgColors.add(Color.parseColor("#CDE8B5"));
            this.bgColors.add(Color.parseColor("#F1F7B7"));
            this.bgColors.add(Color.parseColor("#FDE4A8"));
            this.bgColors.add(Color.parseColor("#FFB5AF"));
            this.bgColors.add(Color.parseColor("#93E3FC"));

            // Index 1 is used because index 0 is the custom tile. This gives #141414 as the
            // starting foreground and #FFFFFF as the starting background.
            this.fgColor = (Integer) this.fgColors.get(1);
            this.bgColor = (Integer) this.bgColors.get(1);
            int horizontalOffset = ActivityNavigator.getSpanCount(this.context);
            ColumnLayoutManager fgLayoutManager = new ColumnLayoutManager(horizontalOffset, 5);
            this.fgRecyclerView.setLayoutManager(fgLayoutManager);
            // The third argument is the grid type, 1 for foreground and 0 for background, which is
            // the value onColorSelected and onColorRemoved test.
            this.fgAdapter = new ColorAdapter(this.context, this.fgColors, 1);
            this.fgRecyclerView.setAdapter(this.fgAdapter);
            this.fgRecyclerView.addItemDecoration(new SpaceItemDecoration(this.context));
            this.fgAdapter.listener = this;
            ColumnLayoutManager bgLayoutManager = new ColumnLayoutManager(horizontalOffset, 6);
            this.bgRecyclerView.setLayoutManager(bgLayoutManager);
            this.bgAdapter = new ColorAdapter(this.context, this.bgColors, 0);
            this.bgRecyclerView.setAdapter(this.bgAdapter);
            this.bgRecyclerView.addItemDecoration(new SpaceItemDecoration(this.context));
            this.bgAdapter.listener = this;
        }
    }

    @Override
    public final void onColorSelected(int color, int type) {
        // Type 0 is the background grid; any other value is treated as the foreground grid.
        if (type == 0) {
            this.bgColor = color;
            this.updateBgSelection(color, true);
            int backgroundColor = this.bgColor;
            this.activity.backgroundColor = backgroundColor;
            // The code is rebuilt with the new background and the activity's current foreground
            // and logo. qrCodeBitmap is assigned even when the result is null, while the image
            // view keeps its previous bitmap in that case.
            Bitmap bitmap = QrCodeUtils.createQrCodeWithLogo(this.activity.generatedContent, this.activity.foregroundColor, backgroundColor, this.activity.originalLogoBitmap);
            this.activity.qrCodeBitmap = bitmap;
            if (bitmap != null) {
                this.activity.qrCodeImage.setImageBitmap(bitmap);
            }
            // Only the background branch also paints the surrounding layout, so the area around
            // the code matches the code's background.
            this.activity.generatedQrCodeLayout.setBackgroundColor(backgroundColor);
        } else {
            this.fgColor = color;
            this.updateFgSelection(color, true);
            // The chained assignment stores the new foreground in the activity and in a local
            // variable in one step.
            int foregroundColor = this.activity.foregroundColor = this.fgColor;
            Bitmap bitmap = QrCodeUtils.createQrCodeWithLogo(this.activity.generatedContent, foregroundColor, this.activity.backgroundColor, this.activity.originalLogoBitmap);
            this.activity.qrCodeBitmap = bitmap;
            if (bitmap != null) {
                this.activity.qrCodeImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public final void onColorRemoved(int type) {
        DialogConfig readOptions = new DialogConfig();
        readOptions.color = context.getResources().getColor(R.color.colorAccent);
        // The picker opens on the current color of whichever grid the type names.
        ColorPickerDialog dialog = new ColorPickerDialog(this.context, type == 0 ? this.bgColor : this.fgColor, readOptions);
        dialog.listener = new ColorSelectListener(type, 9, this);
        dialog.initViews();
        dialog.initListeners();
        dialog.show();
    }

    @Override
    public final void onColorsChanged(int type, ArrayList colorViews) {
        if (type == 0) {
            // Stores the adapter's list reference itself, so later changes the adapter makes to
            // that list are seen here.
            this.bgViews = colorViews;
        } else {
            this.fgViews = colorViews;
        }
    }

    /**
     * Marks each background cell whose listed color equals the given color and clears every other
     * cell. Passing check as false clears them all. For example, #FFFFFF marks position 1 only,
     * and a custom color that is not in the list leaves every cell cleared.
     */
    public final void updateBgSelection(int color, boolean check) {
        for (int i = 0; i < this.bgViews.size(); i++) {
            if (color == (Integer) this.bgColors.get(i) && check) {
                ((ImageView) this.bgViews.get(i)).setImageResource(R.drawable.ic_edit_ic_select_bg);
            } else {
                ((ImageView) this.bgViews.get(i)).setImageDrawable(null);
            }
        }

    }

    /**
     * Same as updateBgSelection, but for the foreground cells, using the foreground selection
     * drawable.
     */
    public final void updateFgSelection(int color, boolean check) {
        for (int i = 0; i < this.fgViews.size(); i++) {
            if (color == (Integer) this.fgColors.get(i) && check) {
                ((ImageView) this.fgViews.get(i)).setImageResource(R.drawable.ic_edit_ic_select_fg);
            } else {
                ((ImageView) this.fgViews.get(i)).setImageDrawable(null);
            }
        }

    }


}
