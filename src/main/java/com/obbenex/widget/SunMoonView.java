/*
 * Draws a sun and moon dial: two dashed half-circles around one centre on a shared baseline, the
 * outer one 110dp across for the sun and the inner one 70dp for the moon, with rise and set times
 * written under their ends. The view takes its size from the screen width in initLayout and
 * ignores the measure specs. setMoonSun parses the four times from a DailyForecast, builds a
 * polyline for each arc with one point per ten minutes, and invalidates. onDraw draws nothing
 * until that has happened. Each arc method maps the current clock time to an index on its
 * polyline, fills the elapsed sector, strokes the elapsed curve and places an icon on that point.
 */
package com.obbenex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.rh.weather.yunxing.R;
import com.weather.model.bean.DailyForecast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.util.DensityUtils;
import app.common.util.DateUtils;

public class SunMoonView extends View {
    /**
     * The ends of the two arcs on the baseline. drawRiseSetTexts centres each time and label under
     * one of these, and only their x values are read.
     */
    public Point sunrisePoint;
    public Point sunsetPoint;
    public Point moonrisePoint;
    public Point moonsetPoint;
    public int width;
    public int height;
    public int topMargin;
    public int bottomMargin;
    public int labelOffset;
    public int labelGap;
    public Paint dashedPaint;
    public Paint linePaint;
    public Paint bitmapPaint;
    public Paint arcFillPaint;
    public Paint sunElapsedPaint;
    public Paint moonElapsedPaint;
    public TextPaint textPaint;
    /**
     * Arc polylines in view pixels, rebuilt by setMoonSun with one point per ten minutes from rise
     * to set. Index 0 is the left end on the baseline and the last index is the right end. Both
     * draw methods read get(0), so each list must be non-empty once sunMoonInfo is set.
     */
    public List<Point> sunCurve = new ArrayList<>();
    public List<Point> moonCurve = new ArrayList<>();
    /**
     * Null until setMoonSun runs, and onDraw skips all drawing while it is null.
     */
    public DailyForecast sunMoonInfo;
    /**
     * Epoch milliseconds parsed in setMoonSun. moonsetTime may be earlier than moonriseTime, and
     * the moon code then treats the set as falling on the next day.
     */
    public long sunriseTime;
    public long sunsetTime;
    public long moonriseTime;
    public long moonsetTime;

