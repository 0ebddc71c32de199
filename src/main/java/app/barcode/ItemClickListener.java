/*
 * Shared click handler for three adapters, chosen by type: 0 for ColorAdapter swatches, 1 for
 * HistoryAdapter rows, and any other value for LogoOptionAdapter icons. Color and logo taps act
 * only when the holder's marker view is not already selected. A history tap is forwarded to
 * HistoryItemListener.onItemClick. A logo tap records the choice in the fragment, then renders the
 * icon drawable into a bitmap and passes it to the activity.
 */
package app.barcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fast.qrscanner.ui.fragment.EditQrCodeLogoFragment;


public final class ItemClickListener implements View.OnClickListener {
    /**
     * Must match the adapter and holder types, because each case casts both without checking.
     */
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int index;

    public ItemClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int index, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
        this.index = index;
    }

    /**
     * Always type 1, the history-row case.
     */
    public ItemClickListener(HistoryAdapter historyAdapter, int index, HistoryViewHolder historyViewHolder) {
        this.type = 1;
        this.adapter = historyAdapter;
        this.index = index;
        this.holder = historyViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ColorAdapter colorAdapter = (ColorAdapter) this.adapter;
                int colorIndex = this.index;
                RecyclerView.ViewHolder colorHolder = this.holder;
                // A tap on an already selected swatch does nothing. Otherwise the color int at
                // index goes to onColorSelected along with the adapter's selectedType.
                if (!((ColorViewHolder) colorHolder).selectedIcon.isSelected()) {
                    ((ColorCallback) colorAdapter.listener).onColorSelected(
                            (Integer) colorAdapter.colors.get(colorIndex),
                            colorAdapter.selectedType);
                    return;
                }
                return;
            case 1:
                ((HistoryItemListener) ((HistoryAdapter) this.adapter).listener).onItemClick(this.index,
                        (HistoryViewHolder) this.holder);
                return;
            default:
                LogoOptionAdapter logoOptionAdapter = (LogoOptionAdapter) this.adapter;
                int logoIndex = this.index;
                RecyclerView.ViewHolder logoHolder = this.holder;
                TextView titleView = ((LogoOptionViewHolder) logoHolder).title;
                if (!titleView.isSelected()) {
                    EditQrCodeLogoFragment editQrCodeLogoFragment = (EditQrCodeLogoFragment) logoOptionAdapter.fragment;
                    // icons holds drawable resource ids, and the id doubles as the selection key
                    // passed to updateSelection.
                    int iconId = (Integer) logoOptionAdapter.icons.get(logoIndex);
                    editQrCodeLogoFragment.updateSelection(iconId, true);
                    Resources resources = editQrCodeLogoFragment.context.getResources();
                    Drawable drawable = ResourcesCompat.getDrawable(resources, iconId, null);
                    // A missing drawable ends the tap after the selection has already been
                    // updated.
                    if (drawable != null) {
                        // The bitmap matches the drawable's intrinsic size; createBitmap rejects
                        // the -1 that a drawable with no intrinsic size reports.
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        Bitmap logo = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                                Bitmap.Config.ARGB_8888);
                        logo.setHasAlpha(true);
                        Canvas canvas = new Canvas(logo);
                        // The bitmap is cleared to fully transparent, so any area the icon does
                        // not paint stays see-through.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // The bounds cover the whole bitmap, so the icon is drawn at its native
                        // size.
                        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                        drawable.draw(canvas);
                        editQrCodeLogoFragment.activity.applyLogoAndRender(logo);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
