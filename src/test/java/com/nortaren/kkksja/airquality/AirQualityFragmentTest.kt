/*
 * Tests AirQualityFragment against TestServer. show saves the cities and adds the fragment to a
 * bare activity, where it reads the saved list and loads the chosen city asynchronously, so the
 * tests wait on the city name. They cover the default city's index, pollutants and seven-day
 * forecast, searching another city, an empty and an unknown search, switching to the located city
 * through a CitySelectEvent, and the six-band legend in AqiIndexActivity.
 */
package com.nortaren.kkksja.airquality

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import com.garrivia.weather.adapter.ContentListAdapter
import com.obbenex.widget.HourlyBarChartView
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class AirQualityFragmentTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: AirQualityFragment

    @Before
    fun start() {
        TestServer.start()
    }

    /**
     * The cities are saved before the fragment is added, because the fragment reads them when it
     * starts.
     */
    private fun show(vararg cities: CityInfo) {
        CityManager.saveCities(cities.toList())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = AirQualityFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun search(city: String) {
        activity.findViewById<EditText>(R.id.et_query_content).setText(city)
        activity.findViewById<TextView>(R.id.tv_search).performClick()
    }

    @Test
    fun theTabShowsTheCurrentCitysIndexPollutantsAndForecast() {
        // The default city, Beijing, is shown though it is listed second; the displayed name is
        // 北京, not the saved 北京市.
        show(CityInfo("上海", "101020100"), CityInfo("北京市", "101010100").apply { isDefault = true })
        TestServer.waitFor { text(R.id.tv_city) == "北京" }
        // PM2.5 42 µg/m³ gives the highest sub-index, 59; PM10 78 gives 64.
        assertEquals("64", text(R.id.tv_aqi))
        assertEquals("良", text(R.id.tv_aqi_level))
        val pollutants = activity.findViewById<LinearLayout>(R.id.ll_pollutants)
        assertEquals(6, pollutants.childCount)
        // Each pollutant cell holds the value, a line break and the pollutant's name.
        assertEquals("42\nPM2.5", (pollutants.getChildAt(0) as TextView).text.toString())
        assertEquals(7, activity.findViewById<HourlyBarChartView>(R.id.chart_forecast).data.size)
    }

    @Test
    fun searchingAnotherCityShowsItsValues() {
        show(CityInfo("北京", "101010100"))
        TestServer.waitFor { text(R.id.tv_city) == "北京" }
        // The spaces around the name are trimmed, so " 西安 " finds 西安.
        search(" 西安 ")
        TestServer.waitFor { text(R.id.tv_city) == "西安" }
        assertEquals("218", text(R.id.tv_aqi))
        // 218 lies in the 201-300 band, 重度污染, as the legend test lists.
        assertEquals("重度污染", text(R.id.tv_aqi_level))
    }

    @Test
    fun anEmptySearchShowsTheToastAndAnUnknownCityTheServersMessage() {
        show(CityInfo("北京", "101010100"))
        TestServer.waitFor { text(R.id.tv_city) == "北京" }
        // A blank query is refused with a toast and sends no request.
        search("  ")
        assertEquals("请输入查询城市", ShadowToast.getTextOfLatestToast())
        // A second tap within two seconds is dropped by the click throttle: run the listener itself.
        activity.findViewById<EditText>(R.id.et_query_content).setText("拉萨")
        SearchClickListener(fragment).perform()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "暂无拉萨的空气质量数据" }
        // An unknown city leaves the shown city at 北京.
        assertEquals("北京", text(R.id.tv_city))
    }

    class Listener {
        val events = mutableListOf<CitySelectEvent>()

        @Subscribe
        fun onEvent(event: CitySelectEvent) {
            events.add(event)
        }
    }

    @Test
    fun usingTheLocatedCityPostsTheEventAndShowsThatCity() {
        show(CityInfo("北京", "101010100"), CityInfo("成都", "101270101").apply { isLocation = true })
        TestServer.waitFor { text(R.id.tv_city) == "北京" }
        val listener = Listener()
        // EventBus's default POSTING mode delivers on the posting thread, so the event is recorded
        // during the click, before the unregister.
        EventBus.getDefault().register(listener)
        activity.findViewById<TextView>(R.id.tv_location).performClick()
        EventBus.getDefault().unregister(listener)
        // The located city is chosen with index -1 and the key city_location.
        assertEquals(listOf(CitySelectEvent(-1, "city_location")), listener.events)
        TestServer.waitFor { text(R.id.tv_city) == "成都" }
    }

    @Test
    fun theLegendListsTheSixBands() {
        // No cities are saved, since the legend does not depend on one.
        show()
        activity.findViewById<TextView>(R.id.tv_aqi_index).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val legend = Robolectric.buildActivity(AqiIndexActivity::class.java, intent).setup().get()
        val adapter = legend.findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter as ContentListAdapter
        // The six bands are listed in order, each with its range and its level name.
        assertEquals(listOf("0-50优", "51-100良", "101-150轻度污染", "151-200中度污染", "201-300重度污染", "301-500严重污染"),
            adapter.data.map { it.name })
        assertEquals(legend.getString(R.string.aqi_level_1), adapter.data[0].content)
    }
}
