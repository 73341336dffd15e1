/*
 * Draws a vertical marker: one circle at the top, one at the bottom and a line joining them, all
 * centred horizontally. onMeasure stores the measured size and derives the circle radius from the
 * width, and onDraw uses those fields. setSelect switches between gray outlines and yellow-filled
 * circles with dark outlines, and redraws only when the state actually changes.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.common.util.DensityUtils;

public class HDUFKBX extends View {
    public int width, height;
    /**
     * radius starts at 5dp, but onMeasure replaces it with a width-based value before drawing;
     * strokeWidth insets the circles from the view edges.
     */
    public int radius = DensityUtils.dp2px(5.0f), strokeWidth = DensityUtils.dp2px(0.5f);
    public Paint grayStrokePaint, darkStrokePaint, yellowFillPaint;

    public HDUFKBX(Context context) {
        this(context, null);
    }

    public HDUFKBX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HDUFKBX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!selected) {

            // The centre y is strokeWidth + radius, which keeps the top circle just inside the top
            // edge; for example, strokeWidth 1 and radius 10 give y 11.
            canvas.drawCircle(width / 2, strokeWidth + radius, radius, grayStrokePaint);

            // The line runs from the bottom of the top circle to the top of the bottom circle, so
            // it does not cross either circle.
            canvas.drawLine(width / 2, radius * 2 + strokeWidth, width / 2, height - radius * 2 - strokeWidth, grayStrokePaint);

            canvas.drawCircle(width / 2, height - radius - strokeWidth, radius, grayStrokePaint);
        } else {

            // The fill is drawn before the outline so the dark stroke stays visible over the
            // yellow.
            canvas.drawCircle(width / 2, strokeWidth + radius, radius, yellowFillPaint);

            canvas.drawCircle(width / 2, strokeWidth + radius, radius, darkStrokePaint);

            canvas.drawLine(width / 2, radius * 2 + strokeWidth, width / 2, height - radius * 2 - strokeWidth, darkStrokePaint);

            canvas.drawCircle(width / 2, height - radius - strokeWidth, radius, yellowFillPaint);

            canvas.drawCircle(width / 2, height - radius - strokeWidth, radius, darkStrokePaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // The circles fill the width minus one stroke on each side; with integer maths, width 22
        // and strokeWidth 1 give radius 10.
        radius = (width - strokeWidth * 2) / 2;
    }

    public boolean selected = false;

    public void setSelect(boolean select) {
        // Returning early avoids an unneeded invalidate when the state is unchanged.
        if (selected == select) return;
        selected = select;
        invalidate();
    }

    public final void initPaints() {
        grayStrokePaint = new Paint();
        grayStrokePaint.setColor(Color.parseColor("#999999"));
        grayStrokePaint.setAntiAlias(true);
        grayStrokePaint.setStyle(Paint.Style.STROKE);
        grayStrokePaint.setStrokeWidth(DensityUtils.dp2px(0.5f));

        yellowFillPaint = new Paint();
        yellowFillPaint.setColor(Color.parseColor("#FFD146"));
        yellowFillPaint.setAntiAlias(true);
        yellowFillPaint.setStyle(Paint.Style.FILL);

        darkStrokePaint = new Paint();
        darkStrokePaint.setColor(Color.parseColor("#333333"));
        darkStrokePaint.setAntiAlias(true);
        darkStrokePaint.setStyle(Paint.Style.STROKE);
        darkStrokePaint.setStrokeWidth(DensityUtils.dp2px(1.0f));
    }

    public final void init() {
        initPaints();
    }
}
