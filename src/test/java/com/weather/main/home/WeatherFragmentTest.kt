/*
 * Checks WeatherFragment hosted in a drawer layout against a local TestServer, and draws
 * SunMoonView on its own to test the moon's arc. The fragment shows the default saved city's
 * weather and writes the status it saw back to that saved city. It follows CitySelectEvent posts
 * on the default EventBus and opens the drawer from the city name. It also starts
 * WeatherDetailActivity with the city currently shown. savedCity builds the CityInfo records the
 * tests need.
 */
package com.weather.main.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import com.app.weather.city.WeatherDetailActivity
import com.obbenex.widget.SunMoonView
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import com.weather.model.bean.DailyForecast
import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.TestServer
import java.time.Duration
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date

/**
 * The id, as text, doubles as the city code, and the name also fills province.
 */
fun savedCity(name: String, cityId: Int, isDefault: Boolean = false) = CityInfo(name, "$cityId").apply {
    province = name
    this.cityId = cityId
    this.isDefault = isDefault
}

@RunWith(RobolectricTestRunner::class)
class WeatherFragmentTest {

    @Test
    fun showsTheSavedCityFollowsTheSelectionAndOpensTheDrawer() {
        TestServer.start()
        // The default city is saved second, yet it is the one shown first.
        CityManager.saveCities(listOf(savedCity("上海市", 2), savedCity("北京市", 1, isDefault = true)))
        // Hosted as the main screen holds it: in the content of a drawer layout, locked closed.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val drawer = DrawerLayout(activity)
        // content gets a generated id so the fragment can be added to it; the second child, with
        // START gravity, is the drawer.
        val content = FrameLayout(activity).apply { id = View.generateViewId() }
        drawer.addView(content, DrawerLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        drawer.addView(FrameLayout(activity), DrawerLayout.LayoutParams(200, MATCH_PARENT, Gravity.START))
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        activity.setContentView(drawer)
        val fragment = WeatherFragment()
        activity.supportFragmentManager.beginTransaction().add(content.id, fragment).commitNow()
        val view = fragment.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

        // The temperature range stays empty until the forecast has arrived.
        TestServer.waitFor { text(R.id.tv_temp_range).isNotEmpty() }
        assertEquals("北京市", text(R.id.tv_city))
        assertEquals("多云", text(R.id.tv_condition))
        assertEquals("19~31°", text(R.id.tv_temp_range))
        assertEquals("南风 2级", text(R.id.tv_wind))
        assertEquals("湿度 40% 舒适干燥", text(R.id.tv_humidity))
        assertEquals(9, view.findViewById<RecyclerView>(R.id.recycler_days).adapter!!.itemCount)
        val sunMoon = view.findViewById<SunMoonView>(R.id.sun_moon_view)
        assertEquals(LocalDate.now().toString(), sunMoon.sunMoonInfo.predictDate)
        // Today's forecast has reached the sun and moon view, which has computed both curves from
        // it.
        assertTrue(sunMoon.sunCurve.isNotEmpty() && sunMoon.moonCurve.isNotEmpty())
        // The drawer's list shows what was seen here.
        assertEquals("多云", CityManager.getCityList().first { it.cityId == 1 }.weatherStatus)

        EventBus.getDefault().post(CitySelectEvent(2, "city_select"))
        // Selecting id 2 fetches that city's weather, and the wait ends once its condition shows.
        TestServer.waitFor { text(R.id.tv_condition) == "中雨" }
        assertEquals("上海市", text(R.id.tv_city))
        assertEquals("20~24°", text(R.id.tv_temp_range))

        view.findViewById<TextView>(R.id.tv_city).performClick()
        // Fifty steps of 20 ms give one second of looper time, with computeScroll moving the slide
        // on at each step because no frames are drawn.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START))

        view.findViewById<TextView>(R.id.tv_detail).performClick()
        // The detail screen receives the city now shown, as a Serializable extra under city.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WeatherDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("上海市", (intent.getSerializableExtra("city") as CityInfo).city)
    }

    @Test
    fun aMoonRisenAMinuteAgoHasPassedNoneOfItsArc() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val now = System.currentTimeMillis()
        val view = SunMoonView(RuntimeEnvironment.getApplication())
        view.setMoonSun(DailyForecast().apply {
            // The sun rose an hour ago and sets in an hour; the moon rose one minute ago and sets
            // in ten hours (36,000,000 ms), so it has passed about one six-hundredth of its time.
            sunrise = format.format(Date(now - 3_600_000))
            sunset = format.format(Date(now + 3_600_000))
            moonrise = format.format(Date(now - 60_000))
            moonset = format.format(Date(now + 36_000_000))
        })
        // Unspecified measure specs let the view choose its own size, which the bitmap then
        // matches.
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Below the top of the moon's arc: white, not the colour of the part passed.
        val top = view.moonCurve[view.moonCurve.size / 2]
        assertEquals(Color.WHITE, bitmap.getPixel(top.x, top.y + 20))
    }
}
