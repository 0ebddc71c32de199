/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll while pages can still be
 * changed in code. Exceptions thrown by the base touch handling are printed and the event is
 * reported as unhandled. setCurrentItem(int) jumps without animation.
 */
package com.fast.qrscanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    public boolean goneScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When disabled, the base class is never called, so no drag starts and the event is
            // left for child views.
            return !goneScroll && super.onInterceptTouchEvent(ev);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public void setNoScroll(boolean set) {
        goneScroll = set;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return !goneScroll && super.onTouchEvent(ev);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always passes false, so changes made through it never animate.
        super.setCurrentItem(item, false);
    }
}
