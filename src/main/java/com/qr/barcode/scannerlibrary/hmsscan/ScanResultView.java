/*
 * Results are registered by constructing ScanItem objects, which claim a slot in the shared array;
 * addResult then queues the item and keeps a rotated copy of the snapshot bitmap. playAnimation
 * must run first: it builds the looping marker animation, whose per-frame updates invalidate the
 * view. Each onDraw rescales source coordinates to the view, draws every queued item at its list
 * index and records its marker bounds. On release, onTouchEvent hit-tests those bounds and hands
 * the matching result and bitmap to the callback. One lock guards the item list and source size
 * between callers and drawing.
 */
package com.qr.barcode.scannerlibrary.hmsscan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import support.animation.ScanAnimation;
import support.animation.ScanAnimationLoader;
import support.animation.ScanAnimationResult;
import support.animation.ScanComposition;
import support.image.util.ImageUtils;
import support.scanner.callback.ScanResultCallback;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overlay that draws an animated marker over each scan result and reports taps on a marker.
 * scanResults and pointRects are static, so every instance shares them. Each holds at most
 * MAX_SIZE entries: scanResults is filled in first-free-slot order, and pointRects[i] holds the
 * marker bounds of scanResults[i].
 */
public class ScanResultView  extends View {
    /**
     * Created by playAnimation; drawItem uses it without a null check, so items must not be drawn
     * before then.
     */
    public ScanAnimation animationDrawable;
    private static final int MAX_SIZE = 30;
    public static HmsScan[] scanResults = new HmsScan[MAX_SIZE];
    /**
     * Scratch rectangle shared by every item and instance; each drawItem overwrites it, so its
     * values are copied out before the next item draws.
     */
    public static RectF displayRect =new RectF();
    public static RectF[] pointRects = new RectF[MAX_SIZE];
    public Bitmap resultBitmap;
    /**
     * Set by setSourceSize; while either is 0, onDraw keeps the previous scale factors.
     */
    public float sourceWidth;
    public float sourceHeight;
    /**
     * Guards items and the source size; onDraw holds it while drawing, and clearResults while
     * emptying the arrays.
     */
    public final Object lock = new Object();
    /**
     * View pixels per source pixel, recomputed in onDraw; 1.0 until a non-zero source size
     * arrives.
     */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    /**
     * Raw screen position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    public float downX=0;
    public float downY=0;
    // 单击回调接口
    public ScanResultCallback callback;

    public ScanResultView(Context context) {
        super(context.getApplicationContext());
    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public ScanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public static class ScanItem {
        public ScanResultView scanView;

        /**
         * Takes the lowest empty slot; when all 30 are taken the loop ends without storing the
         * result.
         */
        public ScanItem(ScanResultView view, HmsScan result) {
            scanView = view;
            for (int j = 0; j < MAX_SIZE; j++) {
                   if (scanResults[j]==null){
                       scanResults[j]=result;
                       break;
                   }
            }
        }

