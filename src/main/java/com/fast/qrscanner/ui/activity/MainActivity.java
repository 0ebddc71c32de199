/*
 * Hosts the three main screens, scanner, create and history, as fragments that stay added in one
 * container and are switched by show and hide rather than replaced. The current tab is recorded
 * only in the selected state of the history and create nav views. systemBarsHidden records whether
 * the full-screen scanner window style is in effect, so tab changes switch between that style and
 * the default one. onCreate also runs one-time setup kept in static PremiumUtils and AdsHelper
 * fields: promotion paths and counters, an update check, the app-list load and the consent
 * request. Each of these is guarded by a static flag that onDestroy resets. Back presses choose
 * between finishing, an exit dialog and a rate dialog.
 */
package com.fast.qrscanner.ui.activity;

import relay.CallbackRelay;

import listener.WindowInsetsListener;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.listener.CameraZoomListener;
import app.ui.listener.MainStartupTask;

import navigation.ActivityHolder;
import callpermission.CallPermissionAction;

import appconfig.ConsentConfigProvider;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.fragment.CreateFragment;
import com.fast.qrscanner.ui.fragment.HistoryFragment;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import navigation.MainNavigator;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.update.ConsentUpdateCallback;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.utils.AppRateLauncher;
import net.fenvaro.android.xmlparser.utils.DeviceUtils;
import net.fenvaro.android.xmlparser.widget.dialog.BottomExitDialog;
import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

import consentflow.ConsentFlowCallback;

import consent.ConsentParams;

import holders.BooleanHolder;

import history.HistoryEntry;
import history.HistoryManager;

import applist.AppListListener;

import promotion.PremiumUtils;

import statusbar.StatusBarHelper;

import util.ActivityNavigator;

public class MainActivity extends AppCompatActivity implements AppListListener, View.OnClickListener {

    public LinearLayout historyTab;
    public LinearLayout createTab;
    public ImageView scanTab;
    public ImageView historyIcon;
    public TextView historyLabel;
    public ImageView createIcon;
    public TextView createLabel;
    public LinearLayout adContainer;
    public FrameLayout frameContainer;
    /**
     * bannerHelper and settingsHelper are filled in onCreate and passed together to
     * ActivityNavigator.updateEntry.
     */
    public HistoryEntry bannerHelper;
    public HistoryManager settingsHelper;

    public ScannerFragment scannerFragment;
    public CreateFragment createFragment;
    public HistoryFragment historyFragment;

    /**
     * True while the transparent full-screen style from applyScannerWindowStyle is applied; both
     * tab branches that leave the scanner restore the default style and clear it.
     */
    public boolean systemBarsHidden = false;
    /**
     * Receives every activity touch event in onTouchEvent and reports pinch gestures to a
     * CameraZoomListener.
     */
    public ScaleGestureDetector scaleDetector;

    @Override
    public final void onListUpdated(final ArrayList list) {
        PremiumUtils.setAppList(list);
        PremiumUtils.updatePromotionViews(this);
        this.invalidateOptionsMenu();
    }

    /**
     * Switches tabs by view id. Each branch does nothing when its tab is already current, so
     * repeated taps run no fragment transaction. The scanner branch treats "neither history nor
     * create selected" as already on the scanner, and applies the scanner window style before
     * showing the fragment.
     */
    public final void onNavItemSelected(final int id) {
        if (id == R.id.iv_navbar_scan) {
            if (!this.historyIcon.isSelected() && !this.createIcon.isSelected()) {
                return;
            }
            applyScannerWindowStyle();
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.show(this.scannerFragment);
            transaction.hide(this.createFragment);
            transaction.hide(this.historyFragment);
            transaction.commit();
            this.updateNavSelection(false, false);
        } else if (id == R.id.ll_navbar_create) {
            if (!this.createIcon.isSelected()) {
                final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.show(this.createFragment);
                transaction.hide(this.scannerFragment);
                transaction.hide(this.historyFragment);
                transaction.commit();
                // Leaving the scanner restores the default bars only if the scanner style was
                // applied, then clears the flag so applyScannerWindowStyle applies it again on
                // return.
                if (this.systemBarsHidden) {
                    applyDefaultWindowStyle();
                    this.systemBarsHidden = false;
                }
                this.updateNavSelection(false, true);
            }
        } else if (id == R.id.ll_navbar_history && !this.historyIcon.isSelected()) {
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.show(this.historyFragment);
            transaction.hide(this.scannerFragment);
            transaction.hide(this.createFragment);
            transaction.commit();
            if (this.systemBarsHidden) {
                applyDefaultWindowStyle();
                this.systemBarsHidden = false;
            }
            this.updateNavSelection(true, false);
        }
    }

