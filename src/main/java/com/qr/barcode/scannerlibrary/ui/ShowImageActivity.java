/*
 * Full-screen viewer that decodes the image file named by the imagePath intent extra into a
 * zoomable PhotoView, falling back to a default drawable when decoding yields no bitmap. On
 * Lollipop and newer the content is laid out behind the status and navigation bars, and the image
 * container is pushed down by the status bar height. The back button closes through
 * BackClickListener.
 */
package com.qr.barcode.scannerlibrary.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import util.ActivityNavigator;
import support.scanner.listener.BackClickListener;

import com.fenvaro.tools.barcodelibrary.R;
import com.github.chrisbanes.photoview.PhotoView;

/** 展示大图页 */
public class ShowImageActivity extends AppCompatActivity {
    public LinearLayout imageContainer;
    public PhotoView photoView;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image);
        imageContainer = findViewById(R.id.show_image_ll_iv);
        photoView = findViewById(R.id.show_image_pv);
        backButton = findViewById(R.id.show_image_iv_back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.translucent));
            int padding = ActivityNavigator.getStatusBarHeight(this);
            // The cast requires the container's parent in show_image to be a RelativeLayout; the
            // top margin keeps the container below the status bar that now overlays the content.
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            parentParams.setMargins(0,padding,0,0);
            imageContainer.setLayoutParams(parentParams);
        }
        String imagePath = getIntent().getStringExtra("imagePath");
        // The file is decoded at full size with no options; a path that cannot be decoded yields
        // null and triggers the fallback image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setImageResource(R.drawable.ic_scan_result_defult_save_bitmap);
        }
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        photoView = null;
    }
}
