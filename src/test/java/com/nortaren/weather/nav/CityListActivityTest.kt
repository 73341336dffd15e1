/*
 * Checks CityListActivity with three saved cities whose ids are 1 to 3, the first being the
 * located one. The tests cover reordering and deleting in edit mode, making a city the default,
 * tapping a city, and the update check against a local TestServer. A CitySelectEvents subscriber
 * is registered on the default EventBus before the activity starts. It records each selection the
 * screen posts, including ones sent after the screen has closed.
 */
package com.nortaren.weather.nav

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import app.common.util.PreferenceHelper
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CityListActivityTest {
    private lateinit var controller: ActivityController<CityListActivity>
    private lateinit var screen: CityListActivity
    private val events = CitySelectEvents()

    @Before
    fun start() {
        PreferenceHelper.put("is_login", true)
        // Ids are the position plus one, so while the order is unchanged row 1 is id 2 and row 2
        // is id 3.
        CityManager.saveCities(listOf("北京市", "上海市", "广州市").mapIndexed { i, name ->
            CityInfo(name, "code$i").apply { cityId = i + 1; isLocation = i == 0 }
        })
        EventBus.getDefault().register(events)
        controller = Robolectric.buildActivity(CityListActivity::class.java).setup()
        screen = controller.get()
    }

    @After
    fun stop() {
        // The default EventBus outlives the test, so the subscriber is removed to keep it from
        // collecting other tests' events.
        EventBus.getDefault().unregister(events)
    }

    private val list get() = screen.findViewById<SwipeRecyclerView>(R.id.recycler_city)

    private fun row(position: Int): View {
        list.measure(0, 0)
        // Laying out on a 1080 by 2000 area binds the rows so their view holders can be found.
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(position: Int, id: Int) = row(position).findViewById<View>(id).performClick()

    private fun saved() = CityManager.getCityList().map { it.city }

    /**
     * Moves the main looper's clock on by the given milliseconds, running delayed posts that fall
     * due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun editModeReordersBelowTheFirstRowAndDeletesAllButTheLocation() {
        screen.findViewById<View>(R.id.tv_edit).performClick()
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.delete_btn).visibility)
        // The touch helper is one of the list's item decorations; its move listener is called
        // directly instead of dragging.
        val move = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<DefaultItemTouchHelper>().single().onItemMoveListener
        // The first row cannot be moved, while swapping rows 1 and 2 is accepted and saved at
        // once.
        assertFalse(move.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)))
        assertTrue(move.onItemMove(list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2)))
        assertEquals(listOf("北京市", "广州市", "上海市"), saved())

        tap(0, R.id.delete_btn)
        // The located city refuses deletion with a toast; the other two are deleted from the end.
        assertEquals("不能删除定位城市", ShadowToast.getTextOfLatestToast())
        tap(2, R.id.delete_btn)
        tap(1, R.id.delete_btn)
        assertEquals(listOf("北京市"), saved())
    }

    @Test
    fun makingACityTheDefaultSwitchesToItOnLeaving() {
        screen.findViewById<View>(R.id.tv_edit).performClick()
        // Row 2 is id 3, and marking it the default relabels its button.
        tap(2, R.id.city_edit)
        assertEquals("默认", row(2).findViewById<TextView>(R.id.city_edit).text.toString())
        screen.onBackPressed()
        // The selection is posted as the screen leaves, after a delay that 100 ms of looper time
        // covers.
        idle(100)
        assertEquals(listOf(CitySelectEvent(3, "city_select")), events.posted)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tappingACityShowsItAndCloses() {
        tap(1, R.id.city_name)
        // Only the first tap counts: the one expected event is for row 1, id 2, and the second tap
        // sends nothing.
        tap(2, R.id.city_name)
        // The closing screen may be gone before the event is sent.
        controller.pause().stop().destroy()
        idle(100)
        assertEquals(listOf(CitySelectEvent(2, "city_select")), events.posted)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theUpdateCheckAsksTheServer() {
        TestServer.start()
        screen.findViewById<View>(R.id.ll_updateVersion).performClick()
        // Waits for any toast, then expects the up-to-date message.
        TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUpdateCheckCutShortByClosingTheScreenShowsNoError() {
        TestServer.start()
        screen.findViewById<View>(R.id.ll_updateVersion).performClick()
        // Idling runs the click's posted work, so the request is under way before the screen is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        val until = System.currentTimeMillis() + 1000
        // A second of real time is allowed for the request to end, after which no toast may have
        // shown.
        TestServer.waitFor { System.currentTimeMillis() > until }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}

/** The city selections the screens post, as the main screen's weather tab hears them. */
class CitySelectEvents {
    /**
     * Filled on the posting thread, because the subscriber uses EventBus's default thread mode.
     */
    val posted = mutableListOf<CitySelectEvent>()

    @Subscribe
    fun onEvent(event: CitySelectEvent) {
        posted += event
    }
}
