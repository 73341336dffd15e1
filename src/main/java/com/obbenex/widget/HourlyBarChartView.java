/*
 * Draws a bar chart of AqiForecastItem values on a fixed 0 to 500 scale, with one rounded bar per
 * item, its value above the bar and its date below. setData stores the list and requests a redraw,
 * and onMeasure records the view size. onDraw then recomputes the layout fields through
 * computeLayout before the draw helpers read them, so those helpers must only run after it. Labels
 * and axes are drawn first, then the grey full-height backgrounds, then the coloured bars, so each
 * bar covers its background.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.usjjkz.lskjdf.iuduja.AqiForecastItem;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.common.util.ColorUtils;
import app.common.util.DateUtils;

public class HourlyBarChartView extends View {

    /**
     * Created by initPaints from the constructor; every draw helper and computeLayout assume they
     * are non-null.
     */
    public Paint dateLabelPaint,
            axisLabelPaint,
            valueLabelPaint,
            axisPaint,
            barPaint,
            backgroundPaint;

    /**
     * Held by reference as passed to setData; null suppresses all drawing, while an empty list
     * still draws the axes and the y-axis labels.
     */
    public ArrayList<AqiForecastItem> data;

    /**
     * measuredWidth and measuredHeight come from onMeasure and are the inputs from which
     * computeLayout derives the remaining fields.
     */
    public float
            measuredWidth,
            measuredHeight,

    // layout values computed in computeLayout()
    columnWidth,
            pixelsPerUnit,
            textHeight,
            chartLeft,
            chartBottom,
            cornerRadius;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) {
            return;
        }

        try {

            // Recomputed on every draw because the layout depends on both the measured size and
            // the item count, and either may have changed since the last pass.
            computeLayout();

            // Draw labels (y-axis values and x-axis dates)
            drawLabels(canvas);

            // Draw axis lines
            drawAxes(canvas);

            // Draw background bars underneath the data bars
            drawBarBackgrounds(canvas);

            // Draw actual data bars
            drawBars(canvas);

        } catch (Exception e) {
            // Catch any drawing exceptions
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for computeLayout, which reads them later in onDraw.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();

    }

    public void setData(ArrayList<AqiForecastItem> data) {
        this.data = data;
        // invalidate only schedules onDraw without remeasuring, so column widths adapt to the new
        // item count at the next draw.
        invalidate();
    }

    /**
     * Bar i fills column 2i+1 of the 1 + 2n column grid, so its left edge is chartLeft +
     * columnWidth * (2i + 1) and it is one column wide. Its height is value * pixelsPerUnit, not
     * clamped to the 500 scale.
     */
    public final void drawBars(Canvas canvas) {

        Path path = new Path();

        // Draw each data bar
        for (int i = 0; i < data.size(); i++) {

            path.reset();

            // The outline starts at the bottom-left corner and runs clockwise on screen: up the
            // left side, round the top-left corner, across the top, round the top-right corner,
            // down, and back along the baseline.
            path.moveTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom);
            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom - data.get(i).getValue() * pixelsPerUnit);

            // arcTo joins the current point to the arc start with a straight segment. The sweep
            // from 180 to 270 degrees traces a quarter circle of radius cornerRadius in the
            // top-left corner and ends on the top edge.
            path.arcTo(
                    new RectF(
                            chartLeft + columnWidth + columnWidth * 2 * i,
                            chartBottom - data.get(i).getValue() * pixelsPerUnit,
                            chartLeft + columnWidth + columnWidth * 2 * i + cornerRadius * 2,
                            chartBottom - data.get(i).getValue() * pixelsPerUnit + cornerRadius * 2),
                    180,
                    90
            );

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i + columnWidth, chartBottom - data.get(i).getValue() * pixelsPerUnit);

            // Sweeping from 270 to 360 degrees runs from the top of this square to its right side,
            // rounding the top-right corner before the drop to the baseline.
            path.arcTo(
                    new RectF(
                            chartLeft + columnWidth + columnWidth * 2 * i + columnWidth - cornerRadius * 2,
                            chartBottom - data.get(i).getValue() * pixelsPerUnit,
                            chartLeft + columnWidth + columnWidth * 2 * i + columnWidth,
                            chartBottom - data.get(i).getValue() * pixelsPerUnit + cornerRadius * 2),
                    270,
                    90
            );

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i + columnWidth, chartBottom);

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom);

            path.close();

            // barPaint has no colour of its own, so each bar sets it here from its value through
            // ColorUtils before drawing.
            barPaint.setColor(ColorUtils.getColorForValue(data.get(i).getValue()));
            canvas.drawPath(path, barPaint);

            // Draw value text above bar
            Rect rect = new Rect();
            String textValue = data.get(i).getValue() + "";

            valueLabelPaint.getTextBounds(textValue, 0, textValue.length(), rect);
            // Centred horizontally in the bar by its measured width, with the baseline
            // cornerRadius above the bar top. For values up to 500 this stays within the 2 ×
            // textHeight band that computeLayout leaves above the scale.
            canvas.drawText(
                    textValue,
                    chartLeft + columnWidth + columnWidth * 2 * i + (columnWidth - (rect.right - rect.left)) / 2,
                    chartBottom - data.get(i).getValue() * pixelsPerUnit - (cornerRadius),
                    valueLabelPaint
            );

        }
    }

    /**
     * Uses the same outline as drawBars but always at the 500 maximum, giving each bar a
     * full-scale light grey track behind it.
     */
    public final void drawBarBackgrounds(Canvas canvas) {

        Path path = new Path();

        for (int i = 0; i < data.size(); i++) {
            // Draw full-height background bar

            path.reset();

            path.moveTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom);
            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom - pixelsPerUnit * 500f);
            path.arcTo(
                    new RectF(
                            chartLeft + columnWidth + columnWidth * 2 * i,
                            chartBottom - pixelsPerUnit * 500f,
                            chartLeft + columnWidth + columnWidth * 2 * i + cornerRadius * 2,
                            chartBottom - pixelsPerUnit * 500f + cornerRadius * 2),
                    180,
                    90
            );

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i + columnWidth, chartBottom - pixelsPerUnit * 500f);

            path.arcTo(
                    new RectF(
                            chartLeft + columnWidth + columnWidth * 2 * i + columnWidth - cornerRadius * 2,
                            chartBottom - pixelsPerUnit * 500f,
                            chartLeft + columnWidth + columnWidth * 2 * i + columnWidth,
                            chartBottom - pixelsPerUnit * 500f + cornerRadius * 2),
                    270,
                    90
            );

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i + columnWidth, chartBottom);

            path.lineTo(chartLeft + columnWidth + columnWidth * 2 * i, chartBottom);

            path.close();
            canvas.drawPath(path, backgroundPaint);

        }
    }

    /**
     * Gives the text for y-axis gridline i, matching getGridHeight index for index; indices
     * outside 0 to 3 give an empty string.
     */
    public final String getAxisLabel(int i) {

        if (i == 0) {
            return " 0 ";
        } else if (i == 1) {
            return "150";
        } else if (i == 2) {
            return "300";
        } else if (i == 3) {
            return "500";
        }

        return "";
    }

    /**
     * Distance in pixels above chartBottom for gridline i; with pixelsPerUnit 0.648 the 150 line
     * sits about 97 px above the baseline.
     */
    public final float getGridHeight(int i) {

        if (i == 0) {
            return 0f;
        } else if (i == 1) {
            return 150f * pixelsPerUnit;
        } else if (i == 2) {
            return 300f * pixelsPerUnit;
        } else if (i == 3) {
            return 500f * pixelsPerUnit;
        }

        return 0f;
    }

    /**
     * The horizontal axis spans all 1 + 2n columns, ending one gap column past the last bar; the
     * vertical axis rises to the 500 level.
     */
    public final void drawAxes(Canvas canvas) {

        // Draw horizontal axis line
        canvas.drawLine(
                chartLeft,
                chartBottom,
                chartLeft + columnWidth * (1 + 2 * data.size()),
                chartBottom,
                axisPaint
        );

        // Draw vertical axis line
        canvas.drawLine(
                chartLeft,
                chartBottom,
                chartLeft,
                chartBottom - pixelsPerUnit * 500f,
                axisPaint
        );

    }

    public final void drawLabels(Canvas canvas) {

        // Draw y-axis values
        for (int i = 0; i < 4; i++) {
            // Labels start at x = 0, left of chartLeft. The baseline is moved down by half the
            // text height so each label is vertically centred on its gridline height.
            canvas.drawText(
                    getAxisLabel(i),
                    0,
                    chartBottom - getGridHeight(i) + (textHeight / 2),
                    axisLabelPaint
            );
        }

        // Draw x-axis dates
        for (int i = 0; i < data.size(); i++) {

            // Dates are read as yyyy-MM-dd and shown as MM/dd; any exception thrown here ends the
            // rest of the drawing through the catch in onDraw.
            String text = DateUtils.dateToStr(DateUtils.parseDate(data.get(i).getDate(), "yyyy-MM-dd"), "MM/dd");

            // The date starts at the bar's left edge. Its baseline lands at chartBottom +
            // textHeight + 8dp, which equals measuredHeight given how computeLayout places
            // chartBottom.
            canvas.drawText(
                    text,
                    chartLeft + columnWidth + columnWidth * 2 * i,
                    chartBottom + textHeight + AutoSizeUtils.dp2px(getContext(), 8),
                    dateLabelPaint
            );

        }

    }

    /**
     * Derives each layout field from the measured size, the item count and the axis label font.
     * For example, width 700, height 400, a 40 × 20 px label and 3 items give columnWidth = 660 /
     * 7 ≈ 94.3. With 8dp as 16 px, chartBottom = 400 − 20 − 16 = 364 and pixelsPerUnit = (364 −
     * 40) / 500 = 0.648, which puts the 500 line at y = 40.
     */
    public final void computeLayout() {

        Rect textRect = new Rect();
        // Measuring "500" with axisLabelPaint sets both the label column width and textHeight,
        // which is also used to place the date row.
        axisLabelPaint.getTextBounds("500", 0, 3, textRect);
        int axisLabelTextWidth = textRect.right - textRect.left;
        textHeight = textRect.bottom - textRect.top;

        chartLeft = axisLabelTextWidth + AutoSizeUtils.dp2px(getContext(), 5);
        // Reserves textHeight plus 8dp under the baseline for the date labels.
        chartBottom = measuredHeight - textHeight - AutoSizeUtils.dp2px(getContext(), 8);

        // Each bar and each gap between bars is one column wide
        columnWidth = (measuredWidth - axisLabelTextWidth) / (1 + 2 * (data.size()));
        // The y-axis is scaled to a maximum value of 500
        pixelsPerUnit = (chartBottom - textHeight * 2) / 500f;

        // Fixed at 5dp whatever the columnWidth; each corner arc uses a square twice this size.
        cornerRadius = AutoSizeUtils.dp2px(getContext(), 5);
    }

    /**
     * Must run before any drawing; the constructor calls it so each instance has its paints.
     */
    public final void initPaints() {

        dateLabelPaint = new Paint();
        dateLabelPaint.setColor(Color.parseColor("#999999"));
        dateLabelPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 11));
        dateLabelPaint.setStyle(Paint.Style.FILL);
        dateLabelPaint.setAntiAlias(true);

        axisLabelPaint = new Paint();
        axisLabelPaint.setColor(Color.parseColor("#333333"));
        axisLabelPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 14));
        axisLabelPaint.setStyle(Paint.Style.FILL);
        axisLabelPaint.setAntiAlias(true);

        valueLabelPaint = new Paint();
        valueLabelPaint.setColor(Color.parseColor("#333333"));
        valueLabelPaint.setTextSize(AutoSizeUtils.dp2px(getContext(), 10));
        valueLabelPaint.setStyle(Paint.Style.FILL);
        valueLabelPaint.setAntiAlias(true);

        axisPaint = new Paint();
        axisPaint.setColor(Color.parseColor("#F5F5F5"));
        // The stroke width matters only for drawLine, which is the only use of this paint.
        axisPaint.setStrokeWidth(AutoSizeUtils.dp2px(getContext(), 1));
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

    }


    public HourlyBarChartView(Context context) {
        this(context, null);
    }

    public HourlyBarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All three constructors lead here, so the paints exist whichever constructor is used.
        initPaints();
    }

}
