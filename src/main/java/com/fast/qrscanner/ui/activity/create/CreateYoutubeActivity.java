/*
 * Builds a YouTube QR code from one typed value in one of three modes: URL, video ID or channel
 * ID. The mode chips form a single-choice group; picking one changes the input hint, and only
 * channel ID sets youtubeModeFlag to true. On the tick, a missing or blank input shows a toast.
 * Otherwise the text to encode is chosen from the flag and the selected chip: the channel prefix,
 * the raw link, or the watch prefix. The result goes to EditQrCodeActivity with the trimmed input
 * as the readable value and the type label "Youtube".
 */
package com.fast.qrscanner.ui.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.activity.EditQrCodeActivity;
import com.fast.qrscanner.ui.base.BaseManagerActivity;
import helpers.EditTextHelper;

import util.ActivityNavigator;

/**
 * 创建点分二维码Youtube
 */
public class CreateYoutubeActivity extends BaseManagerActivity implements View.OnClickListener {
    public TextView titleTv, logoTv;
    public ImageView logoImg, backImg, finishImg;
    public LinearLayout modeLl;
    /**
     * The chips are looked up by the shared layout's generic ids: mode_one is URL, mode_two is
     * video ID, mode_three is channel ID.
     */
    public TextView youtubeVideoIdModeTv, youtubeChannelIdModeTv, youtubeUrlModeTv;
    public EditText youtubeEt;
    /**
     * True only in channel ID mode; video ID and URL modes both leave it false.
     */
    public boolean youtubeModeFlag;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_qr_code);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        backImg = findViewById(R.id.iv_back);
        finishImg = findViewById(R.id.iv_finish);
        youtubeUrlModeTv = findViewById(R.id.create_tv_mode_one);
        youtubeVideoIdModeTv = findViewById(R.id.create_tv_mode_two);
        youtubeChannelIdModeTv = findViewById(R.id.create_tv_mode_three);
        logoImg = findViewById(R.id.create_iv_logo);
        logoTv = findViewById(R.id.create_tv_logo);
        youtubeEt = findViewById(R.id.create_et_input_mode_content);
        titleTv = findViewById(R.id.tv_title);
        modeLl = findViewById(R.id.create_ll_switch_mode);
    }

    private void initData() {
        finishImg.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        //设置logo
        logoImg.setImageResource(R.drawable.create_ic_youtube);
        logoTv.setText(R.string.youtube);
        //设置出入框
        modeLl.setVisibility(View.VISIBLE);
        youtubeUrlModeTv.setText(R.string.url);
        youtubeVideoIdModeTv.setText(R.string.video_id);
        youtubeChannelIdModeTv.setVisibility(View.VISIBLE);
        youtubeChannelIdModeTv.setText(R.string.channel_id);
        youtubeEt.setVisibility(View.VISIBLE);
        // The initial hint matches the video ID chip, which is selected at the end of initData.
        ActivityNavigator.setHint(youtubeEt, getResources().getString(R.string.create_youtube_hint_video_id));

        //控制展示广告
        int showBannerNumber = prefs.getInt("show_banner_number", 0);
        if (showBannerNumber == 1) {
            prefs.edit().putInt("show_banner_number", 0).apply();
            loadBannerAdWithLifecycle();
        } else {
            prefs.edit().putInt("show_banner_number", showBannerNumber + 1).apply();
            loadBannerAd();
        }

        // Video ID is the default mode: its chip is selected and the flag is false, which the tick
        // handler reads as the watch-prefix case.
        youtubeVideoIdModeTv.setSelected(true);
        youtubeModeFlag = false;
    }

    private void initListener() {
        backImg.setOnClickListener(this);
        finishImg.setOnClickListener(this);
        youtubeVideoIdModeTv.setOnClickListener(this);
        youtubeChannelIdModeTv.setOnClickListener(this);
        youtubeUrlModeTv.setOnClickListener(this);
        ActivityNavigator.bindInput(youtubeEt, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_finish) {
            //输入框控件的val
            EditText youtubeEditText = youtubeEt;
            //区分频道的url和视频的url
            boolean waitingEncodeIsChannel = youtubeModeFlag;
            // Missing text is checked first, then text that is blank after trimming; both show the
            // same no-content toast.
            if (youtubeEditText.getText() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
            } else {
                String waitingEncodeContent = EditTextHelper.trimmedText(youtubeEditText);
                if (TextUtils.isEmpty(waitingEncodeContent)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.qr.barcode.scannerlibrary.R.string.create_edit_no_content), Toast.LENGTH_SHORT).show();
                } else {
                    String contentBeforeEncode;
                    //根据频道号和视频id采取不同格式前缀
                    if (waitingEncodeIsChannel) {
                        contentBeforeEncode = getString(com.qr.barcode.scannerlibrary.R.string.youtube_channel_qr_code_format) + waitingEncodeContent;
                    } else if (youtubeUrlModeTv.isSelected()) {
                        // URL mode: the typed link is the code's text as it is.
                        contentBeforeEncode = waitingEncodeContent;
                    } else {
                        contentBeforeEncode = getString(com.qr.barcode.scannerlibrary.R.string.youtube_watch_qr_code_format) + waitingEncodeContent;
                    }
                    Intent iEdit = new Intent(this, EditQrCodeActivity.class);
                    // item_content is the trimmed input itself, whatever prefix was added to
                    // generated_content.
                    iEdit.putExtra("item_content", waitingEncodeContent);
                    iEdit.putExtra("generated_content", contentBeforeEncode);
                    iEdit.putExtra("qrcode_type", "Youtube");
                    ActivityNavigator.navigate(this, iEdit);
                }
            }
        } else if (v.getId() == R.id.create_tv_mode_one) {

            // Tapping the chip that is already selected does nothing, so the hint and flag are not
            // reset.
            if (!youtubeUrlModeTv.isSelected()) {
                youtubeVideoIdModeTv.setSelected(false);
                youtubeChannelIdModeTv.setSelected(false);
                youtubeUrlModeTv.setSelected(true);
                ActivityNavigator.setHint(youtubeEt, getResources().getString(R.string.create_youtube_hint_url));
                // URL mode shares the false flag with video ID mode; finish tells them apart by the
                // selected tab.
                if (youtubeModeFlag) {
                    //当前是频道号就转回视频id
                    youtubeModeFlag = false;
                }
            }
        } else if (v.getId() == R.id.create_tv_mode_two) {
            if (!youtubeVideoIdModeTv.isSelected()) {
                youtubeVideoIdModeTv.setSelected(true);
                youtubeChannelIdModeTv.setSelected(false);
                youtubeUrlModeTv.setSelected(false);
                ActivityNavigator.setHint(youtubeEt, getResources().getString(R.string.create_youtube_hint_video_id));
                // The flag only needs clearing when leaving channel ID mode; coming from URL mode,
                // it is already false.
                if (youtubeModeFlag) {
                    //当前是频道号就转回视频id
                    youtubeModeFlag = false;
                }
            }
        } else if (v.getId() == R.id.create_tv_mode_three) {
            if (!youtubeChannelIdModeTv.isSelected()) {
                youtubeChannelIdModeTv.setSelected(true);
                youtubeVideoIdModeTv.setSelected(false);
                youtubeUrlModeTv.setSelected(false);
                ActivityNavigator.setHint(youtubeEt, getResources().getString(R.string.create_youtube_hint_channel_id));
                // Entering channel ID mode is the only place the flag becomes true.
                if (!youtubeModeFlag) {
                    //当前是视频id就转回频道号
                    youtubeModeFlag = true;
                }
            }
        }
    }
}
