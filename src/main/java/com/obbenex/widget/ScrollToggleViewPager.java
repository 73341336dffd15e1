/*
 * A ViewPager whose paging can be switched off and which reports each measured height to a
 * listener. IllegalArgumentException raised during its touch handling is caught and treated as
 * unhandled.
 */
package com.obbenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ScrollToggleViewPager extends ViewPager {

    /**
     * Called after every measure pass with the resulting height; may be null.
     */
    public HeightListener heightListener;

    public boolean scrollEnabled = true;

    public interface HeightListener {

        void onHeightMeasured(int height);
    }

    public ScrollToggleViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off, the ViewPager is never asked, so child views keep the
            // gesture.
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightListener != null) {
            heightListener.onHeightMeasured(getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off, this returns true without calling the ViewPager, consuming
            // the touch without turning a page.
            return !scrollEnabled || super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public final void setScroll(boolean isScrollable) {
        scrollEnabled = isScrollable;
    }
}
