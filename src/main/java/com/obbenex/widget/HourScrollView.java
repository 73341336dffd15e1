/*
 * Reports the horizontal scroll position to a ScrollOffsetListener from inside the drawing pass.
 * On each draw it passes the current offset, the largest reachable offset and the view's width,
 * and setting a listener forces a redraw so it gets a first report.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.common.util.ScreenUtils;

public class HourScrollView extends HorizontalScrollView {

    public ScrollOffsetListener offsetListener;

    public HourScrollView(Context context) {
        this(context, null);
    }

    public HourScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int currentOffset = computeHorizontalScrollOffset();
        // The range minus the screen width is the last reachable offset; content narrower than the
        // screen gives a negative value, e.g. range 900 with width 1080 gives -180.
        int maximumOffset = computeHorizontalScrollRange() - screenWidth;

        if (offsetListener != null) {
            offsetListener.onScrollChanged(currentOffset, maximumOffset, getWidth());
        }
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        this.offsetListener = listener;
        // Without this redraw a new listener would hear nothing until the next draw.
        invalidate();
    }

}
