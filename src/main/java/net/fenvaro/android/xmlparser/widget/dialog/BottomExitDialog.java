/*
 * Shows a bottom-sheet exit prompt built on DialogFragment. onCreate applies the style, or
 * dismisses at once when restored, and onCreateDialog wraps the sheet in a BottomDialog.
 * onViewCreated decides what the sheet shows; when ads are on, it picks between the shared exit ad
 * view held by AdsHelper, an in-ad promoted app from PremiumUtils.adGiftList, and the first entry
 * of PremiumUtils.giftList bound by bindGiftContent. The APP_RATE preference, which
 * BottomRateDialog writes, decides whether the promoted-app row appears beside the ad. All taps go
 * to onClick, which dismisses, finishes the host activity or opens the store with a referrer, and
 * a change from the orientation recorded at view creation dismisses the sheet.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;
import com.fenvaro.promotion.ads.widget.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.promotionsdk.R;

import gift.GiftItem;
import gift.ImageLoader;
import bitmap.BitmapLoader;

import promotion.PremiumUtils;

/**
 * 底部退出确认对话框
 *
 * 当用户尝试退出应用时显示的底部弹窗，包含广告和推荐应用信息
 *
 * 屏幕方向变化时自动关闭
 */
public class BottomExitDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "BottomExitDialog";

    // 顶部推荐应用信息
    public GiftItem topGift;
    // 广告中显示的应用信息
    public GiftItem insideAdsGift;

    // 当前屏幕方向
    public int orientation;

    /**
     * 绑定推荐应用内容到视图
     *
     * 将推荐应用的信息设置到对应的视图元素上
     *
     * @param titleTextView 标题文本视图
     * @param descriptionTextView 描述文本视图
     * @param giftImageView 推荐应用图标视图
     * @param btnSingleInstall 单独安装按钮
     * @param layoutGift 推荐应用布局容器
     */
    public final void bindGiftContent(@NonNull AppCompatTextView titleTextView,
                                      @NonNull AppCompatTextView descriptionTextView,
                                      @NonNull AppCompatImageView giftImageView,
                                      @NonNull AppCompatImageView btnSingleInstall,
                                      @NonNull ConstraintLayout layoutGift) {
        // Reads the shared static list directly and only ever shows index 0; topGift stays null
        // when the list is null or empty, so onClick then ignores install taps.
        ArrayList<GiftItem> gifts = PremiumUtils.giftList;
        if (gifts != null && !gifts.isEmpty()) {
            this.topGift = gifts.get(0);
            
            // 获取推荐应用配置
            HashMap config = GiftConfig.getTitleMap(requireContext());
            
            // 设置标题（支持自定义配置）
            GiftConfig.setTitle(titleTextView, config, topGift.title, topGift.title);
            
            // 设置描述（支持自定义配置）
            HashMap descriptionConfig = GiftConfig.getDescriptionMap(requireContext());
            // The title call passes topGift.title as both text and fallback, while the description
            // gets a separate defaultDescription fallback; how the config maps override them is
            // decided inside GiftConfig.
            GiftConfig.setDescription(descriptionTextView, descriptionConfig, topGift.description, topGift.defaultDescription);
            
            // 加载推荐应用图标
            BitmapLoader imageLoader = new BitmapLoader(12);
            // A non-null return is set at once; on null the view keeps its current drawable and
            // only the BitmapCallback can fill it.
            Bitmap bitmap = imageLoader.loadBitmap(PremiumUtils.cachePath, topGift, new BitmapCallback(giftImageView, 2));
            if (bitmap != null) {
                giftImageView.setImageBitmap(bitmap);
            }
            
            // 设置点击事件
            layoutGift.setOnClickListener(this);
            // Listeners are attached only when a gift exists, so with an empty list both views are
            // hidden and also have no click handler.
            btnSingleInstall.setOnClickListener(this);
        } else {
            // 如果没有推荐应用，则隐藏该布局
            layoutGift.setVisibility(View.GONE);
        }
    }

    /**
     * 处理视图点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public final void onClick(View v) {
        // Views whose id matches no branch, such as exit_layout wired at the end of onViewCreated,
        // fall through every branch and do nothing.
        int id = v.getId();
        
        // 退出按钮点击
        if (id == R.id.exit_button) {
            dismissAllowingStateLoss();
            // Dismissing with state loss allowed avoids an IllegalStateException when state is
            // already saved; finishing the host activity is what turns this button into an exit.
            requireActivity().finish();
        } 
        // 推荐应用布局点击或单独安装按钮点击
        else if (id == R.id.layout_gift || id == R.id.btn_icon_install) {
            if (topGift != null) {
                // The referrer is percent-encoded, so it carries utm_source=..._<suffix> and
                // utm_medium=click_download inside one parameter; with no gifts topGift is null
                // and the tap does nothing.
                PremiumUtils.openMarketWithReferrer(requireActivity(), topGift.packageName, "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + 
                                                      PremiumUtils.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } 
        // 广告中推荐应用安装按钮点击
        else if (id == R.id.inside_ads_gift_install_button) {
            // insideAdsGift is set only in the in-ad branch of onViewCreated, so on every other
            // path this tap does nothing.
            if (insideAdsGift != null) {
                PremiumUtils.openMarketWithReferrer(requireActivity(), insideAdsGift.packageName, "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + 
                        PremiumUtils.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } 
        // 取消按钮或内容布局点击
        else if (id == R.id.cancel_button || id == R.id.content_layout) {
            // content_layout has this listener itself, so a tap on it that no child consumes
            // dismisses the sheet without finishing the activity.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 处理配置变化事件
     *
     * 当屏幕方向变化时，关闭对话框以避免布局问题
     *
     * @param newConfig 新的配置信息
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // 如果屏幕方向发生变化，则关闭对话框
        if (newConfig.orientation != orientation) {
            // orientation is written in onViewCreated; before that it is 0, which differs from
            // portrait and landscape, so an earlier configuration change also dismisses.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 对话框创建事件
     *
     * 设置对话框样式和特性
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 如果有保存的状态，则关闭对话框以避免重复显示
        if (savedInstanceState != null) {
            // A restored instance is dismissed rather than rebuilt, since this class writes none
            // of its ad or gift state to the Bundle.
            dismissAllowingStateLoss();
        } else {
            // 设置对话框样式
            setStyle(STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
        }
    }

    /**
     * 对话框创建事件
     *
     * 创建自定义的BottomDialog实例
     *
     * @param savedInstanceState 保存的实例状态
     * @return 创建的对话框实例
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 创建自定义底部对话框（类型0表示退出对话框）
        return new BottomDialog(this,
                requireContext(), getTheme(), 0);
    }

    /**
     * 视图创建事件
     *
     * 加载对话框布局
     *
     * @param inflater Layout Inflater
     * @param container 父容器
     * @param savedInstanceState 保存的实例状态
     * @return 对话框的根视图
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置对话框点击外部可关闭
        if (getDialog() != null) {
            // getDialog can be null when the fragment is used without a dialog, hence the check.
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Inflated with attachToRoot false; the DialogFragment attaches the view to its dialog.
        return inflater.inflate(R.layout.layout_dialog_bottom_exit, container, false);
    }

    /**
     * 视图创建完成后的初始化操作
     *
     * 初始化界面元素并设置广告或推荐应用信息
     *
     * @param view 创建的视图
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 记录当前屏幕方向
        orientation = getResources().getConfiguration().orientation;

        // 找到各种视图元素
        FrameLayout contentLayout = view.findViewById(R.id.content_layout);
        FrameLayout layoutAds = view.findViewById(R.id.ads_layout);
        FrameLayout adContentLayout = view.findViewById(R.id.ads_content_layout);

        ConstraintLayout layoutInsideAd = view.findViewById(R.id.inside_ads_gift_layout);
        AppCompatImageView insideAdsGiftCover = view.findViewById(R.id.inside_ads_gift_cover);
        AppCompatImageView insideAdsGiftIcon = view.findViewById(R.id.inside_ads_gift_icon);
        MarqueeTextView insideAdsGiftTitle = view.findViewById(R.id.inside_ads_gift_title);
        MarqueeTextView insideAdsGiftDescription = view.findViewById(R.id.inside_ads_gift_description_text_view);
        MarqueeButton insideAdsGiftInstall = view.findViewById(R.id.inside_ads_gift_install_button);

        MarqueeTextView cancelButton = view.findViewById(R.id.cancel_button);
        MarqueeTextView exitButton = view.findViewById(R.id.exit_button);

        ConstraintLayout layoutDownload = view.findViewById(R.id.layout_gift);
        AppCompatTextView titleTextView = view.findViewById(R.id.tv_title);
        AppCompatTextView descriptionTextView = view.findViewById(R.id.tv_description);
        AppCompatImageView giftImageView = view.findViewById(R.id.iv_icon);
        AppCompatImageView btnSingleInstall = view.findViewById(R.id.btn_icon_install);

        // 如果未关闭广告
        if (!PremiumUtils.isAdsDisabled(requireContext())) {
            // 宿主Application须为AbstractApplication
            AbstractApplication application = ((AbstractApplication) requireActivity().getApplication());
            // 从广告管理器中获取广告视图
            FrameLayout adTemplateLayout = AdsHelper.getInstance(requireActivity().getApplication()).exitAdView;
            // 检查是否有广告视图
            if (adTemplateLayout != null && adTemplateLayout.getChildCount() != 0) {
                // 读取用户评分状态
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                // The same key BottomRateDialog sets to true after a rating; it reads false until
                // then.
                boolean isRate = preferences.getBoolean("APP_RATE", false);
                // Rated shows the ad plus the promoted-app row; not rated shows the ad only. In
                // both cases the in-ad card is hidden.
                if (isRate) {
                    // 如果用户已评分，则显示推荐应用和广告
                    layoutInsideAd.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.VISIBLE);
                    layoutAds.setVisibility(View.VISIBLE);
                } else {
                    // 如果用户未评分，则只显示广告
                    layoutDownload.setVisibility(View.GONE);
                    // The row stays GONE even though bindGiftContent runs below, because that
                    // method can hide layoutGift but never shows it.
                    layoutInsideAd.setVisibility(View.GONE);
                    layoutAds.setVisibility(View.VISIBLE);
                }
                // 显示广告内容布局
                adContentLayout.setVisibility(View.VISIBLE);
                // 从父容器中移除广告视图
                if (adTemplateLayout.getParent() != null) {
                    ((ViewGroup) adTemplateLayout.getParent()).removeAllViews();
                }
                // 将广告视图添加到内容布局中
                adContentLayout.removeAllViews();
                // A View can have only one parent, so the shared ad view was first detached by
                // clearing its old parent, which removes all that parent's children and not just
                // the ad; it then becomes the sole child here.
                adContentLayout.addView(adTemplateLayout);
                // 绑定推荐应用内容
                bindGiftContent(titleTextView, descriptionTextView, giftImageView, btnSingleInstall, layoutDownload);
            } else {
                // 如果没有广告视图，则隐藏广告内容布局
                adContentLayout.setVisibility(View.GONE);
                // Reached with ads on but no filled exit ad view; falls back to the in-ad list
                // first, then to giftList.
                ArrayList<GiftItem> gifts = PremiumUtils.adGiftList;
                // 检查是否有广告内嵌应用信息
                if (gifts != null && !gifts.isEmpty()) {
                    // 隐藏推荐应用布局
                    layoutDownload.setVisibility(View.GONE);
                    // 显示广告内嵌应用布局
                    layoutInsideAd.setVisibility(View.VISIBLE);
                    layoutAds.setVisibility(View.VISIBLE);
                    // 设置广告内嵌应用信息
                    int size = gifts.size();
                    int index = PremiumUtils.adGiftIndex;
                    // An index past the end falls back to the first item: with size 3, index 5
                    // gives gifts.get(0) while index 1 gives gifts.get(1).
                    if (size <= index) {
                        insideAdsGift = gifts.get(0);
                    } else {
                        insideAdsGift = gifts.get(index);
                    }
                    HashMap config = GiftConfig.getTitleMap(requireActivity());
                    GiftConfig.setTitle(insideAdsGiftTitle, config, insideAdsGift.title, insideAdsGift.title);
                    HashMap configDes = GiftConfig.getDescriptionMap(requireActivity());
                    GiftConfig.setDescription(insideAdsGiftDescription, configDes, insideAdsGift.description, insideAdsGift.defaultDescription);
                    // Icon and banner are cached under cachePath plus the package name, the banner
                    // with an extra suffix so the two paths differ; the images reach the views
                    // through BitmapCallback.
                    ImageLoader.load(insideAdsGift.iconUrl, PremiumUtils.cachePath + insideAdsGift.packageName, new BitmapCallback(insideAdsGiftIcon, 0));
                    ImageLoader.load(insideAdsGift.bannerUrl, PremiumUtils.cachePath + insideAdsGift.packageName + ".icon_bannerPath",
                            new BitmapCallback(insideAdsGiftCover, 1));
                    // Only the install button gets a listener; taps elsewhere on the in-ad card do
                    // nothing.
                    insideAdsGiftInstall.setOnClickListener(this);
                } else {
                    // 如果没有广告内嵌应用信息，则显示推荐应用布局
                    layoutDownload.setVisibility(View.VISIBLE);
                    // With both lists empty, layoutAds is still shown and bindGiftContent then
                    // hides layoutDownload again.
                    layoutInsideAd.setVisibility(View.GONE);
                    layoutAds.setVisibility(View.VISIBLE);
                    // 绑定推荐应用内容
                    bindGiftContent(titleTextView, descriptionTextView, giftImageView, btnSingleInstall, layoutDownload);
                }
            }
        } else {
            // 如果已关闭广告，则隐藏推荐应用布局和广告布局
            layoutDownload.setVisibility(View.GONE);
            // layoutInsideAd keeps its inflated visibility on this path.
            layoutAds.setVisibility(View.GONE);
        }

        // 设置各个按钮的点击事件
        view.findViewById(R.id.exit_layout).setOnClickListener(this);
        // exit_layout and contentLayout share this listener, but only content_layout maps to a
        // branch in onClick.
        contentLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }
}
