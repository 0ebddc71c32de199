/*
 * Shows a bottom-sheet rating prompt with five stars, a rate button, an exit button and one slot
 * that holds either the shared exit ad or a promoted app. onViewCreated stores the views in
 * fields, wires taps to onClick and fills the slot: nothing for premium users, the promoted app
 * when ads are off, otherwise the ad or the app, picked at random when both exist. In onClick the
 * first three stars only mark a selection held in rateButton's tag, while the fourth and fifth
 * open the store through AppRateLauncher at once. A low rating sent with the rate button, or any
 * store visit, sets the APP_RATE preference that BottomExitDialog reads. The dialog dismisses
 * itself on restore and on a change of orientation.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import animation.StarAnimationListener;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.AppRateLauncher;
import net.fenvaro.android.xmlparser.utils.DeviceUtils;
import net.fenvaro.promotionsdk.R;

import bitmap.BitmapLoader;
import gift.GiftItem;

import promotion.PremiumUtils;

/**
 * 底部评分对话框
 *
 * 引导用户为应用评分的底部弹窗，包含星级评分、推荐应用信息和广告展示
 *
 * 屏幕方向变化时自动关闭
 */
public class BottomRateDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "BottomRateDialog";

    // 评分按钮视图
    public MarqueeButton rateButton;
    // 广告标签视图
    public AppCompatTextView adTagView;

    // 评分相关组件
    public Group rateGroup;
    /**
     * Holds the five stars in order, so indexOf gives a 0-based rating index.
     */
    public ArrayList<View> starViews;
    public SparseIntArray ratingIcons;
    /**
     * Cancelled and hidden by the first low-star tap if it is still running.
     */
    public LottieAnimationView starAnimation;

    // 推荐应用布局
    public ConstraintLayout giftLayout;
    // 选中的推荐应用
    public GiftItem selectedGift;

    // 屏幕方向
    public int orientation;
    // SharedPreferences用于存储用户评分状态
    public SharedPreferences prefs;
    // 推荐应用列表
    public ArrayList<GiftItem> gifts;

    /**
     * 绑定推荐应用广告内容
     *
     * 将推荐应用的信息设置到对应的视图元素上
     *
     * @param titleTextView 标题文本视图
     * @param descriptionTextView 描述文本视图
     * @param giftImageView 推荐应用图标视图
     * @param btnInstall 安装按钮
     */
    public final void bindGiftAd(@NonNull AppCompatTextView titleTextView,
                                 @NonNull AppCompatTextView descriptionTextView,
                                 @NonNull AppCompatImageView giftImageView,
                                 @NonNull final MarqueeButton btnInstall) {
        // 检查是否有推荐应用
        if (gifts != null && !gifts.isEmpty()) {
            // Starts false, so the loop must run; it ends true only when every package has a
            // launch intent and stops at the first that lacks one. Example: a installed, b missing
            // gives true then false, and the row is shown.
            boolean isAllInstalled = false;
            
            // 检查所有推荐应用是否都已安装
            for (GiftItem giftItem : gifts) {
                isAllInstalled = AppRateLauncher.isPackageInstalled(requireActivity(), giftItem.packageName);
                if (!isAllInstalled) break;
            }
            
            // 如果所有应用都已安装，隐藏推荐应用布局和广告标签；否则显示
            if (isAllInstalled) {
                // When every promoted app is installed the row is hidden, yet selectedGift and its
                // listeners are still bound below.
                giftLayout.setVisibility(View.GONE);
                adTagView.setVisibility(View.GONE);
            } else {
                giftLayout.setVisibility(View.VISIBLE);
                adTagView.setVisibility(View.VISIBLE);
            }

            // 选择第一个推荐应用
            selectedGift = gifts.get(0);
            
            // 获取推荐应用配置
            HashMap config = GiftConfig.getTitleMap(requireContext());
            
            // 设置标题（支持自定义配置）
            GiftConfig.setTitle(titleTextView, config, selectedGift.title, selectedGift.title);
            
            // 设置描述（支持自定义配置）
            HashMap hashMapDescription = GiftConfig.getDescriptionMap(requireContext());
            GiftConfig.setDescription(descriptionTextView, hashMapDescription, selectedGift.description, selectedGift.defaultDescription);
            
            // 加载推荐应用图标
            BitmapLoader imageLoader = new BitmapLoader(12);
            // A non-null bitmap is shown at once; otherwise the view keeps its current image and
            // is left to the BitmapCallback.
            Bitmap bitmap = imageLoader.loadBitmap(PremiumUtils.cachePath, selectedGift, new BitmapCallback(giftImageView, 3));
            if (null != bitmap) {
                giftImageView.setImageBitmap(bitmap);
            }
            
            // 设置点击事件
            giftLayout.setOnClickListener(this);
            // The install button is passed in rather than kept in a field; onClick matches it by
            // R.id.btn_install.
            btnInstall.setOnClickListener(this);
        }
    }

    /**
     * 移动广告视图到指定容器
     *
     * @param adsView 广告视图
     * @param adContentLayout 广告容器布局
     */
    public final void moveAdView(FrameLayout adsView, FrameLayout adContentLayout) {
        // 从父容器中移除广告视图
        if (adsView.getParent() != null) {
            ((ViewGroup) adsView.getParent()).removeAllViews();
        }
        // 将广告视图添加到容器中
        adContentLayout.removeAllViews();
        // A View can have only one parent, so the ad view was detached by clearing its current
        // parent entirely and is now the sole child of the target; the target's visibility is not
        // changed here.
        adContentLayout.addView(adsView);
    }

    /**
     * 处理视图点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        
        // 处理星级评分点击
        if (id == R.id.iv_1_star || id == R.id.iv_2_star || id == R.id.iv_3_star) {
            // Any of the first three stars enables the rate button, whose branch then treats the
            // choice as a low rating.
            rateButton.setEnabled(true);
            if (starAnimation.isAnimating()) {
                starAnimation.setVisibility(View.INVISIBLE);
                // Hidden and cancelled only while still animating; a finished animation is left as
                // it is.
                starAnimation.cancelAnimation();
            }
            int ratingIndex = starViews.indexOf(v);
            for (int i = 0; i < starViews.size(); i++) {
                // Selects every star up to the tapped one: the second star gives index 1, so stars
                // 0 and 1 are selected and 2 to 4 cleared.
                starViews.get(i).setSelected(i <= ratingIndex);
            }
            // The index is boxed into the tag and read back by the btn_rate branch.
            rateButton.setTag(ratingIndex);
        } 
        // 处理高分点击
        else if (id == R.id.iv_4_star || id == R.id.iv_5_star) {
            if (DeviceUtils.isGooglePlayAvailable(requireActivity().getApplication())) {
                // rateApp repeats the availability check itself, so either branch reaches
                // openMarketWithFallback when Google Play is unavailable.
                AppRateLauncher.rateApp(requireActivity());
            } else {
                AppRateLauncher.openMarketWithFallback(requireActivity(),
                        requireContext().getPackageName());
            }
            Toast.makeText(requireContext(), R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
            // Marked as rated as soon as the store is opened, whether or not a review is left;
            // apply writes asynchronously.
            prefs.edit().putBoolean("APP_RATE", true).apply();
            dismissAllowingStateLoss();
        } 
        // 处理推荐应用布局或安装按钮点击
        else if (id == R.id.layout_gift || id == R.id.btn_install) {
            if (selectedGift != null) {
                PremiumUtils.openMarketWithReferrer(requireActivity(), selectedGift.packageName, "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + 
                                                      PremiumUtils.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        } 
        // 处理评分按钮点击
        else if (id == R.id.btn_rate) {
            if (rateButton.getTag() != null) {
                // With five stars the threshold is 5 - 2 = 3: indices 0, 1 and 2 from the first
                // three stars pass, so the toast shows and APP_RATE is saved; the dialog closes
                // either way.
                if ((int) rateButton.getTag() < starViews.size() - 2) {
                    Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                    prefs.edit().putBoolean("APP_RATE", true).apply();
                }
                dismissAllowingStateLoss();
            } else {
                // No star chosen yet, so the dialog stays open and a toast asks for a rating.
                Toast.makeText(requireContext(), R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
            }
        } 
        // 处理内容布局点击
        else if (id == R.id.layout_content) {
            // A tap on layout_content itself that no child consumes closes the dialog.
            dismissAllowingStateLoss();
        } 
        // 处理退出按钮点击
        else if (id == R.id.btn_exit) {
            dismissAllowingStateLoss();
            // Unlike the other buttons, exit also finishes the host activity.
            requireActivity().finish();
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
            // orientation is recorded in onViewCreated, so a rotation after that dismisses the
            // sheet instead of laying it out again.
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
            // A restored instance closes at once, since none of its fields are restored from the
            // Bundle.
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
        // 创建自定义底部对话框（类型1表示评分对话框）
        return new BottomDialog(this, requireContext(), getTheme(), 1);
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
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // 设置对话框点击外部可关闭
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Inflated without attaching; the DialogFragment places it in the dialog.
        return inflater.inflate(R.layout.layout_dialog_bottom_rate, container, false);
    }

    /**
     * 视图创建完成后的初始化操作
     *
     * 初始化评分组件和广告或推荐应用信息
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
        FrameLayout layoutContent = view.findViewById(R.id.layout_content);
        FrameLayout adsContentLayout = view.findViewById(R.id.ads_content_layout);

        // These fields are filled here and read later by onClick and bindGiftAd, so neither may
        // run before onViewCreated.
        adTagView = view.findViewById(R.id.ad_tag_text_view);

        rateGroup = view.findViewById(R.id.group_rate);
        // This Group is handed only to StarAnimationListener below.
        Group giftGroup = view.findViewById(R.id.group_star);
        AppCompatImageView star1 = view.findViewById(R.id.iv_1_star);
        AppCompatImageView star2 = view.findViewById(R.id.iv_2_star);
        AppCompatImageView star3 = view.findViewById(R.id.iv_3_star);
        AppCompatImageView star4 = view.findViewById(R.id.iv_4_star);
        AppCompatImageView star5 = view.findViewById(R.id.iv_5_star);
        starAnimation = view.findViewById(R.id.animation_view);

        giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView titleTextView = view.findViewById(R.id.tv_title);
        AppCompatTextView descriptionTextView = view.findViewById(R.id.tv_description);
        AppCompatImageView giftImageView = view.findViewById(R.id.iv_icon);

        rateButton = view.findViewById(R.id.btn_rate);
        MarqueeButton btnExit = view.findViewById(R.id.btn_exit);
        MarqueeButton btnInstall = view.findViewById(R.id.btn_install);

        // 获取SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // 检查是否为高级版
        boolean isPremium = PremiumUtils.isPremium(requireContext());
        // 获取推荐应用列表
        gifts = PremiumUtils.giftList;

        // 初始化星级视图
        ArrayList<View> stars = new ArrayList<>(Arrays.asList(star1, star2, star3, star4, star5));
        
        // 设置评分组可见
        rateGroup.setVisibility(View.VISIBLE);
        
        // 如果是RTL布局，翻转动画
        if (DeviceUtils.isRtl(requireContext())) {
            // A scale of -1 mirrors the animation horizontally for right-to-left layouts.
            starAnimation.setScaleX(-1f);
        }
        
        // 保存星级视图列表
        starViews = stars;
        
        // 初始化评分图标映射
        ratingIcons = new SparseIntArray();
        // Keys follow starViews order, so index 0 is one star and index 4 is five.
        ratingIcons.put(0, R.drawable.ic_rating_1_star);
        ratingIcons.put(1, R.drawable.ic_rating_2_star);
        ratingIcons.put(2, R.drawable.ic_rating_3_star);
        ratingIcons.put(3, R.drawable.ic_rating_4_star);
        ratingIcons.put(4, R.drawable.ic_rating_5_star);

        // 为评分动画添加监听器
        starAnimation.addAnimatorListener(new StarAnimationListener(2, this, giftGroup));
        
        // 为星级视图设置点击监听器
        for (View star : starViews) {
            // All five stars share one listener; onClick splits them by id into low (1 to 3) and
            // high (4 and 5).
            star.setOnClickListener(this);
        }

        // 根据应用状态决定显示内容
        if (isPremium) {
            // 如果是高级版，隐藏推荐应用和广告
            giftLayout.setVisibility(View.GONE);
            // Premium hides the row, the ad container and the ad tag; the rating group stays
            // visible.
            adsContentLayout.setVisibility(View.GONE);
            adTagView.setVisibility(View.GONE);
        } else if (PremiumUtils.isAdsDisabled(requireContext())) {
            // 如果已关闭广告，隐藏广告内容布局并决定是否显示推荐应用
            adsContentLayout.setVisibility(View.GONE);
            if (gifts != null && !gifts.isEmpty()) {
                // With ads off, the ad container stays hidden and bindGiftAd sets row and tag
                // visibility from install state.
                bindGiftAd(titleTextView, descriptionTextView, giftImageView, btnInstall);
            } else {
                giftLayout.setVisibility(View.GONE);
                adTagView.setVisibility(View.GONE);
            }
        } else {
            // 获取广告管理器中的广告视图
            FrameLayout adsView = AdsHelper.getInstance(requireActivity().getApplication()).exitAdView;
            // Counts as an ad only when the shared view exists and has at least one child.
            boolean hasAdsView = adsView != null && adsView.getChildCount() > 0;

            // 检查是否有未安装的推荐应用
            boolean hasUninstalledApps = false;
            if (gifts != null && !gifts.isEmpty()) {
                for (GiftItem giftItem : gifts) {
                    // Holds "installed" during the loop and is flipped afterwards, ending true
                    // when at least one package lacks a launch intent. Example: a and b installed,
                    // c not, so the loop stops at c with false and the result is true.
                    hasUninstalledApps = AppRateLauncher.isPackageInstalled(requireActivity(), giftItem.packageName);
                    if (!hasUninstalledApps) break;
                }
                hasUninstalledApps = !hasUninstalledApps;
            }

            if (hasUninstalledApps && hasAdsView) {
                // 如果有未安装的推荐应用且有广告视图，则随机决定显示广告还是推荐应用
                Random random = new Random(System.currentTimeMillis());
                // nextInt(10) + 1 yields 1 to 10; values 4 to 10 (7 of 10) show the ad, and 1 to 3
                // (3 of 10) show the promoted app.
                int randomNumber = random.nextInt(10) + 1;
                if (randomNumber > 3) {
                    // 显示广告视图
                    moveAdView(adsView, adsContentLayout);
                    // adTagView keeps its inflated visibility when the ad is shown.
                    giftLayout.setVisibility(View.GONE);
                } else {
                    // 隐藏广告内容布局并显示推荐应用
                    adsContentLayout.setVisibility(View.GONE);
                    // bindGiftAd checks install state again itself and sets row and tag
                    // visibility.
                    bindGiftAd(titleTextView, descriptionTextView, giftImageView, btnInstall);
                }
            } else if (hasAdsView) {
                // 如果只有广告视图，显示广告
                moveAdView(adsView, adsContentLayout);
                giftLayout.setVisibility(View.GONE);
            } else if (hasUninstalledApps) {
                // 如果只有推荐应用，隐藏广告内容布局并显示推荐应用
                adsContentLayout.setVisibility(View.GONE);
                bindGiftAd(titleTextView, descriptionTextView, giftImageView, btnInstall);
            } else {
                // 如果既没有广告视图也没有推荐应用，隐藏所有相关视图
                giftLayout.setVisibility(View.GONE);
                adsContentLayout.setVisibility(View.GONE);
                // With nothing to show, the row, ad container and tag are hidden and only the
                // rating controls remain.
                adTagView.setVisibility(View.GONE);
            }
        }

        // 为各种视图设置点击监听器
        view.findViewById(R.id.layout_exit).setOnClickListener(this);
        // layout_exit gets this listener but has no branch in onClick, so taps on it do nothing,
        // while layout_content dismisses.
        layoutContent.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }
}
