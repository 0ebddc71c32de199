/*
 * Edits the QR code's description text and its colour. Colour choices come from a ColorAdapter
 * grid whose callbacks arrive here through ColorCallback. onColorsChanged hands over the item
 * views, onColorSelected applies a colour to the host activity's description text, and
 * onColorRemoved opens a ColorPickerDialog for a custom colour. Views and listeners are wired in
 * onActivityCreated, after onCreateView has inflated rootView.
 */
package com.fast.qrscanner.ui.fragment;

import listener.ClickListenerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.barcode.ColorAdapter;
import app.barcode.ColorCallback;
import listener.ColumnLayoutManager;
import listener.EditTextWatcher;

import config.DialogConfig;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;

import colorpicker.ColorPickerDialog;

import focus.TextFocusListener;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.feedback.SpaceItemDecoration;

import util.ActivityNavigator;

import callback.ColorSelectListener;

public class EditQrCodeTextFragment extends Fragment implements ColorCallback {
    public EditText inputText;
    public ImageView clearButton;
    public RecyclerView colorRecyclerView;
    /**
     * Index 0 holds a drawable resource id for the custom-colour item and indices 1 to 11 hold
     * ARGB colour ints. Indices line up with colorViews.
     */
    public final ArrayList colorValues = new ArrayList();
    /**
     * Replaced by the adapter's list in onColorsChanged. Until then it is empty and
     * updateColorSelection marks nothing.
     */
    public ArrayList colorViews = new ArrayList();
    public ColorAdapter colorAdapter;
    public Context context;
    public EditQrCodeActivity activity;
    public View rootView;
    /**
     * Starts as the first real colour at index 1 and seeds the picker dialog opened by
     * onColorRemoved.
     */
    public int selectedColor;

    @Override
    public final void onColorsChanged(int position, ArrayList arrayList) {
        this.colorViews = arrayList;
    }

    @Override
    public final void onColorSelected(int color, int position) {
        // The colour is kept here, marked in the grid, stored on the activity and applied to its
        // descriptionText straight away.
        this.selectedColor = color;
        updateColorSelection(color, true);
        this.activity.descriptionColor = color;
        this.activity.descriptionText.setTextColor(color);
    }

    @Override
    public final void onColorRemoved(int position) {
        DialogConfig config = new DialogConfig();
        // The dialog gets the app accent colour through its config and opens on the current
        // selectedColor.
        config.color = this.context.getResources().getColor(R.color.colorAccent);
        ColorPickerDialog dialog = new ColorPickerDialog(this.context, this.selectedColor, config);
        ColorSelectListener listener = new ColorSelectListener(2, 20, this);
        dialog.listener = listener;
        dialog.initViews();
        dialog.initListeners();
        dialog.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_qrcode_text, container, false);
        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.inputText = (EditText) this.rootView.findViewById(R.id.edit_qrcode_text_et);
        this.clearButton = (ImageView) this.rootView.findViewById(R.id.edit_qrcode_text_iv_clear);
        this.colorRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.edit_qrcode_text_rv);
        if (getContext() != null && getActivity() != null) {
            this.context = getContext();
            this.activity = (EditQrCodeActivity) getActivity();
            this.colorValues.add(Integer.valueOf(R.drawable.edit_img_color_custom));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#141414")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#3A87FD")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#5E30EB")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#BE38F3")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#E63B7A")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#FFAB01")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#C4BC00")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#9BA50E")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#4E7A27")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#E22400")));
            this.colorValues.add(Integer.valueOf(Color.parseColor("#004D65")));
            // Index 0 is skipped because it holds the custom item's resource id, not a colour.
            this.selectedColor = ((Integer) this.colorValues.get(1)).intValue();
            int screenWidth = ActivityNavigator.getSpanCount(this.context);
            // As many columns as getSpanCount gives (6 on a 360dp screen: rows of 6 and 6); 7 is the grid kind.
            ColumnLayoutManager layoutManager = new ColumnLayoutManager(screenWidth, 7);
            this.colorRecyclerView.setLayoutManager(layoutManager);
            this.colorAdapter = new ColorAdapter(this.context, this.colorValues, 2);
            this.colorRecyclerView.setAdapter(this.colorAdapter);
            RecyclerView recyclerView = this.colorRecyclerView;
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(this.context);
            recyclerView.addItemDecoration(itemDecoration);
            ColorAdapter colorAdapter = this.colorAdapter;
            // The adapter calls back into this fragment, and those callbacks use context and
            // activity, which are set above.
            colorAdapter.listener = this;
            // The clear button, text changes and focus changes each get a listener bound to this
            // fragment.
            this.clearButton.setOnClickListener(new ClickListenerAdapter(this, 6));
            this.inputText.addTextChangedListener(new EditTextWatcher(this, 4));
            this.inputText.setOnFocusChangeListener(new TextFocusListener(this));
        }
    }

    public final void updateColorSelection(int color, boolean isSelected) {
        for (int i = 0; i < this.colorViews.size(); i++) {
            int colorValue = ((Integer) this.colorValues.get(i)).intValue();
            // Only items whose value equals color get the selection mark, and all others are
            // cleared; isSelected false clears every item. For example, with color 0xFF3A87FD only
            // index 2 is marked.
            if (color == colorValue && isSelected) {
                ((ImageView) this.colorViews.get(i)).setImageResource(R.drawable.ic_edit_ic_select_fg);
            } else {
                ((ImageView) this.colorViews.get(i)).setImageDrawable(null);
            }
        }
    }
}
