/*
 * Checks the two modes of AllCitySearchActivity, chosen by the type extra, against a local
 * TestServer. Mode 0 replaces the saved cities with the one picked and opens MainActivity. Mode 1
 * appends the pick, posts a city selection on the default EventBus and opens nothing. A search is
 * driven by setting the search field's text and then polling the result list until it has the
 * expected number of rows.
 */
package com.nortaren.weather.nav

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class AllCitySearchActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: AllCitySearchActivity
    /**
     * Records CitySelectEvent posts while it is registered in the adding test.
     */
    private val events = CitySelectEvents()

    @Before
    fun start() {
        TestServer.start()
    }

    private fun open(type: Int) {
        val intent = Intent(app, AllCitySearchActivity::class.java).putExtra("type", type)
        screen = Robolectric.buildActivity(AllCitySearchActivity::class.java, intent).setup().get()
    }

    private fun rows(): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_search)
        list.measure(0, 0)
        // A 1080 by 5000 layout makes every result row a child of the list; each row is a single
        // TextView.
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun type(text: String, rowCount: Int) {
        screen.findViewById<EditText>(R.id.et_search).setText(text)
        // Waits until the list has exactly rowCount rows, so callers pass the count the new text
        // is expected to give.
        TestServer.waitFor(30) { rows().size == rowCount }
    }

    @Test
    fun fromCitySelectionThePickedCityIsSavedAndTheMainScreenOpens() {
        open(type = 0)
        // Before any text is typed, the list already holds nine rows.
        TestServer.waitFor(30) { rows().size == 9 }
        type("shang", 1)
        type("上海", 3)
        assertEquals(listOf("上海市", "徐汇区 · 上海市", "浦东新区 · 上海市"), rows())
        // Districts show with their city after a separator; tapping the third row saves that
        // district as the only city.
        screen.findViewById<RecyclerView>(R.id.recycler_search).getChildAt(2).performClick()
        assertEquals("浦东新区", CityManager.getCityList().single().district)
        assertEquals("com.nortaren.weather.main.MainActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun addingACityAppendsItOnceAndSwitchesTheMainScreenToIt() {
        // One city is saved first, and the same district is then added in two rounds.
        CityManager.saveCities(listOf(CityInfo("北京市", "101010100").apply { cityId = 101010100 }))
        EventBus.getDefault().register(events)
        try {
            for (round in 1..2) {
                open(type = 1)
                type("panyu", 1)
                (screen.findViewById<RecyclerView>(R.id.recycler_search).getChildAt(0)).performClick()
                assertTrue(screen.isFinishing)
            }
        } finally {
            EventBus.getDefault().unregister(events)
        }
        // The first city has no district, and the added district appears once even though both
        // rounds posted its id.
        assertEquals(listOf("", "番禺区"), CityManager.getCityList().map { it.district })
        assertEquals(listOf(101280102, 101280102), events.posted.map { it.cityId })
        // Adding never starts MainActivity.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aSearchCancelledByTheNextKeyShowsNoErrorButAFailedOneDoes() {
        open(type = 0)
        "haidian".indices.forEach { screen.findViewById<EditText>(R.id.et_search).setText("haidian".substring(0, it + 1)) }
        // Each prefix was set in turn, so each key replaced the search of the one before; only the
        // full text's result must be listed, with no error toast.
        TestServer.waitFor(30) { rows() == listOf("海淀区 · 北京市") }
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // With the server stopped, the next search fails and shows the network error toast; the
        // server is started again even if the wait fails.
        TestServer.stop()
        try {
            type("panyu", 0)
            TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() == "网络请求错误，请检查网络状态" }
        } finally {
            TestServer.start()
        }
    }
}
