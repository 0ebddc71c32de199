package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import codegen.ImageLoader;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;

import helpers.ClipboardPasteRunnable;
import helpers.EditTextHelper;

/**
 * A single screen serves both the "Clipboard" and "Text" tiles, with the mode taken from the
 * "logoType" extra.
 */
public class CreateClipboardOrTextActivity extends BaseManagerActivity implements View.OnClickListener {

    public EditText inputField;
    public LinearLayout inputContainer;
    public TextView titleText, subtitleText, labelText, counterText, charCountText;
    public ImageView logoImage, backButton, doneButton, pasteButton;
    public String logoType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_and_scan);

        final LinearLayout mainLayout = findViewById(R.id.page_content);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_subtitle);
        logoImage = findViewById(R.id.iv_logo);
        labelText = findViewById(R.id.tv_label);
        inputContainer = findViewById(R.id.input_container);
        counterText = findViewById(R.id.tv_input_label);
        backButton = findViewById(R.id.iv_back);
        doneButton = findViewById(R.id.iv_done);
        pasteButton = findViewById(R.id.iv_paste);
        inputField = findViewById(R.id.et_input);
        charCountText = findViewById(R.id.tv_char_count);
        subtitleText.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        // The input label is hidden on this screen, while the input container itself is shown.
        counterText.setVisibility(View.GONE);

        // When the extra is absent, the logo, label and title keep their layout defaults.
        logoType = getIntent().getStringExtra("logoType");
        if (logoType != null) {
            // Only the exact value "Clipboard" selects the clipboard look. Every other non-null
            // value shows Text.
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

        setupStatusBar();

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        EditTextHelper.showSoftInput(inputField, this);
        EditTextHelper.bindActionButton(inputField, pasteButton);
        EditTextHelper.bindCharCounter(inputField, charCountText);
        if (logoType.equals("Clipboard")) {
            final EditText cEdit = inputField;
            // Posting to the decor view runs the paste on the UI thread after onCreate has
            // returned, rather than during setup.
            getWindow().getDecorView().post(new ClipboardPasteRunnable(this, cEdit));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_done:
                // logoType is passed through so the result screen receives the same mode that
                // opened this one.
                ImageLoader.generateFromInput(this, this, inputField, CreateGenerateQrCodeActivity.class, logoType);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
