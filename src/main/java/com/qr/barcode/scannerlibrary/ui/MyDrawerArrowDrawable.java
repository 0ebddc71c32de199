/*
 * Replaces the drawer toggle's own drawing with a menu icon stretched over the drawable bounds,
 * plus an optional red dot in its top-right corner, shown by default; draw never calls the
 * parent's drawing.
 */
package com.qr.barcode.scannerlibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.fenvaro.tools.barcodelibrary.R;
import com.fast.qrscanner.ui.MyApplication;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class MyDrawerArrowDrawable extends DrawerArrowDrawable {

    public Paint dotPaint;
    public boolean showDot = true;
    public Drawable menuIcon;

    public MyDrawerArrowDrawable(Context context) {
        super(context);
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setAntiAlias(true);
        menuIcon = AppCompatResources.getDrawable(context, R.drawable.ic_menu);
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        if (showDot) {
            // Turning the dot on requires the running application to be a non-null MyApplication;
            // otherwise the cast or the explicit throw fails.
            MyApplication application = (MyApplication) AbstractApplication.getApplication();
            if (application == null) {
                throw new NullPointerException();
            }
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipBounds = getBounds();
        menuIcon.setBounds(clipBounds);
        menuIcon.draw(canvas);

        if (!showDot) return;
        //圆点半径大小
        float radius = .15f * clipBounds.width();
        // 图片宽度的0.85倍, 图片高度的0.15倍，将红点在右上角的原理是得到图片区域，根据宽高的百分比画点
        float cx = .85f * clipBounds.width();
        // Sizes come from the bounds, but positions are measured from the canvas origin, not
        // bounds.left and top. E.g. 48x48 bounds give radius 7.2 at (40.8, 7.2), so the dot just
        // reaches the top and right edges.
        float cy = .15f * clipBounds.height();
        canvas.drawCircle(cx, cy, radius, dotPaint);

    }
}
