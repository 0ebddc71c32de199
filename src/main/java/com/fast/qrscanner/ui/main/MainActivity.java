/*
 * Main scanner screen. onCreate makes the status bar transparent, sets up promotion state held in
 * static PremiumUtils fields, starts the update check and the consent and ad setup, wires the
 * navigation drawer and adds a ScannerFragment to content_frame. The initialized and updateStarted
 * flags keep that setup to one run until onDestroy saves the counters to preferences and resets
 * the statics. onResume recolors the toolbar from the camera permission and records the result in
 * cameraGranted, which onCreateOptionsMenu reads. onBackPressed chooses between closing the
 * drawer, finishing, a rate dialog and an exit dialog.
 */
package com.fast.qrscanner.ui.main;

import tasks.ResetButtonTask;
import androidx.core.view.GravityCompat;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callpermission.CallPermissionAction;
import mainscreen.DrawerToggle;
import mainscreen.ScannerCallback;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.create.CreateActivity;
import com.fast.qrscanner.ui.main.history.HistoryActivity;
import com.fast.qrscanner.ui.main.setting.SettingActivity;
import com.google.android.material.navigation.NavigationView;
import com.qr.barcode.scannerlibrary.ui.fragment.ScannerFragment;
import com.qr.barcode.scannerlibrary.ui.MyDrawerArrowDrawable;
import com.qr.barcode.scannerlibrary.ui.view.RollTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.dialog.BottomExitDialog;
import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

import promotion.PremiumUtils;
import consentflow.ConsentFlowCallback;
import applist.AppListListener;
import gift.GiftItem;

import holders.BooleanHolder;
import appconfig.ConsentConfigProvider;
import net.fenvaro.android.xmlparser.update.ConsentUpdateCallback;
import relay.CallbackRelay;
import consent.ConsentParams;
import statusbar.StatusBarHelper;
import net.fenvaro.android.xmlparser.utils.AppRateLauncher;
import net.fenvaro.android.xmlparser.utils.DeviceUtils;
import history.HistoryManager;
import androidx.core.content.ContextCompat;
import rating.RateListener;

