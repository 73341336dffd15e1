/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, not served): a row whose main view
 * (its last child) slides to the left, by a sideways drag or open()/close(), to show the view behind
 * it (its first child, laid out at the right edge); the swipe listener hears of each move.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    interface StateListener {
        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    StateListener stateListener;
    private boolean opened;
    private boolean dragging;
    private float downX;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The animation flag is ignored and the row jumps open at once, whereas the library slides it
     * open when asked to animate.
     */
    public void open(boolean animation) {
        settle(true);
    }

    /**
     * Like open, this jumps shut instead of sliding, whatever the flag says.
     */
    public void close(boolean animation) {
        settle(false);
    }

    /** Shows the row open or closed without telling anyone (a recycled row taking its item's state). */
    void restore(boolean open) {
        opened = open;
        if (getChildCount() > 0) mainView().setTranslationX(open ? -revealWidth() : 0);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void settle(boolean open) {
        boolean changed = opened != open;
        restore(open);
        if (!changed) return;
        if (stateListener != null) stateListener.onStateChanged(this, open);
        if (swipeListener == null) return;
        if (open) swipeListener.onOpened(this);
        else swipeListener.onClosed(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        restore(opened);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = revealWidth();
        float offset = Math.max(-width, Math.min(0, (opened ? -width : 0) + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mainView().setTranslationX(offset);
                if (swipeListener != null && width > 0) swipeListener.onSlide(this, -offset / width);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(width > 0 && offset < -width / 2f);
                break;
        }
        return true;
    }
}
