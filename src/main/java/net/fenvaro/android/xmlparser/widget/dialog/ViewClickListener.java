package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Activity;
import android.view.View;

import app.barcode.CreateBarcodeViewHolder;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import promotion.PremiumUtils;

/**
 * Click listener shared by a few views, chosen by type: 1 = a barcode row's warning text, which
 * puts the cursor back in that row; 3 = the settings gift icon, which opens the shown gift's store
 * page.
 */
public class ViewClickListener implements View.OnClickListener {

    public final int type;
    public final Object first;
    public final Object second;

    public ViewClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        if (type == 1) {
            ((CreateBarcodeViewHolder) second).inputText.requestFocus();
        } else if (type == 3) {
            GiftSwitchView view = (GiftSwitchView) first;
            if (view.currentGift != null) {
                PremiumUtils.openMarketWithReferrer((Activity) second, view.currentGift.packageName,
                        "&referrer=utm_source%3D" + PremiumUtils.getReferrerSuffix() + "%26utm_medium%3Dclick_download");
            }
        }
    }
}
