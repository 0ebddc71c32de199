package net.fenvaro.android.xmlparser.widget.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows a gift icon or banner in its view once loaded (on the main thread).
 */
public class BitmapCallback {

    public final ImageView imageView;
    public final int type;

    public BitmapCallback(ImageView imageView, int type) {
        this.imageView = imageView;
        this.type = type;
    }

    public void onBitmapLoaded(final Bitmap bitmap) {
        if (bitmap == null || imageView == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
