package com.fast.qrscanner.ui.main.create.qrcodegenerator;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import generator.ImageLoader;

import com.fast.qrscanner.ui.base.BaseManagerActivity;
import com.fast.qrscanner.ui.main.create.qrcodegenerator.success.CreateGenerateQrCodeActivity;
import com.qr.barcode.scannerlibrary.R;

import helpers.EditTextHelper;

/**
 * Form for a YouTube code. The video ID and channel options pick the prefix, and the typed text
 * is appended to it; the URL option takes the typed link as it is.
 */
public class CreateYoutubeActivity extends BaseManagerActivity implements View.OnClickListener {
    public TextView titleText;
    public TextView descriptionText;
    public ImageView logoImage;
    public TextView logoLabel;
    public LinearLayout optionLayout;
    public ImageView backButton;
    public ImageView nextButton;
    public TextView videoIdOption;
    public TextView channelOption;
    public TextView urlOption;
    public EditText urlInput;
    /**
     * At Next this chooses the channel format over the watch format. It must be true exactly when
     * channelOption is selected.
     */
    public boolean channelSelected;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != 2131296841) {
            if (id != 2131296843) {
                switch (id) {
                    // Choosing the option that is already selected does nothing. The video ID
                    // and URL options clear channelSelected; Next tells them apart by the selected one.
                    case 2131296508:
                        if (!urlOption.isSelected()) {
                            videoIdOption.setSelected(false);
                            channelOption.setSelected(false);
                            urlOption.setSelected(true);
                            EditTextHelper.setHint(urlInput, getResources().getString(2131820838));
                            if (channelSelected) {
                                channelSelected = false;
                            }
                        }
                        break;
                    case 2131296509:
                        if (!channelOption.isSelected()) {
                            channelOption.setSelected(true);
                            videoIdOption.setSelected(false);
                            urlOption.setSelected(false);
                            EditTextHelper.setHint(urlInput, getResources().getString(2131820837));
                            if (!channelSelected) {
                                channelSelected = true;
                            }
                        }
                        break;
                    case 2131296510:
                        if (!videoIdOption.isSelected()) {
                            videoIdOption.setSelected(true);
                            channelOption.setSelected(false);
                            urlOption.setSelected(false);
                            EditTextHelper.setHint(urlInput, getResources().getString(2131820839));
                            if (channelSelected) {
                                channelSelected = false;
                                return;
                            }
                            return;
                        }
                        break;
                }
            } else {
                EditText editText = urlInput;
                boolean channel = channelSelected;
                // Only plain spaces are stripped before the blank check, so input made only of
                // spaces is rejected.
                if (editText.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else {
                    // The code text is the chosen format string (none for a URL) followed directly
                    // by the input, with no separator added. The raw input is also passed on as
                    // the label for the result screen.
                    ImageLoader.generateFromContent(this, this, (channel ? getString(R.string.youtube_channel_qr_code_format) : urlOption.isSelected() ? "" : getString(R.string.youtube_watch_qr_code_format)) + editText.getText().toString(), "Youtube", urlInput.getText().toString(), CreateGenerateQrCodeActivity.class);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492893);
        this.titleText = (TextView) findViewById(2131296845);
        this.descriptionText = (TextView) findViewById(2131296846);
        this.logoImage = (ImageView) findViewById(2131296454);
        this.logoLabel = (TextView) findViewById(2131296507);
        this.optionLayout = (LinearLayout) findViewById(2131296477);
        this.backButton = (ImageView) findViewById(2131296841);
        this.nextButton = (ImageView) findViewById(2131296843);
        this.urlOption = (TextView) findViewById(2131296508);
        this.videoIdOption = (TextView) findViewById(2131296510);
        this.channelOption = (TextView) findViewById(2131296509);
        this.urlInput = (EditText) findViewById(2131296441);
        this.nextButton.setVisibility(View.VISIBLE);
        this.descriptionText.setVisibility(View.VISIBLE);
        this.titleText.setText(2131821284);
        this.logoImage.setImageResource(2131230957);
        this.logoLabel.setText(2131821284);
        this.optionLayout.setVisibility(View.VISIBLE);
        this.urlOption.setText(2131821271);
        this.videoIdOption.setText(2131821274);
        this.channelOption.setVisibility(View.VISIBLE);
        this.channelOption.setText(2131820591);
        this.urlInput.setVisibility(View.VISIBLE);
        // This is the same placeholder the videoIdOption click sets, so the first screen
        // matches choosing that option.
        EditTextHelper.setHint(this.urlInput, getResources().getString(2131820839));
        initStatusBar();
        // Starting state: the video ID option is selected and channelSelected is false, which
        // matches the watch format.
        this.videoIdOption.setSelected(true);
        this.channelSelected = false;
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.videoIdOption.setOnClickListener(this);
        this.channelOption.setOnClickListener(this);
        this.urlOption.setOnClickListener(this);
        EditTextHelper.showSoftInput(this.urlInput, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
