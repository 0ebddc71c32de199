/*
 * Extends the AppCompat drawer toggle to refresh the drawer header each time the drawer finishes
 * opening. The constructor wires the toggle to the drawer and toolbar and swaps in the main
 * screen's arrow drawable when one exists. onDrawerOpened reads the unread count and the promoted
 * app list from PremiumUtils on every opening and sets the header views from them.
 */
package mainscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;

import com.fast.qrscanner.R;
import com.fast.qrscanner.ui.main.MainActivity;
import com.qr.barcode.scannerlibrary.ui.view.RollTextView;

import java.util.ArrayList;

import gift.GiftItem;
import promotion.PremiumUtils;

/**
 * The toolbar button that opens the drawer, drawn by the main screen's MyDrawerArrowDrawable.
 * When the drawer opens, the header shows the first promoted app and the recommend item its
 * count of new apps; with none, both stay hidden.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public final MainActivity activity;
    public final View iconBackground;
    public final ImageView iconView;
    public final RollTextView nameView;
    public final TextView countView;

    /**
     * host goes to the base toggle, while main supplies the arrow drawable and is the activity
     * kept in the field.
     */
    public DrawerToggle(MainActivity host, MainActivity main, DrawerLayout drawerLayout, Toolbar toolbar,
            View iconBackground, ImageView iconView, RollTextView nameView, TextView countView) {
        super(host, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.activity = main;
        this.iconBackground = iconBackground;
        this.iconView = iconView;
        this.nameView = nameView;
        this.countView = countView;
        // When drawerArrowDrawable is null, the base class keeps its default arrow.
        if (main.drawerArrowDrawable != null) {
            setDrawerArrowDrawable(main.drawerArrowDrawable);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The base handling of the open state runs before the header is changed.
        super.onDrawerOpened(drawerView);
        int count = PremiumUtils.getUnreadCount();
        this.countView.setText(String.valueOf(count));
        // Example: a count of 0 hides the badge with GONE, and a count of 3 shows "3".
        this.countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        ArrayList<GiftItem> apps = PremiumUtils.adGiftList;
        // A null or empty list hides the background, icon and name together, and the name is set
        // only when an app exists, so get(0) never runs on an empty list.
        boolean hasApp = apps != null && !apps.isEmpty();
        int visibility = hasApp ? View.VISIBLE : View.GONE;
        this.iconBackground.setVisibility(visibility);
        this.iconView.setVisibility(visibility);
        this.nameView.setVisibility(visibility);
        if (hasApp) {
            this.nameView.setText(apps.get(0).title);
        }
    }
}