    public final void applyDefaultWindowStyle() {

        // The order matters here. The helper calls run first and the raw window writes after them
        // override them, and the second setSystemUiVisibility call replaces the first value.
        // FLAG_TRANSLUCENT_STATUS is added and cleared again, so the window ends without it, with
        // a white navigation bar and the page_common_bg status bar color.
        StatusBarHelper.setupWindow(this);
        StatusBarHelper.setLightStatusBar(this, true);
        StatusBarHelper.setLightNavigationBar(this, true);

        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(9216);

        final Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(9488);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(this.getResources().getColor(R.color.white));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.page_common_bg));
    }

    /**
     * Both false means the scanner tab.
     */
    public final void updateNavSelection(final boolean historySelected, final boolean createSelected) {
        // Each tab's icon and label share one selected state, and onNavItemSelected reads the
        // icons' state to know which tab is current.
        this.historyIcon.setSelected(historySelected);
        this.historyLabel.setSelected(historySelected);
        this.createIcon.setSelected(createSelected);
        this.createLabel.setSelected(createSelected);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed on only while an UpdateManager exists: onCreate creates it once per
        // updateStarted cycle and onDestroy clears it.
        if (PremiumUtils.updateManager != null) {
            PremiumUtils.updateManager.onActivityResult(this, requestCode, resultCode);
        }
    }

    @Override
    public final void onBackPressed() {
        // In landscape, or when the application does not allow the exit dialog, the activity
        // finishes at once; an activity already finishing ignores the press.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.finish();
        } else if (!DeviceUtils.canShowExitDialog(this.getApplication())) {
            this.finish();
        } else if (!this.isFinishing()) {
            // preferences can still be null at this point, so it is created on demand before
            // APP_RATE is read.
            if (PremiumUtils.preferences == null) {
                PremiumUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            final Application application = this.getApplication();
            String packageName = "";
            String email = "";
            // An AbstractApplication must return a non-null package name and a non-empty email, or
            // IllegalArgumentException is thrown.
            if (application instanceof AbstractApplication) {
                final android.util.Pair<String, String> rateParams = ((AbstractApplication) application).rateParams();
                if (rateParams.first != null && !TextUtils.isEmpty((CharSequence) rateParams.second)) {
                    packageName = (String) rateParams.first;
                    email = (String) rateParams.second;
                } else {
                    throw new IllegalArgumentException("AbstractApplication.rateParams()不能返回空。返回<包名,邮箱>或<\"\",邮箱>。");
                }
            }
            // Once APP_RATE is stored as true the rate dialog is never offered; in both branches
            // shouldSkipExitDialog can finish the activity without any dialog.
            if (PremiumUtils.preferences.getBoolean("APP_RATE", false)) {
                if (PremiumUtils.shouldSkipExitDialog(this)) {
                    this.finish();
                    return;
                }
                new BottomExitDialog().show(this.getSupportFragmentManager(), BottomExitDialog.TAG);
            } else {
                if (PremiumUtils.shouldSkipExitDialog(this)) {
                    this.finish();
                    return;
                }
                // The random source is seeded with the current time; nextInt(10) + 1 yields 1 to
                // 10, and only 1 or 2 pick the rate dialog. rateDialogShown limits it to one
                // showing until onDestroy resets the flag.
                final long currentTimeMillis = System.currentTimeMillis();
                final Random random = new Random(currentTimeMillis);
                // About one time in five the rate dialog is offered instead of the exit dialog
                if (random.nextInt(10) + 1 <= 2 && !PremiumUtils.rateDialogShown) {
                    PremiumUtils.rateDialogShown = true;
                    new BottomRateDialog().show(this.getSupportFragmentManager(), BottomRateDialog.TAG);
                    return;
                }
                new BottomExitDialog().show(this.getSupportFragmentManager(), BottomExitDialog.TAG);
            }
        }
    }

    @Override
    public void onClick(View view) {
        this.onNavItemSelected(view.getId());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Edge-to-edge mode and the default window style are set before super.onCreate and
        // setContentView; insets on the root layout are then handled by a WindowInsetsListener.
        EdgeToEdge.enable(this);
        applyDefaultWindowStyle();
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        final View rootLayout = this.findViewById(R.id.main_root_layout);
        final WindowInsetsListener insetsListener = new WindowInsetsListener(10);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, insetsListener);
        this.historyTab = (LinearLayout) this.findViewById(R.id.ll_navbar_history);
        this.createTab = (LinearLayout) this.findViewById(R.id.ll_navbar_create);
        this.scanTab = (ImageView) this.findViewById(R.id.iv_navbar_scan);
        this.historyIcon = (ImageView) this.findViewById(R.id.iv_navbar_history);
        this.historyLabel = (TextView) this.findViewById(R.id.tv_navbar_history);
        this.createIcon = (ImageView) this.findViewById(R.id.iv_navbar_create);
        this.createLabel = (TextView) this.findViewById(R.id.tv_navbar_create);
        // Resets the show_banner_number counter in the QrCode preferences file to 0 on every
        // creation of this activity.
        this.getSharedPreferences("QrCode", 0).edit().putInt("show_banner_number", 0).apply();
        // One-time promotion setup runs while PremiumUtils.initialized is false, and onDestroy
        // sets it back to false, so each new instance after a destroy repeats it and increments
        // rate_dialog_showed_count again.
        if (!PremiumUtils.initialized) {
            PremiumUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            PremiumUtils.configMode = 2;
            PremiumUtils.preferences.edit().putLong("rate_dialog_showed_count", PremiumUtils.preferences.getLong("rate_dialog_showed_count", 0L) + 1L).apply();
            // Region paths, folders and counters are set up only when the package
            // com.android.vending is installed; initialized becomes true either way.
            if (AppRateLauncher.isPackageInstalled(this, "com.android.vending")) {
                final ArrayList<String> euCountries = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(net.fenvaro.promotionsdk.R.array.eu_country)));
                final String country = Locale.getDefault().getCountry();
                final ArrayList<String> targetCountries = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(net.fenvaro.promotionsdk.R.array.target_country)));
                String region;
                // The target list is matched against the lower-case country and the EU list
                // against the upper-case one, and a target match wins. For example, a country
                // found only in the EU array gives regionPath "/eu" and appListPath
                // "V3/eu/ToolAppList.xml", while no match gives "" and "V3/ToolAppList.xml".
                if (targetCountries.contains(country.toLowerCase())) {
                    region = country.toLowerCase();
                } else if (euCountries.contains(country.toUpperCase())) {
                    region = "eu";
                } else {
                    region = "";
                }
                PremiumUtils.regionPath = region;
                if (!TextUtils.isEmpty(PremiumUtils.regionPath)) {
                    PremiumUtils.regionPath = "/" + PremiumUtils.regionPath;
                    PremiumUtils.appListPath = "V3" + PremiumUtils.regionPath + "/ToolAppList.xml";
                } else {
                    PremiumUtils.regionPath = "";
                    PremiumUtils.appListPath = "V3/ToolAppList.xml";
                }
                // The icon and flashimg folders under the app's files directory are created if
                // they do not exist yet.
                PremiumUtils.iconDir = this.getFilesDir() + "/icon/";
                PremiumUtils.flashImageDir = this.getFilesDir() + "/flashimg/";
                final File file = new File(PremiumUtils.iconDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                final File flashImageFolder = new File(PremiumUtils.flashImageDir);
                if (!flashImageFolder.exists()) {
                    flashImageFolder.mkdirs();
                }
                // These counters are read from preferences here, and exitDialogShowedCount and
                // playIconIndex are written back in onDestroy.
                PremiumUtils.startDialogTimes = PremiumUtils.preferences.getInt("start_dialog_times", 0);
                PremiumUtils.playIconIndex = PremiumUtils.preferences.getInt("PLAY_ICON_INDEX", 0);
                PremiumUtils.exitDialogShowedCount = PremiumUtils.preferences.getInt("exit_dialog_showed_count", 0);
            }
            PremiumUtils.initialized = true;
        }
        // The update check, the MainStartupTask posted on the main looper after 300 ms and the
        // app-list load run once per updateStarted cycle.
        if (!PremiumUtils.updateStarted) {
            PremiumUtils.updateStarted = true;
            PremiumUtils.updateManager = new UpdateManager();
            PremiumUtils.updateManager.checkForUpdate(this);
            new Handler(Looper.getMainLooper()).postDelayed(new MainStartupTask(this, 1), 300L);
            PremiumUtils.loadAppList(this.getApplication(), this.getFilesDir().getPath(), this);
        }
        // Shared with the consent callback; it is built on every onCreate, even when the consent
        // step below is skipped.
        final CallPermissionAction callPermissionAction = new CallPermissionAction(this, 12);
        if (!PremiumUtils.consentStarted) {
            PremiumUtils.consentStarted = true;
            final Application application = this.getApplication();
            final AdsHelper adsHelper = AdsHelper.getInstance(application);
            final ConsentFlowCallback callback = new ConsentFlowCallback(12, this, callPermissionAction);
            // The holder's value is set to false when the application implements
            // ConsentConfigProvider, and the holder is handed to the success callback.
            final BooleanHolder listener = new BooleanHolder();
            final Application e = adsHelper.application;
            if (e instanceof ConsentConfigProvider) {
                listener.value = false;
            }
            // Ask for the consent status only once per helper
            if (!adsHelper.consentRequested) {
                adsHelper.consentRequested = true;
                final ConsentParams requestParams = ConsentParams.create(e);
                final ConsentUpdateCallback onConsentInfoUpdateSuccess = new ConsentUpdateCallback(listener, adsHelper, this, callback, 2);
                final CallbackRelay onConsentInfoUpdateFailure = new CallbackRelay(callback);
                adsHelper.consentInformation.requestConsentInfoUpdate(this, requestParams, onConsentInfoUpdateSuccess, onConsentInfoUpdateFailure);
            }
            // Ads are initialized only when the helper allows ad requests and adsInitialized was
            // still false; getAndSet makes this happen once per helper, and callback.onComplete
            // runs only on that first time.
            if (adsHelper.canRequestAds()) {
                if (!adsHelper.adsInitialized.getAndSet(true)) {
                    adsHelper.initializeAds();
                    callback.onComplete();
                }
            }
        }
        this.scaleDetector = new ScaleGestureDetector(this, new CameraZoomListener(this));
        // Drop fragments restored by the system before adding fresh ones
        final List fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); ++i) {
                final FragmentTransaction removal = this.getSupportFragmentManager().beginTransaction();
                removal.remove((Fragment) fragments.get(i));
                removal.commitAllowingStateLoss();
            }
        }
        // All three fragments are added in one transaction, with only the scanner shown; later tab
        // switches only hide and show them, so each keeps its state.
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (this.scannerFragment == null) {
            this.scannerFragment = new ScannerFragment();
            this.scannerFragment.threeModeLayout = true;
            transaction.add(R.id.main_fl_container, this.scannerFragment);
        }
        if (this.createFragment == null) {
            this.createFragment = new CreateFragment();
            transaction.add(R.id.main_fl_container, this.createFragment);
        }
        if (this.historyFragment == null) {
            this.historyFragment = new HistoryFragment();
            transaction.add(R.id.main_fl_container, this.historyFragment);
        }
        transaction.show(this.scannerFragment);
        transaction.hide(this.createFragment);
        transaction.hide(this.historyFragment);
        transaction.commit();
        final ScannerFragment scannerFragment = this.scannerFragment;
        // The navigator objects are set on the fragment object right after commit, which schedules
        // the transaction rather than running it at once.
        scannerFragment.activityHolder = new ActivityHolder(this, 14);
        scannerFragment.mainNavigator = new MainNavigator(this, 15);
        this.updateNavSelection(false, false);
        this.bannerHelper = new HistoryEntry();
        // settingsHelper is assigned inline from HistoryManager.getInstance before being passed
        // along with bannerHelper.
        ActivityNavigator.updateEntry(this.bannerHelper, this.settingsHelper = HistoryManager.getInstance(this), 0, 0);
        this.historyTab.setOnClickListener(this);
        this.createTab.setOnClickListener(this);
        this.scanTab.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        // The banner is released before its container is emptied; the static PremiumUtils flags
        // and lists are then reset so the next instance repeats the one-time setup.
        super.onDestroy();
        if (this.adContainer != null) {
            final AdsHelper adsHelper = AdsHelper.getInstance(this.getApplication());
            final LinearLayout container = this.adContainer;
            adsHelper.releaseBanner(container, 205);
            this.adContainer.removeAllViews();
            this.adContainer = null;
        }
        if (this.frameContainer != null) {
            this.frameContainer.removeAllViews();
            this.frameContainer = null;
        }
        final Application application = this.getApplication();
        PremiumUtils.active = false;
        final SharedPreferences preferences = PremiumUtils.preferences;
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            // The stored value is the in-memory count plus one: a count of 3 loaded in onCreate is
            // saved as 4.
            editor.putInt("exit_dialog_showed_count", PremiumUtils.exitDialogShowedCount + 1);
            editor.putInt("PLAY_ICON_INDEX", PremiumUtils.playIconIndex);
            editor.apply();
        }
        PremiumUtils.initialized = false;
        PremiumUtils.updateStarted = false;
        PremiumUtils.rateDialogShown = false;
        PremiumUtils.consentStarted = false;
        PremiumUtils.appList = null;
        PremiumUtils.extraAppList = null;
        PremiumUtils.updateManager = null;
        PremiumUtils.exitDialogShowedCount = 0;
        PremiumUtils.selectedIndex = -1;
        PremiumUtils.lastShownIndex = -1;
        // The ads helper is released last, after the banner release above.
        AdsHelper.getInstance(application).release();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed to all attached fragments, hidden ones included,
        // skipping null entries.
        final List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        final int size = fragments.size();
        int i = 0;
        while (i < size) {
            final Fragment fragment = fragments.get(i);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            ++i;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Promotion views are refreshed only once an app list has arrived.
        if (PremiumUtils.appList != null) {
            PremiumUtils.updatePromotionViews(this);
        }
        // The startup task is posted after 500 ms, and only while the scanner fragment is visible.
        if (!this.scannerFragment.isHidden()) {
            new Handler().postDelayed(new MainStartupTask(this, 0), 500L);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Every touch is fed to the scale detector, and the event is always reported as consumed.
        this.scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    // Full-screen bars only while the camera preview is actually shown
    public final void applyScannerWindowStyle() {
        // The full-screen style needs both the camera permission and the scanner's no-permission
        // layout to be GONE; otherwise any scanner style applied earlier is undone.
        final boolean cameraGranted = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        final boolean permissionLayoutGone = this.scannerFragment.noCameraPermissionLayout.getVisibility() == View.GONE;
        if (cameraGranted && permissionLayoutGone) {
            // The systemBarsHidden guard applies the style only once until a tab change or the
            // else branch clears it.
            if (!this.systemBarsHidden) {
                StatusBarHelper.setupWindow(this);
                StatusBarHelper.setLightStatusBar(this, false);
                StatusBarHelper.setLightNavigationBar(this, false);

                final View decorView = this.getWindow().getDecorView();
                // The second setSystemUiVisibility call replaces this value; the status bar is
                // then made transparent and the navigation bar white.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                decorView.setSystemUiVisibility(1296);

                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
                this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.white));
                this.systemBarsHidden = true;
            }
        } else if (this.systemBarsHidden) {
            this.applyDefaultWindowStyle();
            this.systemBarsHidden = false;
        }
    }
}
