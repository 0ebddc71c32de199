package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.util.List;

import net.fenvaro.android.xmlparser.activity.ReInstallActivity;

import promotion.PremiumUtils;

/**
 * 应用评分启动器工具类
 *
 * 该类负责引导用户去应用商店为应用评分
 * 主要功能：
 * - 跳转到应用市场详情页
 * - 包安装状态检查
 * - 应用重启功能
 */
public abstract class AppRateLauncher {

    /**
     * 引导用户为应用评分
     *
     * 直接跳转到市场详情页，优先使用Google Play
     * 如果Google Play不可用，则使用备用方案
     *
     * @param activity Activity上下文
     */
    public static void rateApp(Activity activity) {
        // Any exception, including ActivityNotFoundException from startActivity, is caught and
        // printed, so a missing store leaves the user on the current screen with no message.
        try {
            // 检查Google Play是否可用
            if (!DeviceUtils.isGooglePlayAvailable(activity.getApplication())) {
                // 不可用，使用备用市场
                openMarketWithFallback(activity, activity.getPackageName());
                return;
            }

            // 检查Google Play是否安装
            if (!isPackageInstalled(activity, "com.android.vending")) {
                // Google Play未安装，使用备用市场
                openMarketWithFallback(activity, activity.getPackageName());
                return;
            }

            // 构建市场URI
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());

            // 创建Intent并设置数据
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(uri);

            // 明确指定使用Google Play
            goToMarket.setPackage("com.android.vending");

            // 设置广告管理器标志
            Application application = activity.getApplication();
            // The flag is set before startActivity, so it is already true when this activity
            // leaves the foreground; a launch that then throws still leaves it set.
            AdsHelper.getInstance(application).skipAppOpenAdOnce = true;

            // 启动Activity
            activity.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用备用方案打开应用市场
     *
     * 不指定市场应用，直接打开详情页
     *
     * @param activity Activity上下文
     * @param packageName 应用包名
     */
    public static void openMarketWithFallback(Activity activity, String packageName) {
        try {
            // 构建市场URI
            Uri uri = Uri.parse("market://details?id=" + packageName);

            // 创建Intent
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(uri);

            // 设置广告管理器标志
            Application application = PremiumUtils.findApplication(activity);
            if (application != null) {
                AdsHelper.getInstance(application).skipAppOpenAdOnce = true;
            }

            // 启动Activity
            activity.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定应用的市场详情页
     *
     * 优先使用Google Play，Google Play不可用时使用备用方案
     *
     * @param activity Activity上下文
     * @param packageName 要打开的应用包名
     */
    public static void openMarketApp(Activity activity, String packageName) {
        // 验证包名参数
        if (TextUtils.isEmpty(packageName)) {
            // A null or empty package name opens nothing and leaves the ad flag untouched.
            return;
        }

        // 检查Google Play是否可用
        if (!DeviceUtils.isGooglePlayAvailable(activity.getApplication())) {
            // 不可用，使用备用市场
            openMarketWithFallback(activity, packageName);
            return;
        }

        String uri;
        // Unlike rateApp, no launch-intent check for the Play Store is made here; if it cannot
        // handle the pinned intent, the launch throws and is only printed.
        try {
            // 获取广告管理器并设置标志
            Application application = activity.getApplication();
            AdsHelper.getInstance(application).skipAppOpenAdOnce = true;

            // 构建市场URI
            uri = "market://details?id=" + packageName;

            // 创建Intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));

            // 明确指定使用Google Play
            intent.setPackage("com.android.vending");

            // 设置广告管理器标志
            AdsHelper.getInstance(activity.getApplication()).skipAppOpenAdOnce = true;

            // 启动Activity
            activity.startActivity(intent);
        } catch (Exception e) {
            // 异常处理
            e.printStackTrace();
        }
    }

    /**
     * 检查指定包是否已安装
     *
     * 通过检查应用是否可以启动来判断是否安装
     *
     * @param context 上下文
     * @param targetPackage 目标应用包名
     * @return 如果包已安装返回true，否则返回false
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        // 验证参数
        if (context == null || TextUtils.isEmpty(targetPackage)) {
            // A null context or empty package returns false without touching PackageManager.
            return false;
        }

        // 获取应用启动Intent
        Intent intent = context.getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage(targetPackage);

        // 如果启动Intent不为空，说明应用已安装
        return intent != null;
    }

    /**
     * 通过ReInstallActivity重启应用
     *
     * 结束所有任务，启动ReInstallActivity后退出进程
     *
     * @param context 上下文
     */
    public static void restartViaReinstallActivity(Context context) {
        // 获取应用任务列表
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks returns this app's own tasks; the list is captured once and reused by all
        // three loops below, so tasks finished later are still iterated.
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        boolean isFound = false;

        try {
            // 遍历所有任务，检查是否已存在ReInstallActivity
            for (ActivityManager.AppTask task : tasks) {
                // Tasks whose info, base intent or component is null are skipped rather than
                // treated as a match.
                if (task.getTaskInfo() != null && task.getTaskInfo().baseIntent != null
                        && task.getTaskInfo().baseIntent.getComponent() != null) {

                    String component = task.getTaskInfo().baseIntent.getComponent().getClassName();
                    // Compares fully qualified class names; any other activity at a task base is
                    // passed over.
                    if (!ReInstallActivity.class.getName().equals(component)) {
                        continue;
                    }

                    // 找到ReInstallActivity
                    isFound = true;
                    // When a ReInstallActivity task already exists the method returns without
                    // finishing tasks or ending the process.
                    break;
                }
            }
        } catch (Exception e) {
            // An exception mid-scan keeps whatever isFound held so far, and false leads into the
            // restart branch.
            e.printStackTrace();
        }

        // 如果未找到ReInstallActivity，则启动一个
        if (!isFound) {
            try {
                // 重新检查是否有任务存在
                for (ActivityManager.AppTask task : tasks) {
                    if (task.getTaskInfo() != null && task.getTaskInfo().baseIntent != null
                            && task.getTaskInfo().baseIntent.getComponent() != null) {
                        // Here isFound means any task with a known base component exists, not a
                        // ReInstallActivity task; with no such task, tasks are still cleared and
                        // the process exits without starting anything.
                        isFound = true;
                        break;
                    }
                }

                // 清除所有后台任务
                for (ActivityManager.AppTask task : tasks) {
                    // Every captured task, including the caller's own, is finished and dropped
                    // from recents before the new activity starts.
                    task.finishAndRemoveTask();
                }

                // 如果之前有任务，则启动ReInstallActivity
                if (isFound) {
                    // 启用ReInstallActivity组件
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, ReInstallActivity.class);
                    // Enabling the component first lets startActivity resolve it; DONT_KILL_APP
                    // stops the state change from killing this process before the launch.
                    packageManager.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                    // 创建并启动ReInstallActivity
                    Intent intent = new Intent(context, ReInstallActivity.class);
                    // NEW_TASK is required because context need not be an Activity;
                    // EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Enable or launch failures are printed, and the process still exits right after.
                e.printStackTrace();
            }

            // 退出当前进程，实现重启效果
            System.exit(0);
        }
    }
}
