/*
 * Tests WeatherDetailActivity for Shanghai against TestServer. open starts the screen with a saved
 * city in the city extra, and the test waits for the loaded days to fill the summary. It then
 * checks the selected day, the rain and cooling counts, the date of the lowest temperature, and
 * the day strip. A strip tap switches the shown day, and a tap on the rain count opens
 * CityForecastActivity with the rainy days. Further tests cover no network, where a retry view
 * loads once the network is back, and a failed call, which leaves the page empty with a toast.
 */
package com.app.weather.city

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrivia.weather.adapter.ForecastDayAdapter
import com.rh.weather.yunxing.R
import com.weather.main.home.savedCity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TestServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WeatherDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(
        WeatherDetailActivity::class.java,
        Intent(app, WeatherDetailActivity::class.java).putExtra("city", savedCity("上海市", 2))
    ).setup().get()

    @Test
    fun showsTheDaysAndCountsAndOpensTheForecastList() {
        TestServer.start()
        val activity = open()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // Waits until the loaded data has filled the rain count, since the request is
        // asynchronous.
        TestServer.waitFor { text(R.id.tv_sumday_rain).isNotEmpty() }
        // Shanghai's days from yesterday: today is 中雨 20~24°, four days of rain, one drop of 3° or more.
        assertEquals("上海市", text(R.id.tv_title))
        assertEquals("中雨", text(R.id.tv_condition))
        assertEquals("20~24°", text(R.id.tv_temp))
        assertEquals("4级", text(R.id.tv_wind_level))
        assertEquals("4天有雨", text(R.id.tv_sumday_rain))
        assertEquals("1天降温", text(R.id.tv_sumday))
        // The expected date comes from the device clock in the default locale, in the screen's
        // MM月dd日 form.
        val today = SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date())
        assertEquals("最低温将于${today}前后出现", text(R.id.tv_min_time))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linechartview).visibility)

        // A day of the strip shows that day.
        val strip = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Ten days in the strip; tapping the fourth, at index 3, shows that day and marks it as
        // selected in the adapter's data.
        assertEquals(10, strip.adapter!!.itemCount)
        strip.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("多云", text(R.id.tv_condition))
        assertEquals("22~29°", text(R.id.tv_temp))
        assertTrue((strip.adapter as ForecastDayAdapter).data[3].selected)

        // The rain count opens the forecast list, which holds the same four rainy days counted
        // above.
        activity.findViewById<View>(R.id.tv_sumday_rain).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CityForecastActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(CityForecastActivity::class.java, intent).setup().get()
        assertEquals("上海市", list.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(4, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun withoutNetworkShowsTheRetryViewWhichLoadsOnceOnline() {
        TestServer.start()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network is saved first so that it can be restored for the retry.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the screen take the device as offline from the start.
        connectivity.setActiveNetworkInfo(null)
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_network_fail).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sl_suc).visibility)
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())

        connectivity.setActiveNetworkInfo(network)
        activity.findViewById<View>(R.id.tv_try_again).performClick()
        TestServer.waitFor { activity.findViewById<TextView>(R.id.tv_condition).text.isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_network_fail).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sl_suc).visibility)
    }

    @Test
    fun aCallThatFailsKeepsThePageAndSaysSo() {
        TestServer.stop()
        val activity = open()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        // The condition stays empty because no data arrived; the server is restarted afterwards
        // for the other tests.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_condition).text.toString())
        TestServer.start()
    }
}
