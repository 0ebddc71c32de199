/*
 * Builds a frame in code that holds a centred gift icon and a small badge text pinned to the
 * top-end corner. The badge starts hidden, and the icon's colour can be changed by tinting.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import net.fenvaro.promotionsdk.R;

/**
 * The gift menu action: a gift icon with a badge showing the count of new apps.
 */
public class GiftBadgeActionView extends FrameLayout {

    public final ImageView giftIcon;
    public final TextView badge;

    public GiftBadgeActionView(Context context) {
        // Code-created instances pass null attributes to the two-argument constructor.
        this(context, null);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftIcon = new ImageView(context);
        giftIcon.setImageResource(R.drawable.icon_gift);
        addView(giftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextSize(10f);
        // The badge takes no space until a caller gives it text and makes it visible.
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setGiftColor(int color) {
        // A single-colour ColorStateList tints the icon the same in every state, for example
        // pressed or enabled.
        ImageViewCompat.setImageTintList(giftIcon, ColorStateList.valueOf(color));
    }
}
