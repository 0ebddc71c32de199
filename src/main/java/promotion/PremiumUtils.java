package promotion;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.util.ArrayList;

import applist.AppListListener;
import gift.GiftItem;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.AppRateLauncher;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * The promotion SDK's shared state: the main screens' one-time setup guards and counters, the
 * cross-promotion lists, and the premium questions.
 *
 * Stand-in parts (outside services): the premium / ad-free answers are always "unpaid" (false);
 * only a test's own call may change {@link #premium}. The app list lives on the maker's server,
 * which is not reached here: {@link #loadAppList} loads nothing, so the lists stay empty.
 * The drawer version's promotion.AppState, gift/promotion.GiftManager and promotion.PromotionUtils
 * are this class.
 */
public final class PremiumUtils {

    private PremiumUtils() {
    }

    public static SharedPreferences preferences;

    // one-time guards, reset by the main screen's onDestroy
    public static boolean initialized;
    public static boolean updateStarted;
    public static boolean consentStarted;
    public static boolean rateDialogShown;
    public static boolean rateRequested;
    public static boolean active;
    public static boolean leaving;

    public static int configMode;
    public static String regionPath;
    public static String appListPath;
    public static String iconDir;
    public static String flashImageDir;
    public static String cachePath;

    public static int startDialogTimes;
    public static int playIconIndex;
    public static int exitDialogShowedCount;
    public static int openTimes;
    public static int pendingCount;
    public static int selectedIndex = -1;
    public static int lastShownIndex = -1;
    public static int adGiftIndex;

    public static ArrayList appList;
    public static ArrayList extraAppList;
    public static ArrayList<GiftItem> giftList;
    public static ArrayList<GiftItem> adGiftList;

    public static UpdateManager updateManager;

    // Stand-in: no purchase is ever made here; only a test sets this.
    public static boolean premium;

    /** The app list comes from the maker's server (V3[/region]/ToolAppList.xml): nothing loads. */
    public static void loadAppList(Application application, String filesDir, AppListListener listener) {
    }

    @SuppressWarnings("unchecked")
    public static void setAppList(ArrayList list) {
        appList = list;
        giftList = list;
    }

    /** Views showing the promotion list refresh themselves from the static lists on resume. */
    public static void updatePromotionViews(Activity activity) {
    }

    public static int getUnreadCount() {
        return giftList == null ? 0 : giftList.size();
    }

    public static boolean hasNoNewApps() {
        return getUnreadCount() <= 0;
    }

    public static boolean isBadgeDismissed(Context context) {
        return false;
    }

    /** No gifts are served, so the gift views stay hidden. */
    public static boolean isGiftDisabled() {
        return giftList == null || giftList.isEmpty();
    }

    public static boolean shouldSkipExitDialog(Activity activity) {
        return false;
    }

    public static boolean isAdsDisabled(Context context) {
        return premium;
    }

    public static boolean isPremium(Context context) {
        return premium;
    }

    /** The promotion parts show only where the store is present. */
    public static boolean isPromotionEnabled(Context context) {
        return AppRateLauncher.isPackageInstalled(context, "com.android.vending");
    }

    public static Application findApplication(Activity activity) {
        return activity.getApplication();
    }

    public static String getReferrerSuffix() {
        Application application = net.fenvaro.android.xmlparser.application.AbstractApplication.getApplication();
        return application == null ? "" : application.getPackageName();
    }

    public static void openMarketWithReferrer(Activity activity, String packageName, String referrer) {
        AdsHelper.getInstance(activity.getApplication()).skipAppOpenAdOnce = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + referrer));
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + referrer)));
        }
    }

    /** Starts the gift icon rotation of the view and opens the shown gift on a tap. */
    public static void bindGiftSwitchView(Activity activity, GiftSwitchView view) {
        if (activity.isFinishing() || view == null) {
            return;
        }
        view.setGift(giftList);
        view.start();
        view.setOnClickListener(new net.fenvaro.android.xmlparser.widget.dialog.ViewClickListener(3, view, activity));
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /** The "you're leaving" notice of the drawer version. */
    public static PopupWindow createLeavingPopup(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        return new PopupWindow(textView, -1, -2);
    }
}
