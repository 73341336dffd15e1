/*
 * A first pass finds the lowest and highest temperature over both day and night, so both lines
 * share one scale. A second pass maps each temperature to a height and extends the two paths. It
 * also writes the labels and the date. The paths are stroked last, so the lines lie over the text.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.weather.model.bean.DailyForecast;

import app.common.util.DensityUtils;

/**
 * The temperature trend of a run of days: the day temperatures (orange) and the night ones (blue) as two
 * lines, each point labelled with its degrees.
 */
public class TempLineChartView extends DayChartView {
    private final Paint dayPaint = linePaint("#FF8A00");
    private final Paint nightPaint = linePaint("#2D8CF0");

    public TempLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static Paint linePaint(String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(2f));
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no days there is nothing to scale. Returning here also keeps the
        // MIN_VALUE/MAX_VALUE starting values from being used.
        if (days.isEmpty()) return;
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (DailyForecast day : days) {
            int dayTemp = Integer.parseInt(day.getTempDay());
            int nightTemp = Integer.parseInt(day.getTempNight());
            max = Math.max(max, Math.max(dayTemp, nightTemp));
            min = Math.min(min, Math.min(dayTemp, nightTemp));
        }
        float top = DensityUtils.dp2px(20f);
        // The bottom margin (36 dp) is wider than the top margin (20 dp) to leave room below the
        // lowest point for the night labels (14 dp under it) and the dates.
        float bottom = getHeight() - DensityUtils.dp2px(36f);
        // step is pixels per degree. For example, with temperatures from 10 to 30 and 200 px of
        // height, step is 10, so 25° sits 150 px above the bottom. When every temperature is
        // equal, max(1, …) avoids dividing by zero and all points sit on the bottom line.
        float step = (bottom - top) / Math.max(1, max - min);
        Path dayLine = new Path();
        Path nightLine = new Path();
        for (int i = 0; i < days.size(); i++) {
            DailyForecast day = days.get(i);
            float x = columnCenter(i);
            float dayY = bottom - (Integer.parseInt(day.getTempDay()) - min) * step;
            float nightY = bottom - (Integer.parseInt(day.getTempNight()) - min) * step;
            // The first day starts each path with moveTo; every later day adds a segment from the
            // previous point.
            if (i == 0) {
                dayLine.moveTo(x, dayY);
                nightLine.moveTo(x, nightY);
            } else {
                dayLine.lineTo(x, dayY);
                nightLine.lineTo(x, nightY);
            }
            // The day label sits 6 dp above its point and the night label 14 dp below it. This
            // keeps the two lines' labels apart where the lines run close together.
            canvas.drawText(day.getTempDay() + "°", x, dayY - DensityUtils.dp2px(6f), textPaint);
            canvas.drawText(day.getTempNight() + "°", x, nightY + DensityUtils.dp2px(14f), textPaint);
            drawDate(canvas, day, x);
        }
        canvas.drawPath(dayLine, dayPaint);
        canvas.drawPath(nightLine, nightPaint);
    }
}
