/*
 * Each bar rises from a baseline 20 dp above the bottom toward a top 20 dp below the view's top,
 * in proportion to pop. Its percentage is written just above it, and the date goes underneath.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.weather.model.bean.DailyForecast;

import app.common.util.DensityUtils;

/**
 * The rain trend of a run of days: one bar a day, as high as the day's chance of rain and labelled with it.
 */
public class RainChartView extends DayChartView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RainChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#2D8CF0"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A quarter of a column on each side of the centre makes each bar half a column wide. The
        // max(1, …) keeps an empty list from dividing by zero.
        float halfBar = getWidth() / (float) Math.max(1, days.size()) / 4;
        float top = DensityUtils.dp2px(20f);
        float bottom = getHeight() - DensityUtils.dp2px(20f);
        for (int i = 0; i < days.size(); i++) {
            DailyForecast day = days.get(i);
            int pop = Integer.parseInt(day.getPop());
            float x = columnCenter(i);
            // For example, with 200 px between top and bottom, a pop of 60 makes the bar 120 px
            // tall. pop must be an integer string for Integer.parseInt.
            float barTop = bottom - (bottom - top) * pop / 100f;
            canvas.drawRect(x - halfBar, barTop, x + halfBar, bottom, barPaint);
            canvas.drawText(pop + "%", x, barTop - DensityUtils.dp2px(4f), textPaint);
            drawDate(canvas, day, x);
        }
    }
}
