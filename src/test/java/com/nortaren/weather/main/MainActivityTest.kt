/*
 * Exercises MainActivity against a local TestServer with three saved cities: the first is the
 * located one, the second is parsed from JSON and the third is plain. Tests click the five bottom
 * tabs and check which fragment is visible and which label has the selected colour. They recreate
 * the activity to check that restored pages are reused, and they drive the city drawer by
 * advancing its slide by hand. Cities are deleted through the drawer's swipe rows. The cities are
 * saved before the activity is set up, so each test starts with all three.
 */
package com.nortaren.weather.main

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import com.app.weather.cloud.HomeCloudFragment
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.google.gson.Gson
import com.nortaren.kkksja.airquality.AirQualityFragment
import com.nortaren.kkksja.cartoon.MineFragment
import com.nortaren.kkksja.sunnyactivities.TurntableFragment
import com.rh.weather.yunxing.R
import com.weather.main.home.WeatherFragment
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        TestServer.start()
        CityManager.saveCities(listOf(
            CityInfo("北京市", "101010100").apply { cityId = 101010100; isLocation = true },
            // As the server's cities come in: JSON, without the weather's fields.
            Gson().fromJson("""{"city": "上海市", "code": "101020100", "cityId": 101020100}""", CityInfo::class.java),
            CityInfo("广州市", "101280101").apply { cityId = 101280101 }))
        // setup() creates, starts and resumes the activity; the controller is kept so that tests
        // can later recreate, pause or stop it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Only visible fragments count, so pages kept hidden after a tab switch are left out.
     */
    private fun shown(): List<Class<out Fragment>> =
        main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }

    /**
     * Being a getter, it finds the drawer in whichever activity main points to after a recreate.
     */
    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawer_layout)

    private fun row(position: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.recycler_drawer)
        // Unspecified measure specs plus a layout on an 840 by 2000 area make the list bind its
        // rows; a position with no laid-out row has no view holder and fails the !! check.
        list.measure(0, 0)
        list.layout(0, 0, 840, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun delete(position: Int) {
        // open(false) reveals the delete button without animation; the row is looked up again for
        // the click.
        row(position).findViewById<SwipeRevealLayout>(R.id.swipeLayout).open(false)
        row(position).findViewById<View>(R.id.tv_delete).performClick()
    }

    @Test
    fun eachTabShowsItsPageAndMarksItsButton() {
        // Weather is visited last, so the loop also checks going back to the first tab.
        val tabs = listOf(R.id.ll_two to TurntableFragment::class.java, R.id.ll_three to AirQualityFragment::class.java,
            R.id.ll_four to MineFragment::class.java, R.id.ll_five to HomeCloudFragment::class.java,
            R.id.ll_one to WeatherFragment::class.java)
        val labels = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five)
        assertEquals(listOf(WeatherFragment::class.java), shown())
        for ((tab, page) in tabs) {
            main.findViewById<View>(tab).performClick()
            main.supportFragmentManager.executePendingTransactions()
            assertEquals(listOf(page), shown())
            // Exactly one label must have the selected colour, and its parent must be the tab just
            // clicked.
            val selected = labels.filter { main.findViewById<TextView>(it).currentTextColor == main.getColor(R.color.tab_text_selected) }
            assertEquals(listOf(tab), selected.map { (main.findViewById<View>(it).parent as View).id })
        }
        // Five fragments after visiting five tabs means each page is created once and kept, not
        // replaced.
        assertEquals(5, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun aRecreatedScreenShowsTheWeatherTabAndReusesItsRestoredPages() {
        main.findViewById<View>(R.id.ll_three).performClick()
        // Air quality was the current tab before the recreate, yet the rebuilt screen opens on
        // weather.
        controller.recreate()
        main = controller.get()
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(listOf(WeatherFragment::class.java), shown())
        main.findViewById<View>(R.id.ll_three).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(listOf(AirQualityFragment::class.java), shown())
        // Only two fragments exist, so the restored air quality page is shown again rather than a
        // new one being added.
        assertEquals(2, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun theDrawerListsTheCitiesAndSwitchesTheWeatherTabToTheOneTapped() {
        // Waits until the server's weather has filled in the located city's temperature.
        TestServer.waitFor(30) { CityManager.getCityList()[0].tem!!.isNotEmpty() }
        main.findViewById<View>(R.id.tv_city).performClick()
        // Robolectric draws no frames: the drawer's slide moves on as the test draws it.
        TestServer.waitFor { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.START) }
        // The first row shows the fetched temperature with a degree sign and marks its city as
        // located.
        assertEquals("${CityManager.getCityList()[0].tem}°", row(0).findViewById<TextView>(R.id.tv_weather_tem).text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.tv_location).visibility)
        assertEquals("上海市", row(1).findViewById<TextView>(R.id.tv_city).text.toString())
        // The city built from JSON has no temperature, so only the degree sign shows.
        assertEquals("°", row(1).findViewById<TextView>(R.id.tv_weather_tem).text.toString())
        row(1).findViewById<View>(R.id.ll_weather_item).performClick()
        TestServer.waitFor { drawer.computeScroll(); !drawer.isDrawerVisible(Gravity.START) }
        assertEquals("上海市", text(R.id.tv_city))
    }

    @Test
    fun aCityChosenWhileTheScreenIsAwayShowsOnItsReturn() {
        controller.pause().stop()
        // The selection goes to the default EventBus while the activity is stopped; once the
        // activity resumes, the title must show that city.
        EventBus.getDefault().post(CitySelectEvent(101020100, "city_select"))
        controller.restart().start().resume()
        assertEquals("上海市", text(R.id.tv_city))
    }

    @Test
    fun deletingRemovesCitiesButNeverTheLocatedOneSoTheLastStays() {
        // Rows are deleted from the end, so the positions of the remaining rows do not shift.
        delete(2)
        delete(1)
        assertEquals(listOf("北京市"), CityManager.getCityList().map { it.city })
        delete(0)
        // The located city is refused with a toast and stays saved.
        assertEquals("不能删除默认城市", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("北京市"), CityManager.getCityList().map { it.city })
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        // No time passes between the presses, so the second falls within two seconds of the first.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
