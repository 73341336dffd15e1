/*
 * Subclasses draw the chart in onDraw. They place each day's column with columnCenter and label it
 * with drawDate. setData replaces the days and triggers a redraw. Columns share the view's width
 * equally.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weather.model.bean.DailyForecast;

import java.util.ArrayList;
import java.util.List;

import app.common.util.DateUtils;
import app.common.util.DensityUtils;

/**
 * A chart of a run of days, one column a day with its date (MM/dd) along the bottom.
 */
public abstract class DayChartView extends View {
    protected final List<DailyForecast> days = new ArrayList<>();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DayChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DensityUtils.dp2px(10f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<DailyForecast> forecasts) {
        days.clear();
        // The days are copied into this view's own list, so later changes to the caller's list
        // don't show until setData is called again.
        days.addAll(forecasts);
        invalidate();
    }

    /** The middle of a day's column. */
    protected float columnCenter(int index) {
        // Each day gets an equal slice of the width. For example, with a width of 700 px and 7
        // days, each column is 100 px wide and index 2 is centred at 250.
        return getWidth() / (float) days.size() * (index + 0.5f);
    }

    protected void drawDate(Canvas canvas, DailyForecast day, float x) {
        // predictDate is parsed as yyyy-MM-dd and drawn as MM/dd. Because the text is centred, it
        // sits 4 dp above the view's bottom edge, centred on x.
        String date = DateUtils.dateToStr(DateUtils.parseDate(day.getPredictDate(), "yyyy-MM-dd"), "MM/dd");
        canvas.drawText(date, x, getHeight() - DensityUtils.dp2px(4f), textPaint);
    }
}
