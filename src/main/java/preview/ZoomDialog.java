/*
 * Displays one bitmap on black, scaled to fit the whole screen with its aspect ratio kept. The
 * bitmap is stored at construction and attached to the view only in onCreate.
 */
package preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/** Full-screen view of a code image; a tap or back closes it. */
public final class ZoomDialog extends Dialog implements View.OnClickListener {
    public final Bitmap bitmap;
    public ImageView imageView;

    public ZoomDialog(Context context, Bitmap bitmap) {
        // This platform theme removes the title bar and status bar, so the image gets the whole
        // screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageView = new ImageView(getContext());
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView.setAdjustViewBounds(true);
        // With a null bitmap the view stays empty, but it still fills the window and still closes
        // the dialog on a tap.
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
        }
        // The image fills the whole window, so nearly every touch lands on it and dismisses the
        // dialog.
        this.imageView.setOnClickListener(this);
        setContentView(this.imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // Touches outside the window also cancel, although the full-screen image leaves little
        // room for them.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
