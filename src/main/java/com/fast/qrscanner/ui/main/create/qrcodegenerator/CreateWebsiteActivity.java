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

import helpers.EditTextHelper;

public class CreateWebsiteActivity extends BaseManagerActivity implements View.OnClickListener {

    public TextView titleText, titleLabel;
    public TextView toolbarLabel;
    public ImageView logoImage;
    public LinearLayout urlLayout;
    public LinearLayout bottomLayout;
    public TextView urlLabel;
    public ImageView backButton, confirmButton, iconView;
    /**
     * The label of protocolButton names the scheme that a tap switches to; the click handler
     * updates it after each change.
     */
    public TextView protocolButton, wwwButton, dotComButton;
    public EditText urlInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);

        titleText = findViewById(R.id.tv_title);
        toolbarLabel = findViewById(R.id.tv_title_sub);
        logoImage = findViewById(R.id.create_iv_logo);
        titleLabel = findViewById(R.id.create_tv_logo);
        bottomLayout = findViewById(R.id.create_ll_et_website);
        urlLabel = findViewById(R.id.create_tv_intro_et_website);
        urlLayout = findViewById(R.id.create_ll_website_fast_input);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.iv_finish);
        iconView = findViewById(R.id.create_iv_delete_content_website);
        protocolButton = findViewById(R.id.create_website_tv_https);
        wwwButton = findViewById(R.id.create_website_tv_www);
        dotComButton = findViewById(R.id.create_website_tv_com);
        urlInput = findViewById(R.id.create_et_input_content_website);

        confirmButton.setVisibility(View.VISIBLE);
        toolbarLabel.setVisibility(View.VISIBLE);

        titleText.setText(R.string.create_website_title);
        logoImage.setImageResource(R.drawable.ic_website);
        titleLabel.setText(R.string.create_website_title);

        bottomLayout.setVisibility(View.VISIBLE);
        urlLabel.setText(R.string.create_url);
        urlLayout.setVisibility(View.VISIBLE);

        initStatusBar();

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        wwwButton.setOnClickListener(this);
        dotComButton.setOnClickListener(this);
        urlInput.setText("http://");
        EditTextHelper.showSoftInput(urlInput, this);
        EditTextHelper.bindActionButton(urlInput, iconView);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so every shortcut decides on the text as it was at the moment of
        // the tap.
        String domain = urlInput.getText().toString();
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_finish: {
                ImageLoader.generateFromInput(this, this, urlInput, CreateGenerateQrCodeActivity.class, "Website");
                break;
            }
            case R.id.create_website_tv_https: {
                // switches the typed scheme between http:// and https://, the button shows the other one
                String protocol = protocolButton.getText().toString();
                if (domain.contains("http://") && protocol.equals("https://")) {
                    urlInput.getText().insert(4, "s");
                    protocolButton.setText("http://");
                } else {
                    if (domain.contains("https://") && protocol.equals("http://")) {
                        urlInput.getText().delete(4, 5);
                        protocolButton.setText("https://");
                    } else {
                        // When the field is empty, the scheme on the label is inserted and the
                        // label flips to the other scheme; text holding neither scheme is left
                        // unchanged.
                        if (domain.equals("")) {
                            EditTextHelper.insertText(urlInput, protocol);
                            if (protocol.equals("https://")) {
                                protocolButton.setText("http://");
                            } else {
                                protocolButton.setText("https://");
                            }
                        }
                    }
                }
                break;
            }
            case R.id.create_website_tv_www: {
                if (!domain.contains("www."))
                    EditTextHelper.insertText(urlInput, "www.");
                break;
            }
            case R.id.create_website_tv_com: {
                if (!domain.contains(".com")) {
                    EditTextHelper.insertText(urlInput, ".com");
                }
                break;
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