    /**
     * Every constructor chains here, so sizes, label points and paints exist before the first
     * measure or draw.
     */
    public SunMoonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initLayout();
    }

    public SunMoonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SunMoonView(Context context) {
        this(context, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs passed in are ignored. The size computed in initLayout replaces whatever
        // super.onMeasure set, so layout parameters such as match_parent do not change it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    public final void initLayout() {
        this.labelOffset = DensityUtils.dp2px(12.0f);
        this.labelGap = DensityUtils.dp2px(12.0f);
        this.topMargin = DensityUtils.dp2px(20.0f);
        this.bottomMargin = DensityUtils.dp2px(20.0f);
        // Example: on a 360dp-wide screen the view is 320dp wide with its centre at x = 160dp, the
        // sun ends at 50dp and 270dp, and the moon ends at 90dp and 230dp.
        this.width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(40.0f);
        // 12 + 12 + 20 + 20 + 110 gives about 174dp. The 110dp part is room for the sun arc above
        // the baseline.
        this.height = this.labelOffset + this.labelGap + this.topMargin + this.bottomMargin + DensityUtils.dp2px(110.0f);
        // Every arc centre and endpoint uses this baseline y, height minus topMargin, bottomMargin
        // and labelGap, about 122dp. The 110dp arc therefore peaks about labelOffset, 12dp, below
        // the top edge.
        this.sunrisePoint = new Point((this.width / 2) - DensityUtils.dp2px(110.0f), ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap);
        this.sunsetPoint = new Point((this.width / 2) + DensityUtils.dp2px(110.0f), ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap);
        this.moonrisePoint = new Point((this.width / 2) - DensityUtils.dp2px(70.0f), ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap);
        this.moonsetPoint = new Point((this.width / 2) + DensityUtils.dp2px(70.0f), ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap);
        initPaints();
    }

    public final void initPaints() {
        this.dashedPaint = new Paint();
        this.dashedPaint.setColor(Color.parseColor("#CCCCCC"));
        this.dashedPaint.setAntiAlias(true);
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setStrokeWidth(DensityUtils.dp2px(1.0f));
        // The dash intervals are raw pixels, 5 drawn and 10 blank, so unlike the stroke width they
        // do not scale with density.
        this.dashedPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 10.0f}, 0.0f));
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.parseColor("#333333"));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(DensityUtils.dp2px(1.0f));
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.sunElapsedPaint = new Paint();
        this.sunElapsedPaint.setColor(Color.parseColor("#FCF8E7"));
        this.sunElapsedPaint.setAntiAlias(true);
        this.sunElapsedPaint.setStyle(Paint.Style.FILL);
        this.sunElapsedPaint.setStrokeWidth(DensityUtils.dp2px(1.0f));
        this.moonElapsedPaint = new Paint();
        this.moonElapsedPaint.setColor(Color.parseColor("#D0F7FF"));
        this.moonElapsedPaint.setAntiAlias(true);
        this.moonElapsedPaint.setStyle(Paint.Style.FILL);
        this.moonElapsedPaint.setStrokeWidth(DensityUtils.dp2px(1.0f));
        this.textPaint = new TextPaint();
        this.textPaint.setColor(Color.parseColor("#383838"));
        this.textPaint.setTextSize((float) DensityUtils.dp2px(12.0f));
        this.textPaint.setAntiAlias(true);
        // White fill that drawMoonArc uses to blank the inside of the inner arc.
        this.arcFillPaint = new Paint();
        this.arcFillPaint.setColor(Color.parseColor("#ffffff"));
        this.arcFillPaint.setAntiAlias(true);
        this.arcFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data the curves are empty and the time strings are unavailable, so everything is
        // skipped.
        if (this.sunMoonInfo != null) {
            drawRiseSetTexts(canvas);
            // The sun must be drawn before the moon. drawMoonArc blanks its half-disc over the
            // sun's sector, so reversing these calls would let the sun's sector cover the moon's
            // elapsed fill.
            drawSunArc(canvas);
            drawMoonArc(canvas);
        }
    }

    /**
     * Draws the inner 70dp arc from moonCurve, timed by moonriseTime and moonsetTime, and puts the
     * ic_leanver_moon bitmap on its current point. It requires a non-empty moonCurve, because
     * get(0) is read unconditionally.
     */
    public final void drawMoonArc(Canvas canvas) {
        int dp = DensityUtils.dp2px(70.0f);
        // This is the same baseline the sun uses, so both arcs share the centre (width / 2, i).
        int i = ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap;
        Path path = new Path();
        for (int i2 = 0; i2 < this.moonCurve.size(); i2++) {
            if (i2 == 0) {
                path.moveTo((float) this.moonCurve.get(i2).x, (float) this.moonCurve.get(i2).y);
            } else {
                path.lineTo((float) this.moonCurve.get(i2).x, (float) this.moonCurve.get(i2).y);
            }
        }
        // Closing the whole curve through the centre produces the 70dp half-disc.
        path.lineTo((float) (this.width / 2), (float) i);
        path.lineTo((float) this.moonCurve.get(0).x, (float) this.moonCurve.get(0).y);
        // The white inner half-disc is painted over the outer sector that drawSunArc filled
        // earlier, so the outer fill only shows between the two arcs.
        canvas.drawPath(path, this.arcFillPaint);
        // A start angle of 180 and a sweep of 180, in the canvas's clockwise angles, trace the
        // upper half of the circle.
        canvas.drawArc(new RectF((float) ((this.width / 2) - dp), (float) (i - dp), (float) ((this.width / 2) + dp), (float) (i + dp)), 180.0f, 180.0f, false, this.dashedPaint);
        // path2 takes the elapsed points closed through the centre into a filled sector. path3
        // takes the same points left open and is stroked as the travelled part of the arc.
        Path path2 = new Path();
        Path path3 = new Path();
        long time = new Date().getTime();
        int index;
        // Before moonrise the index stays 0 and skips the decrement, so the icon rests on the left
        // end.
        if (time <= this.moonriseTime) {
            index = 0;
        } else {
            // After the set the index becomes size, and the decrement makes it the last point.
            // Which test matches depends on whether the set falls on the same day as the rise or
            // the next.
            if (time >= this.moonsetTime && this.moonsetTime > this.moonriseTime) {
                index = this.moonCurve.size();
            } else if (time >= this.moonsetTime + 86400000L && this.moonsetTime < this.moonriseTime) {
                // moonset falls on the following day
                index = this.moonCurve.size();
            } else {
                float elapsed;
                long duration;
                // Example: rise 20:00 and set 08:00 on the same date give 12 hours once a day is
                // added. At 23:00 progress is 3/12 = 0.25, and with 72 points the index is 18,
                // then 17 after the decrement.
                if (this.moonriseTime > this.moonsetTime) {
                    elapsed = (time - this.moonriseTime) * 1.0f;
                    duration = Math.abs((this.moonsetTime + 86400000L) - this.moonriseTime);
                } else {
                    elapsed = (time - this.moonriseTime) * 1.0f;
                    duration = Math.abs(this.moonsetTime - this.moonriseTime);
                }
                float progress = elapsed / duration;
                index = (int) (this.moonCurve.size() * progress);
            }
            // The decrement turns a count of passed points into the index of the last one passed.
            index--;
        }
        // An index below 0 (less than one point passed since the rise) becomes the first index and
        // one past the end the last, so get(index) below stays in range for a non-empty list.
        if (index < 0) {
            index = 0;
        } else if (index > this.moonCurve.size() - 1) {
            index = this.moonCurve.size() - 1;
        }
        for (int i3 = 0; i3 < this.moonCurve.size(); i3++) {
            if (i3 <= index) {
                if (i3 == 0) {
                    path2.moveTo((float) this.moonCurve.get(i3).x, (float) this.moonCurve.get(i3).y);
                    path3.moveTo((float) this.moonCurve.get(i3).x, (float) this.moonCurve.get(i3).y);
                } else {
                    path2.lineTo((float) this.moonCurve.get(i3).x, (float) this.moonCurve.get(i3).y);
                    path3.lineTo((float) this.moonCurve.get(i3).x, (float) this.moonCurve.get(i3).y);
                }
            }
        }
        path2.lineTo((float) (this.width / 2), (float) i);
        path2.lineTo((float) this.moonCurve.get(0).x, (float) this.moonCurve.get(0).y);
        path2.close();
        canvas.drawPath(path2, this.moonElapsedPaint);
        canvas.drawPath(path3, this.linePaint);
        // The icon is a 26dp square centred on the current point, and the whole bitmap is scaled
        // into it.
        int iconLeft = this.moonCurve.get(index).x - DensityUtils.dp2px(13.0f);
        int iconRight = this.moonCurve.get(index).x + DensityUtils.dp2px(13.0f);
        int iconTop = this.moonCurve.get(index).y - DensityUtils.dp2px(13.0f);
        int iconBottom = this.moonCurve.get(index).y + DensityUtils.dp2px(13.0f);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_leanver_moon);
        canvas.drawBitmap(decodeResource, new Rect(0, 0, decodeResource.getWidth(), decodeResource.getHeight()), new RectF((float) iconLeft, (float) iconTop, (float) iconRight, (float) iconBottom), this.bitmapPaint);
    }

    public final void drawRiseSetTexts(Canvas canvas) {
        // The time shown is the five characters that end three before the string's end, the HH:mm
        // of a yyyy-MM-dd HH:mm:ss value. For example, a value ending in 06:12:00 shows 06:12. A
        // string under eight characters throws.
        String sunriseText = this.sunMoonInfo.getSunrise().substring(this.sunMoonInfo.getSunrise().length() - 8, this.sunMoonInfo.getSunrise().length() - 3);
        // Times sit at y = height - labelGap - topMargin, about 142dp, and the labels 20dp lower
        // at about 162dp, each centred on its arc end.
        canvas.drawText(sunriseText, ((float) this.sunrisePoint.x) - (this.textPaint.measureText(sunriseText) / 2.0f), (float) ((this.height - this.labelGap) - this.topMargin), this.textPaint);
        canvas.drawText("日出", ((float) this.sunrisePoint.x) - (this.textPaint.measureText("日出") / 2.0f), (float) (this.height - this.labelGap), this.textPaint);
        String sunsetText = this.sunMoonInfo.getSunset().substring(this.sunMoonInfo.getSunset().length() - 8, this.sunMoonInfo.getSunset().length() - 3);
        canvas.drawText(sunsetText, ((float) this.sunsetPoint.x) - (this.textPaint.measureText(sunsetText) / 2.0f), (float) ((this.height - this.labelGap) - this.topMargin), this.textPaint);
        canvas.drawText("日落", ((float) this.sunsetPoint.x) - (this.textPaint.measureText("日落") / 2.0f), (float) (this.height - this.labelGap), this.textPaint);
        String moonriseText = this.sunMoonInfo.getMoonrise().substring(this.sunMoonInfo.getMoonrise().length() - 8, this.sunMoonInfo.getMoonrise().length() - 3);
        canvas.drawText(moonriseText, ((float) this.moonrisePoint.x) - (this.textPaint.measureText(moonriseText) / 2.0f), (float) ((this.height - this.labelGap) - this.topMargin), this.textPaint);
        canvas.drawText("月出", ((float) this.moonrisePoint.x) - (this.textPaint.measureText("月出") / 2.0f), (float) (this.height - this.labelGap), this.textPaint);
        String moonsetText = this.sunMoonInfo.getMoonset().substring(this.sunMoonInfo.getMoonset().length() - 8, this.sunMoonInfo.getMoonset().length() - 3);
        canvas.drawText(moonsetText, ((float) this.moonsetPoint.x) - (this.textPaint.measureText(moonsetText) / 2.0f), (float) ((this.height - this.labelGap) - this.topMargin), this.textPaint);
        canvas.drawText("月落", ((float) this.moonsetPoint.x) - (this.textPaint.measureText("月落") / 2.0f), (float) (this.height - this.labelGap), this.textPaint);
    }

    /**
     * Draws the outer 110dp arc from sunCurve, timed by sunriseTime and sunsetTime, with the
     * ic_leanver_sun bitmap on its current point. It requires a non-empty sunCurve.
     */
    public final void drawSunArc(Canvas canvas) {
        int dp = DensityUtils.dp2px(110.0f);
        int i = ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap;
        canvas.drawArc(new RectF((float) ((this.width / 2) - dp), (float) (i - dp), (float) ((this.width / 2) + dp), (float) (dp + i)), 180.0f, 180.0f, false, this.dashedPaint);
        Path path = new Path();
        Path path2 = new Path();
        long time = new Date().getTime();
        int index;
        // The sun has no next-day case. When sunset is at or before sunrise, any time after
        // sunrise lands on the last point.
        if (time <= this.sunriseTime) {
            index = 0;
        } else {
            if (time >= this.sunsetTime) {
                index = this.sunCurve.size();
            } else {
                // Example: sunrise 06:00 and sunset 18:00 give 72 points. At 09:00 progress is
                // 0.25, so the index is 72 × 0.25 = 18, then 17 after the decrement.
                float progress = (time - this.sunriseTime) * 1.0f / Math.abs(this.sunsetTime - this.sunriseTime);
                index = (int) (this.sunCurve.size() * progress);
            }
            index--;
        }
        // A time less than one point after sunrise gives -1, which becomes the first index.
        if (index < 0) {
            index = 0;
        }
        // As in drawMoonArc, path is closed through the centre and filled as the sector, and path2
        // is stroked open as the travelled curve.
        for (int i2 = 0; i2 < this.sunCurve.size(); i2++) {
            if (i2 <= index) {
                if (i2 == 0) {
                    path.moveTo((float) this.sunCurve.get(i2).x, (float) this.sunCurve.get(i2).y);
                    path2.moveTo((float) this.sunCurve.get(i2).x, (float) this.sunCurve.get(i2).y);
                } else {
                    path.lineTo((float) this.sunCurve.get(i2).x, (float) this.sunCurve.get(i2).y);
                    path2.lineTo((float) this.sunCurve.get(i2).x, (float) this.sunCurve.get(i2).y);
                }
            }
        }
        path.lineTo((float) (this.width / 2), (float) i);
        path.lineTo((float) this.sunCurve.get(0).x, (float) this.sunCurve.get(0).y);
        path.close();
        canvas.drawPath(path, this.sunElapsedPaint);
        canvas.drawPath(path2, this.linePaint);
        int iconLeft = this.sunCurve.get(index).x - DensityUtils.dp2px(13.0f);
        int iconRight = this.sunCurve.get(index).x + DensityUtils.dp2px(13.0f);
        int iconTop = this.sunCurve.get(index).y - DensityUtils.dp2px(13.0f);
        int iconBottom = this.sunCurve.get(index).y + DensityUtils.dp2px(13.0f);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_leanver_sun);
        canvas.drawBitmap(decodeResource, new Rect(0, 0, decodeResource.getWidth(), decodeResource.getHeight()), new RectF((float) iconLeft, (float) iconTop, (float) iconRight, (float) iconBottom), this.bitmapPaint);
    }

    public void setMoonSun(DailyForecast dailyForecast) {
        this.sunMoonInfo = dailyForecast;
        this.sunCurve.clear();
        // All four strings are parsed with yyyy-MM-dd HH:mm:ss, the same form drawRiseSetTexts
        // slices for its labels.
        this.sunriseTime = DateUtils.parseDate(dailyForecast.getSunrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        this.sunsetTime = DateUtils.parseDate(dailyForecast.getSunset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // one curve point per ten minutes
        int abs = (int) (((long) Math.abs(this.sunsetTime - this.sunriseTime)) / 600000);
        // Example: 06:00 to 18:00 is 43,200,000 ms, giving 72 points and 2.5 degrees per step. A
        // span under ten minutes gives 0 points and leaves sunCurve empty.
        float f = 180.0f / ((float) abs);
        int i = ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap;
        for (int i2 = 0; i2 < abs; i2++) {
            // Angles start at 270 degrees. With x = cx + r·sin and y = base − r·cos, 270 is the
            // left end, 360 the top and 450 the right end.
            double d = ((double) ((((float) i2) * f) + 270.0f)) * 0.017453292519943295d;
            // The loop stops at 450 − f, so the right end is never reached by the formula. The
            // first and last points are therefore set to the exact baseline ends.
            if (i2 == 0) {
                this.sunCurve.add(new Point((this.width / 2) - DensityUtils.dp2px(110.0f), i));
            } else if (i2 == abs - 1) {
                this.sunCurve.add(new Point((this.width / 2) + DensityUtils.dp2px(110.0f), i));
            } else {
                this.sunCurve.add(new Point((int) (((double) (this.width / 2)) + (Math.sin(d) * ((double) DensityUtils.dp2px(110.0f)))), (int) (((double) i) - (((double) DensityUtils.dp2px(110.0f)) * Math.cos(d)))));
            }
        }
        this.moonCurve.clear();
        this.moonriseTime = DateUtils.parseDate(dailyForecast.getMoonrise(), "yyyy-MM-dd HH:mm:ss").getTime();
        this.moonsetTime = DateUtils.parseDate(dailyForecast.getMoonset(), "yyyy-MM-dd HH:mm:ss").getTime();
        // a moonset earlier than the moonrise belongs to the next day
        int abs2 = (int) (((long) (this.moonriseTime > this.moonsetTime ? Math.abs((this.moonsetTime + 86400000) - this.moonriseTime) : Math.abs(this.moonriseTime - this.moonsetTime))) / 600000);
        // Example: moonrise 20:00 and moonset 08:00 give 08:00 + 24h − 20:00 = 12 hours and 72
        // points, the same duration drawMoonArc divides by.
        float f2 = 180.0f / ((float) abs2);
        int i3 = ((this.height - this.topMargin) - this.bottomMargin) - this.labelGap;
        for (int i4 = 0; i4 < abs2; i4++) {
            double d2 = ((double) ((((float) i4) * f2) + 270.0f)) * 0.017453292519943295d;
            if (i4 == 0) {
                this.moonCurve.add(new Point((this.width / 2) - DensityUtils.dp2px(70.0f), i3));
            } else if (i4 == abs2 - 1) {
                this.moonCurve.add(new Point((this.width / 2) + DensityUtils.dp2px(70.0f), i3));
            } else {
                this.moonCurve.add(new Point((int) (((double) (this.width / 2)) + (Math.sin(d2) * ((double) DensityUtils.dp2px(70.0f)))), (int) (((double) i3) - (Math.cos(d2) * ((double) DensityUtils.dp2px(70.0f))))));
            }
        }
        // Schedules a redraw so onDraw uses the new curves and times.
        invalidate();
    }
}