public class MainActivity extends AppCompatActivity implements AppListListener, NavigationView.OnNavigationItemSelectedListener, RateListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set only in onResume from the CAMERA permission check and read in onCreateOptionsMenu to
     * choose the gift color. It starts false, which gives black.
     */
    public boolean cameraGranted;
    public DrawerLayout drawerLayout;
    public GiftBadgeActionView giftBadgeView;
    public FrameLayout adContainer;
    public LinearLayout adLayout;
    public NavigationView navigationView;
    public MyDrawerArrowDrawable drawerArrowDrawable;
    public Toolbar toolbar;
    public View statusBarView;
    /**
     * Stays null until onCreate adds a new ScannerFragment. onCreate then gives it this activity
     * and a ScannerCallback.
     */
    public ScannerFragment scannerFragment;

    /**
     * Receives a new app list, stores it in PremiumUtils and refreshes the promotion views and the
     * options menu. The drawer arrow shows a dot only when new apps exist and the badge has not
     * been dismissed. The null check is needed because the arrow drawable exists only when
     * onCreate found an action bar.
     */
    @Override
    public final void onListUpdated(ArrayList arrayList) {
        PremiumUtils.setAppList(arrayList);
        PremiumUtils.updatePromotionViews(this);
        invalidateOptionsMenu();
        MyDrawerArrowDrawable myDrawerArrowDrawable = this.drawerArrowDrawable;
        if (myDrawerArrowDrawable != null) {
            myDrawerArrowDrawable.setShowDot(!PremiumUtils.hasNoNewApps() && !PremiumUtils.isBadgeDismissed(this));
        }
    }

    /**
     * Opens the screen of the tapped drawer item after closing the drawer. The remove-ads item
     * (nav_ads_config) has no screen of its own and only closes the drawer.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (itemId == R.id.nav_create) {
            startActivity(new Intent(this, CreateActivity.class));
        } else if (itemId == R.id.nav_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (itemId == R.id.nav_feedback) {
            PremiumUtils.openFeedback(this);
        } else if (itemId == R.id.nav_privacy) {
            PrivacyActivity.open(this);
        } else if (itemId == R.id.nav_rate) {
            new BottomRateDialog().show(getSupportFragmentManager(), BottomRateDialog.TAG);
        } else if (itemId == R.id.nav_policy_mgr) {
            startActivity(new Intent(this, GiftWithGameActivity.class));
        }
        return true;
    }

    /**
     * Forwards every result to the UpdateManager built in onCreate. onDestroy clears that manager,
     * so a result that arrives afterwards is only passed to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UpdateManager updateManager = PremiumUtils.updateManager;
        if (updateManager != null) {
            updateManager.onActivityResult(this, requestCode, resultCode);
        }
    }

    /**
     * Checks in order: an open drawer is closed; landscape orientation or a device where
     * DeviceUtils rejects the exit dialog finishes at once; an activity already finishing does
     * nothing. The remaining cases depend on the APP_RATE preference.
     */
    @Override
    public final void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        } else if (!DeviceUtils.canShowExitDialog(getApplication())) {
            finish();
        } else if (!isFinishing()) {
            // Loads the default preferences if PremiumUtils.preferences is still null, so the
            // getBoolean below cannot hit a null.
            if (PremiumUtils.preferences == null) {
                PremiumUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            // When APP_RATE is false the rate dialog is shown instead of exiting. Only when it is
            // true do the exit-dialog rules below apply.
            if (PremiumUtils.preferences.getBoolean("APP_RATE", false)) {
                if (PremiumUtils.shouldSkipExitDialog(this)) {
                    finish();
                    return;
                }
                ViewGroup viewGroup = AdsHelper.getInstance(getApplication()).exitAdView;
                // A banner counts as available only when the exit ad view exists and already has
                // at least one child view.
                boolean hasBanner = viewGroup != null && viewGroup.getChildCount() > 0;
                ArrayList<GiftItem> arrayList = PremiumUtils.adGiftList;
                if (arrayList != null && !arrayList.isEmpty()) {
                    int size = arrayList.size();
                    int toolIndex = PremiumUtils.adGiftIndex;
                    // With adGiftIndex set to 2 in onCreate, a two-item list selects item 0,
                    // because 2 <= 2. A list of three or more items selects item 2.
                    GiftItem promotionApp = size <= toolIndex ? arrayList.get(0) : arrayList.get(toolIndex);
                    // Finishes without a dialog when the selected promoted app is already
                    // installed and there is no banner, or ads are disabled. Otherwise the exit
                    // dialog is shown.
                    if (AppRateLauncher.isPackageInstalled(this, promotionApp.packageName) && (!hasBanner || PremiumUtils.isAdsDisabled(this))) {
                        finish();
                        return;
                    } else {
                        new BottomExitDialog().show(getSupportFragmentManager(), BottomExitDialog.TAG);
                        return;
                    }
                } else if (hasBanner && !PremiumUtils.isAdsDisabled(this)) {
                    new BottomExitDialog().show(getSupportFragmentManager(), BottomExitDialog.TAG);
                    return;
                } else {
                    finish();
                    return;
                }
            } else {
                new BottomRateDialog().show(getSupportFragmentManager(), BottomRateDialog.TAG);
                return;
            }
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        String region;
        super.onCreate(bundle);
        int statusBarViewId = StatusBarHelper.viewId;
        // A color of 0 makes the status bar fully transparent. Visibility 1280 combines
        // LAYOUT_STABLE (256) and LAYOUT_FULLSCREEN (1024), so content is laid out behind the
        // status bar.
        getWindow().setStatusBarColor(0);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        int viewId = StatusBarHelper.viewId;
        // Reuses a placeholder view that already has StatusBarHelper.viewId. It is made VISIBLE
        // (0) if it was GONE (8) and then made transparent. If there is no such view, a
        // transparent one is created with full width (-1) and the status bar's height.
        View existingView = viewGroup.findViewById(viewId);
        if (existingView != null) {
            if (existingView.getVisibility() == 8) {
                existingView.setVisibility(0);
            }
            existingView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, StatusBarHelper.getHeight(this)));
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            view.setId(viewId);
            viewGroup.addView(view);
        }
        StatusBarHelper.setupWindow(this);
        Window window = getWindow();
        // 1296 is 1280 plus LIGHT_NAVIGATION_BAR (16). Integer.MIN_VALUE is
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs before the status and
        // navigation bar colors set below take effect.
        window.getDecorView().setSystemUiVisibility(1296);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(Color.WHITE);
        setContentView(R.layout.bcs_activity_main);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.statusBarView = findViewById(R.id.status_bar_view);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_container);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        // One-time setup of the PremiumUtils statics. onDestroy clears initialized, so the next
        // onCreate after a destroy runs this block again.
        if (!PremiumUtils.initialized) {
            PremiumUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // adGiftIndex decides which gift item onBackPressed checks. See the example there.
            PremiumUtils.adGiftIndex = 2;
            PremiumUtils.openTimes = PremiumUtils.preferences.getInt("app_open_times", 0);
            if (PremiumUtils.isPromotionEnabled(this)) {
                ArrayList<String> euCountries = new ArrayList<>(Arrays.asList(getResources().getStringArray(net.fenvaro.promotionsdk.R.array.eu_country)));
                String country = Locale.getDefault().getCountry();
                // The device country is looked up in lowercase in target_country and in uppercase
                // in eu_country. For "DE": if "de" is a target country, region becomes "de";
                // otherwise, if "DE" is an EU country, region becomes "eu"; if neither matches,
                // region is empty.
                if (new ArrayList<>(Arrays.asList(getResources().getStringArray(net.fenvaro.promotionsdk.R.array.target_country))).contains(country.toLowerCase())) {
                    region = country.toLowerCase();
                } else if (euCountries.contains(country.toUpperCase())) {
                    region = "eu";
                } else {
                    region = "";
                }
                PremiumUtils.regionPath = region;
                if (!TextUtils.isEmpty(region)) {
                    PremiumUtils.regionPath = "/" + PremiumUtils.regionPath;
                    // A non-empty region such as "eu" gives regionPath "/eu" and appListPath
                    // "V3/eu/ToolAppList.xml". An empty region gives "V3/ToolAppList.xml".
                    PremiumUtils.appListPath = "V3" + PremiumUtils.regionPath + "/ToolAppList.xml";
                } else {
                    PremiumUtils.regionPath = "";
                    PremiumUtils.appListPath = "V3/ToolAppList.xml";
                }
                // The icon and flash image folders sit under the app's files directory and are
                // created when missing.
                PremiumUtils.iconDir = getFilesDir() + "/icon/";
                PremiumUtils.flashImageDir = getFilesDir() + "/flashimg/";
                File file = new File(PremiumUtils.iconDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File flashImageFolder = new File(PremiumUtils.flashImageDir);
                if (!flashImageFolder.exists()) {
                    flashImageFolder.mkdirs();
                }
                // Restores the counters that onDestroy saves. Each defaults to 0 on the first run.
                PremiumUtils.startDialogTimes = PremiumUtils.preferences.getInt("start_dialog_times", 0);
                PremiumUtils.playIconIndex = PremiumUtils.preferences.getInt("PLAY_ICON_INDEX", 0);
                PremiumUtils.exitDialogShowedCount = PremiumUtils.preferences.getInt("exit_dialog_showed_count", 0);
            }
            PremiumUtils.initialized = true;
        }
        // The update check, the task delayed 300 ms and the data load run once until onDestroy
        // clears updateStarted.
        if (!PremiumUtils.updateStarted) {
            PremiumUtils.updateStarted = true;
            PremiumUtils.updateManager = new UpdateManager();
            PremiumUtils.updateManager.checkForUpdate(this);
            // Posts a ResetButtonTask for this activity to the main looper with a 300 ms delay.
            new Handler(Looper.getMainLooper()).postDelayed(new ResetButtonTask(this, 9), 300L);
            // Starts loading the app list from the files directory, with this activity passed as
            // the AppListListener.
            PremiumUtils.loadAppList(getApplication(), getFilesDir().getPath(), this);
        }
        CallPermissionAction activityRef = new CallPermissionAction(this, 12);
        AdsHelper adsHelper = AdsHelper.getInstance(getApplication());
        ConsentFlowCallback consentInfoListener = new ConsentFlowCallback(12, this, activityRef);
        Objects.requireNonNull(adsHelper);
        // consentState is shared with the ConsentUpdateCallback. The ConsentConfigProvider branch
        // below sets it to false before any request goes out.
        BooleanHolder consentState = new BooleanHolder();
        Application application = adsHelper.application;
        // When the application implements ConsentConfigProvider, it is prepared and consentState.value is set
        // to false before the consent request below.
        if (application instanceof ConsentConfigProvider) {
            ((ConsentConfigProvider) application).prepare();
            consentState.value = false;
        }
        // adsHelper.consentRequested makes the consent info request go out at most once per helper instance.
        if (!adsHelper.consentRequested) {
            adsHelper.consentRequested = true;
            adsHelper.consentInformation.requestConsentInfoUpdate(this, ConsentParams.create(adsHelper.application), new ConsentUpdateCallback(consentState, adsHelper, this, consentInfoListener, 2), new CallbackRelay(consentInfoListener));
        }
        // getAndSet(true) is atomic, so initializeAds() and the success callback run at most once, even if
        // this path is reached again.
        if (adsHelper.canRequestAds() && !adsHelper.adsInitialized.getAndSet(true)) {
            adsHelper.initializeAds();
            consentInfoListener.onComplete();
        }
        Resources resources = getResources();
        // Reads the platform's status_bar_height dimension and gives it to the status bar view in
        // the layout, so the toolbar sits below the transparent bar.
        int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        this.statusBarView.setLayoutParams(layoutParams);
        // These three header views are handed to the DrawerToggle below.
        View iconBackgroundView = this.navigationView.getHeaderView(0).findViewById(R.id.bar_icon_bg_view);
        ImageView imageView = (ImageView) this.navigationView.getHeaderView(0).findViewById(R.id.bar_icon_view);
        RollTextView rollTextView = (RollTextView) this.navigationView.getHeaderView(0).findViewById(R.id.icon_name_text_view);
        // A null tint list lets the drawer icons keep their own colors instead of the
        // NavigationView tint.
        this.navigationView.setItemIconTintList(null);
        this.navigationView.setNavigationItemSelectedListener(this);
        // The remove-ads item shows only while ads are not disabled. The gift item nav_policy_mgr
        // shows only when promotions are enabled.
        this.navigationView.getMenu().findItem(R.id.nav_ads_config).setVisible(!PremiumUtils.isAdsDisabled(getApplicationContext()));
        this.navigationView.getMenu().findItem(R.id.nav_policy_mgr).setVisible(PremiumUtils.isPromotionEnabled(getApplicationContext()));
        setSupportActionBar(this.toolbar);
        // The drawer toggle and arrow drawable are created only when setSupportActionBar produced
        // an action bar. Otherwise drawerArrowDrawable stays null.
        if (getSupportActionBar() != null) {
            MyDrawerArrowDrawable myDrawerArrowDrawable = new MyDrawerArrowDrawable(getSupportActionBar().getThemedContext());
            this.drawerArrowDrawable = myDrawerArrowDrawable;
            myDrawerArrowDrawable.setShowDot(!PremiumUtils.hasNoNewApps() && !PremiumUtils.isBadgeDismissed(this));
            // The count TextView inside the action view of nav_policy_mgr is passed to
            // DrawerToggle together with the header views.
            TextView textView = (TextView) this.navigationView.getMenu().findItem(R.id.nav_policy_mgr).getActionView().findViewById(R.id.count);
            DrawerToggle drawerToggle = new DrawerToggle(this, this, this.drawerLayout, this.toolbar, iconBackgroundView, imageView, rollTextView, textView);
            // syncState matches the toggle indicator to the drawer's current open or closed state
            // before the toggle is registered as a listener.
            drawerToggle.syncState();
            DrawerLayout layout = this.drawerLayout;
            Objects.requireNonNull(layout);
            layout.addDrawerListener(drawerToggle);
        }
        // Every fragment already held by the manager, such as one restored from a saved state, is
        // removed in its own transaction. The ScannerFragment added below is then the only one in
        // content_frame. commitAllowingStateLoss avoids an exception if state has already been
        // saved.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int index = 0; index < fragments.size(); index++) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(fragments.get(index));
                transaction.commitAllowingStateLoss();
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction scannerTransaction = fragmentManager.beginTransaction();
        if (this.scannerFragment == null) {
            ScannerFragment fragment = new ScannerFragment();
            this.scannerFragment = fragment;
            // threeModeLayout is turned off before the fragment is committed.
            fragment.threeModeLayout = false;
            scannerTransaction.add(R.id.content_frame, fragment);
            scannerTransaction.commit();
        }
        ScannerFragment scanner = this.scannerFragment;
        // The host activity and callback holder are set on every onCreate, whether the fragment
        // was just created or not.
        scanner.hostActivity = this;
        scanner.activityHolder = new ScannerCallback(this);
        HistoryManager historyDatabase = HistoryManager.getInstance(this);
        Objects.requireNonNull(historyDatabase);
        // Inserts a historyRefresh row with scan and createQr both set to 0 on every onCreate.
        ContentValues contentValues = new ContentValues();
        contentValues.put("scan", (Integer) 0);
        contentValues.put("createQr", (Integer) 0);
        historyDatabase.database.insert("historyRefresh", null, contentValues);
    }

    /**
     * The gift item shows only when promotions are enabled. Its action view is kept in
     * giftBadgeView for onResume, and its color follows cameraGranted to match the toolbar colors
     * onResume sets.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem findItem = menu.findItem(R.id.action_get_gift);
        findItem.setVisible(PremiumUtils.isPromotionEnabled(getApplicationContext()));
        GiftBadgeActionView giftBadgeActionView = (GiftBadgeActionView) findItem.getActionView();
        this.giftBadgeView = giftBadgeActionView;
        if (this.cameraGranted) {
            giftBadgeActionView.setGiftColor(getResources().getColor(R.color.md_white_1000));
        } else {
            giftBadgeActionView.setGiftColor(getResources().getColor(R.color.md_black_1000));
        }
        return true;
    }

    /**
     * Releases the banner, then saves the counters with both app_open_times and
     * exit_dialog_showed_count increased by one. For example, openTimes 4 is stored as 5. The
     * static state is reset so the next onCreate repeats the one-time setup and the update check.
     */
    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        FrameLayout frameLayout = this.adContainer;
        if (frameLayout != null) {
            AdsHelper.getInstance(getApplication()).releaseBanner(frameLayout);
            this.adContainer.removeAllViews();
            this.adContainer = null;
        }
        LinearLayout linearLayout = this.adLayout;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            this.adLayout = null;
        }
        Application application = getApplication();
        PremiumUtils.active = false;
        SharedPreferences sharedPreferences = PremiumUtils.preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("app_open_times", PremiumUtils.openTimes + 1);
            edit.putInt("exit_dialog_showed_count", PremiumUtils.exitDialogShowedCount + 1);
            edit.putInt("PLAY_ICON_INDEX", PremiumUtils.playIconIndex);
            edit.apply();
        }
        PremiumUtils.initialized = false;
        PremiumUtils.updateStarted = false;
        PremiumUtils.openTimes = 0;
        PremiumUtils.leaving = false;
        PremiumUtils.appList = null;
        PremiumUtils.extraAppList = null;
        PremiumUtils.adGiftList = null;
        PremiumUtils.pendingCount = 0;
        PremiumUtils.updateManager = null;
        PremiumUtils.exitDialogShowedCount = 0;
        // -1 marks selectedIndex and lastShownIndex as having no selection.
        PremiumUtils.selectedIndex = -1;
        PremiumUtils.lastShownIndex = -1;
        AdsHelper.getInstance(application).release();
    }

    @Override
    public final void onPause() {
        // Closes an open drawer when the activity pauses, so the scanner content is visible on
        // return.
        super.onPause();
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Forwards each permission result to every non-null fragment, so the ScannerFragment receives
     * the camera permission result as well as the activity.
     */
    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onResume() {
        super.onResume();
        // The badge is hidden (8, GONE) when the unread count is 0 or less and shown (0, VISIBLE)
        // otherwise; its text is the count.
        if (PremiumUtils.isPromotionEnabled(getApplicationContext())) {
            GiftBadgeActionView giftBadgeActionView = this.giftBadgeView;
            if (!(giftBadgeActionView == null || giftBadgeActionView.badge == null)) {
                giftBadgeActionView.badge.setVisibility(PremiumUtils.getUnreadCount() <= 0 ? 8 : 0);
                giftBadgeActionView.badge.setText("" + PremiumUtils.getUnreadCount());
            }
        }
        // When leaving is set, a popup reading "You're leaving" plus the app label is shown at the
        // top-start corner (8388659 is TOP | START) at offset 0, 0. Dismissing it finishes the
        // activity, and a ResetButtonTask for the popup is posted for 1500 ms later.
        if (PremiumUtils.leaving) {
            try {
                if (!isFinishing()) {
                    PopupWindow createLeavingPopup = PremiumUtils.createLeavingPopup(this, "You're leaving " + getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).applicationInfo.loadLabel(getPackageManager()).toString());
                    createLeavingPopup.showAtLocation(getWindow().getDecorView(), 8388659, 0, 0);
                    createLeavingPopup.setOnDismissListener(this::finish);
                    new Handler(Looper.getMainLooper()).postDelayed(new ResetButtonTask(createLeavingPopup, 10), 1500L);
                }
            } catch (Exception ignored) {
            }
        }
        // Granted gives white title, arrow and gift; denied gives black
        // ones with light status and navigation bars.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            // The flag is stored so a later onCreateOptionsMenu gives the gift icon the same
            // white.
            this.cameraGranted = true;
            StatusBarHelper.setupWindow(this);
            this.toolbar.setTitleTextColor(getColor(R.color.md_white_1000));
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.drawable.vic_back_arrow, null);
            drawable.setTint(getColor(R.color.md_white_1000));
            this.toolbar.setNavigationIcon(drawable);
            GiftBadgeActionView giftBadgeActionView = this.giftBadgeView;
            if (giftBadgeActionView != null) {
                giftBadgeActionView.setGiftColor(getColor(R.color.md_white_1000));
            }
        } else {
            this.cameraGranted = false;
            StatusBarHelper.setLightStatusBar(this, true);
            StatusBarHelper.setLightNavigationBar(this, true);
            // 9216 is LIGHT_STATUS_BAR (8192) plus LAYOUT_FULLSCREEN (1024). It replaces the whole
            // flag set left by the two calls above, so the light navigation bar flag (16) is not
            // part of it.
            getWindow().getDecorView().setSystemUiVisibility(9216);
            this.toolbar.setTitleTextColor(getColor(R.color.md_black_1000));
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.drawable.vic_back_arrow, null);
            drawable.setTint(getColor(R.color.md_black_1000));
            this.toolbar.setNavigationIcon(drawable);
            GiftBadgeActionView giftBadgeActionView = this.giftBadgeView;
            if (giftBadgeActionView != null) {
                giftBadgeActionView.setGiftColor(getColor(R.color.md_black_1000));
            }
        }
    }
}
