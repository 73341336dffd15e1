/*
 * Checks that TrendActivity draws the temperature and rain trends from the static forecastList,
 * trendTitle and trendType it is given. textsDrawnBy draws a chart view into a canvas that records
 * each drawText string in order, so the tests can read what the chart labels. Eight days are built
 * and handed over latest first. The first screen, type 0, shows temperature; the second, type 1,
 * shows rain.
 */
package com.app.weather.city

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obbenex.widget.RainChartView
import com.obbenex.widget.TempLineChartView
import com.rh.weather.yunxing.R
import com.weather.model.bean.DailyForecast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrendActivityTest {

    /** What a view draws as text. */
    private fun textsDrawnBy(view: View): List<String> {
        val texts = mutableListOf<String>()
        // The bitmap takes the view's laid-out size, and createBitmap rejects a zero width or
        // height, so the view must already be laid out.
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
            }
        })
        return texts
    }

    @Test
    fun drawsTheTemperatureAndRainTrendsItIsGiven() {
        val conditions = listOf("晴", "小雨", "阴", "雷阵雨", "多云", "多云", "中雨", "晴")
        // Highs of 20,16,18,14,15,15,19,12, night lows of 9 except 7 on the last day, and pop
        // growing by 10 a day from 0.
        val days = listOf(20, 16, 18, 14, 15, 15, 19, 12).mapIndexed { i, high ->
            DailyForecast().apply {
                predictDate = "2024-05-0${i + 1}"
                tempDay = "$high"
                tempNight = "${if (i == 7) 7 else 9}"
                conditionDay = conditions[i]
                conditionIdDay = "0"
                pop = "${i * 10}"
            }
        }
        // Given latest first: the screen puts the days in date order itself.
        TrendActivity.forecastList = days.reversed()
        // These are static fields, read when the screen is created, so they must be set before
        // each build.
        TrendActivity.trendTitle = "北京市"
        TrendActivity.trendType = 0
        // activity is a var and the local text function captures it, so after the reassignment
        // below text reads the new screen.
        var activity = Robolectric.buildActivity(TrendActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("北京市", text(R.id.tv_title))
        assertEquals("温度趋势", text(R.id.tv_content))
        // Three day-to-day falls of the high, 20→16, 18→14 and 19→12; the 15→15 step is no fall.
        assertEquals("3天降温", text(R.id.tv_sumday))
        // Day eight, 05-08, has both the lowest night, 7, and the lowest high, 12.
        assertEquals("最低温将于05月08日前后出现", text(R.id.tv_min_time))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val temps = textsDrawnBy(activity.findViewById<TempLineChartView>(R.id.linechartview))
        // The first day's high, low and date are drawn first, which shows the screen reordered the
        // reversed list by date.
        assertEquals(listOf("20°", "9°", "05/01"), temps.take(3))
        assertTrue(temps.containsAll(listOf("12°", "7°", "05/08")))

        TrendActivity.trendType = 1
        activity = Robolectric.buildActivity(TrendActivity::class.java).setup().get()
        // Three of the conditions contain rain: 小雨, 雷阵雨 and 中雨.
        assertEquals("3天有雨", text(R.id.tv_sumday))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_min_time).visibility)
        // The rain chart draws each day's pop and then its date: 0% for 05/01, then 10% for 05/02.
        assertEquals(listOf("0%", "05/01", "10%", "05/02"), textsDrawnBy(activity.findViewById<RainChartView>(R.id.linechartrainview)).take(4))
    }
}