        /**
         * i is the item's position in items and is used directly as the scanResults and pointRects
         * slot, so items must be added in the order their slots were filled.
         */
        public void drawItem(Canvas canvas, int i) {
            if (i >= MAX_SIZE || scanResults[i]==null){
                return;
            }
            RectF rect = new RectF(scanResults[i].getBorderRect());
            scanView.animationDrawable.scale = 0.6F;
            scanView.animationDrawable.refreshFrame();
            final Rect animatorBounds = scanView.animationDrawable.getBounds();

            RectF rectF = new RectF();
            // Maps the source rect into view space turned a quarter turn: the source's vertical
            // extent becomes x, mirrored from the canvas width, and its horizontal extent becomes
            // y. E.g. canvas width 1080, scaleX 1.5, top 100 and bottom 200 give left 1080-300=780
            // and right 1080-150=930, truncated to whole pixels.
            rectF.left = (int) (canvas.getWidth() - rect.bottom * scanView.scaleX);
            rectF.top = (int) (rect.left * scanView.scaleY);
            rectF.right = (int) (canvas.getWidth() - rect.top * scanView.scaleX);
            rectF.bottom = (int) (rect.right * scanView.scaleY);

            //图像向右偏移1/2图片宽度
            float animatorOffsetX = ((rectF.left + rectF.right) - (float) (animatorBounds.right - animatorBounds.left)) / 2.0f;
            //图像向下偏移1/2图片高度
            float animatorOffsetY = ((rectF.top + rectF.bottom) - (float) (animatorBounds.bottom - animatorBounds.top)) / 2.0f;

            //设置矩形尺寸不变
            displayRect.left = animatorOffsetX;
            displayRect.top = animatorOffsetY;
            // Size comes from the animation bounds, not the result rect, so every marker is the
            // same size; e.g. mapped left 780 and right 930 with a 100-wide animation give left
            // (1710-100)/2=805 and right 905, centred on 855.
            displayRect.right = displayRect.left + (float) (animatorBounds.right - animatorBounds.left);
            displayRect.bottom = displayRect.top + (float) (animatorBounds.bottom - animatorBounds.top);

            // Translate moves the animation's origin to the marker corner; restore undoes it so
            // the next item starts from the untranslated canvas.
            canvas.save();
            canvas.translate(displayRect.left, displayRect.top);
            scanView.animationDrawable.draw(canvas);
            canvas.restore();

            // The drawn marker bounds go into this result's slot so onTouchEvent can hit-test
            // them.
            if (pointRects[i]==null){
                pointRects[i]=new RectF();
            }
            // Values are copied rather than keeping displayRect, because the next item overwrites
            // that shared rectangle.
            pointRects[i].left=displayRect.left;
            pointRects[i].top=displayRect.top;
            pointRects[i].right=displayRect.right;
            pointRects[i].bottom=displayRect.bottom;
        }
    }

    /**
     * Only the latest non-null bitmap is kept, rotated 90 degrees; null leaves the previous one.
     * The add is locked because onDraw iterates the list under the same lock.
     */
    public void addResult(ScanItem item, Bitmap result) {
        if (result != null) {
            resultBitmap = ImageUtils.rotate(result, 90);
        }
        synchronized (lock) {
            items.add(item);
        }
    }

    // 重置状态
    public void clearResults() {
        synchronized (lock) {
            items.clear();
            // The static arrays are emptied too, so every instance loses its results and slot 0 is
            // free for the next ScanItem.
            Arrays.fill(scanResults,null);
            Arrays.fill(pointRects,null);
        }
        postInvalidate();
    }

    public void playAnimation() {
        // Built only on the first call; later calls just restart playback.
        if (animationDrawable == null) {
            animationDrawable = new ScanAnimation();
            animationDrawable.setEnabled(true);
            animationDrawable.setCallback(this);
            ScanAnimationResult result = ScanAnimationLoader.loadAsset(
                    getContext().getApplicationContext(), "ic_scan_result_button.json"
            );

            final ScanComposition composition = (ScanComposition) result.value;
            animationDrawable.setComposition(composition);
            animationDrawable.animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each animation frame invalidates the view, so all markers redraw continuously while
            // it plays.
            animationDrawable.animator.updateListeners.add(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
        }

            animationDrawable.play();

    }

    public void setSourceSize(int width, int height) {
        synchronized (lock) {
            sourceWidth = width;
            sourceHeight = height;
        }
        postInvalidate();
    }

    public void setScanResultCallBack(ScanResultCallback cb) {
        callback = cb;
    }

    public final List<ScanItem> items = new ArrayList<>();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if (sourceWidth != 0.0F && sourceHeight != 0.0F) {
                // E.g. a 1080-wide view over a 720-wide source gives scaleX 1.5.
                scaleX = (float) this.getWidth() / this.sourceWidth;
                scaleY = (float) this.getHeight() / this.sourceHeight;
            }
            for (int i = 0; i < items.size(); i++) {
                items.get(i).drawItem(canvas, i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both stay 0 for actions other than DOWN and UP; the tap test below acts only on UP.
        float dx = 0;
        float dy = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                dx = event.getRawX();
                dy = event.getRawY();
                break;
        }

        // Movement is measured in raw screen coordinates, while the hit test uses view-local
        // coordinates, the space the markers were drawn in.
        dx = downX - dx;
        dy = downY - dy;
        // on release, a movement below 10px counts as a tap on a result
        if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
            // Slots are scanned from 0, so where markers overlap the lowest slot wins; the tap is
            // consumed even without a callback or bitmap.
            for (int i=0;i<MAX_SIZE;i++){
                if (pointRects[i]!=null&&pointRects[i].contains(event.getX(), event.getY())) {
                    HmsScan result = scanResults[i];
                    if (callback != null && resultBitmap != null) {
                        callback.onScanResult(result, resultBitmap);
                    }
                    return true;
                }
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
        // view so ACTION_UP arrives.
        return true;
    }
}
