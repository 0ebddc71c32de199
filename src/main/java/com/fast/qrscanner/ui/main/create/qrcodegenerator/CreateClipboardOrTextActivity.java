/*
 * One text-box generator serves both the clipboard type and the plain-text type, chosen by the
 * logoType extra. onCreate turns on the box of the shared create layout and sets the logo and
 * titles for the mode. In clipboard mode it also queues a ClipboardPasteRunnable on the decor
 * view. The done button hands the box, the mode and CreateGenerateQrCodeActivity to
 * ImageLoader.generateFromInput.
 */
package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import generator.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import helpers.ClipboardPasteRunnable;
import helpers.EditTextHelper;

public class CreateClipboardOrTextActivity extends BaseManagerActivity implements View.OnClickListener {

    public EditText inputField;
    public LinearLayout inputContainer;
    public TextView titleText, subtitleText, labelText, inputLabel, charCountText;
    public ImageView logoImage, backButton, doneButton, pasteButton;
    /**
     * Null when the launcher passed no extra; the logo and titles then keep whatever the layout
     * defines.
     */
    public String logoType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        labelText = findViewById(R.id.create_tv_logo);
        inputContainer = findViewById(R.id.create_ll_et_box);
        inputLabel = findViewById(R.id.create_tv_intro_et_box);
        backButton = findViewById(R.id.iv_back);
        doneButton = findViewById(R.id.iv_finish);
        pasteButton = findViewById(R.id.create_iv_delete_et_box_content);
        inputField = findViewById(R.id.create_et_box);
        charCountText = findViewById(R.id.create_tv_et_box_number);
        // The layout is shared with the other generator screens, so this screen turns on only the
        // parts it uses and hides the box's label.
        subtitleText.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        inputLabel.setVisibility(View.GONE);

        logoType = getIntent().getStringExtra("logoType");
        // Any non-null value other than "Clipboard" takes the text branch, so "Text" and unknown
        // values look the same.
        if (logoType != null) {
            if (logoType.equals("Clipboard")) {
                logoImage.setImageResource(R.drawable.ic_clipboard);
                labelText.setText(R.string.me_card_clipboard);
                titleText.setText(R.string.me_card_clipboard);
            } else {
                logoImage.setImageResource(R.drawable.ic_open_text);
                labelText.setText(R.string.text);
                titleText.setText(R.string.text);
            }
        }

        initStatusBar();

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        EditTextHelper.showSoftInput(inputField, this);
        EditTextHelper.bindActionButton(inputField, pasteButton);
        EditTextHelper.bindCharCounter(inputField, charCountText);
        // The constant is on the left, so a null logoType gives false instead of throwing. Posting
        // to the decor view makes the runnable run after onCreate has returned, not inline.
        if ("Clipboard".equals(logoType)) {
            final EditText cEdit = inputField;
            getWindow().getDecorView().post(new ClipboardPasteRunnable(this, cEdit));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_finish:
                // logoType is passed through so the result screen receives the same mode that
                // opened this one; without the extra the code is stored as Text.
                ImageLoader.generateFromInput(this, this, inputField, CreateGenerateQrCodeActivity.class, logoType == null ? "Text" : logoType);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
