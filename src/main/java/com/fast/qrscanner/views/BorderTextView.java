/*
 * A text view that can draw a rounded outline over its normal content and can fill a rounded solid
 * background with the same corner radius. The constructor reads cornerRadius and strokeWidth from
 * XML attributes, both defaulting to 0, and configures the outline paint only when a width is
 * given. setStroke can set or change the width later, and onDraw paints the outline after the text
 * on each draw.
 */
package com.fast.qrscanner.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fast.qrscanner.R;

public class BorderTextView extends AppCompatTextView {

    /**
     * Not final because setStroke can change it; a value of 0 or less means no outline is drawn.
     */
    public int strokeWidth;
    public final int cornerRadius;
    public final Paint strokePaint = new Paint();
    public final RectF rect = new RectF();
    public final Context context;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        this.cornerRadius =
                attributes.getDimensionPixelSize(R.styleable.BorderTextView_cornerRadius, 0);
        this.strokeWidth =
                attributes.getDimensionPixelSize(R.styleable.BorderTextView_strokeWidth, 0);
        if (this.strokeWidth != 0) {
            // The width is nonzero here, so the paint is set up and a redraw is requested during
            // construction.
            setStroke(this.strokeWidth);
        }
        // The TypedArray is recycled only after both dimensions are read.
        attributes.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.strokeWidth > 0) {
            // Insetting by half the stroke keeps the centred stroke inside the view: with width 4
            // on a 100-pixel view the rect runs from 2 to 98, so the stroke covers 0 to 100.
            this.rect.left = ((float) this.strokeWidth) * 0.5f;
            this.rect.top = ((float) this.strokeWidth) * 0.5f;
            this.rect.right = ((float) getMeasuredWidth()) - (((float) this.strokeWidth) * 0.5f);
            this.rect.bottom =
                    ((float) getMeasuredHeight()) - (((float) this.strokeWidth) * 0.5f);
            canvas.drawRoundRect(
                    this.rect,
                    (float) this.cornerRadius,
                    (float) this.cornerRadius,
                    this.strokePaint);
        }
    }

    /**
     * Takes a color int and overloads setBackground(Drawable), which the last line calls with a
     * GradientDrawable rounded like the outline.
     */
    public void setBackground(int color) {
        int cornerRadius = this.cornerRadius;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        setBackground(drawable);
    }

    public void setStroke(int px) {
        this.strokeWidth = px;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(px);
        // The outline color is always gray_light, whatever width is passed.
        this.strokePaint.setColor(this.context.getResources().getColor(R.color.gray_light));
        invalidate();
    }
}
