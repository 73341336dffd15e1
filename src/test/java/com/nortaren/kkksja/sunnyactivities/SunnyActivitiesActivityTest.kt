/*
 * Tests the activities screen's category list, its likes, and how long the likes last. controller
 * keeps one screen per test and screen reads it back, so pause and resume act on the screen being
 * inspected. group() takes the RecyclerView shown as the first child of the group container.
 * titles() reads the adapter's data rather than the drawn rows. A like appears in the strip, hides
 * the empty-strip image, marks the row's button selected, survives a new screen, and can be taken
 * back from HDUFJTR.
 */
package com.nortaren.kkksja.sunnyactivities

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.ActivityDetails
import app.decision.store.ActivityStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nortaren.kkksja.lkfjsd.HDUFJTR
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SunnyActivitiesActivityTest {
    private val controller = Robolectric.buildActivity(SunnyActivitiesActivity::class.java).setup()
    private val screen get() = controller.get()

    // Clicks bound with Anko's onClick run on the main looper.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun group() = screen.findViewById<LinearLayout>(R.id.ll_sunny_activities_group).getChildAt(0) as RecyclerView

    private fun row(list: RecyclerView, position: Int): View {
        // Idling first runs pending clicks and lays out the list. findViewHolderForAdapterPosition
        // returns null for a row that is not yet bound, and the !! would turn that into a failure.
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Suppress("UNCHECKED_CAST")
    private fun titles(list: RecyclerView) = (list.adapter as BaseQuickAdapter<ActivityDetails, *>).data.map { it.title }

    private fun likes() = screen.findViewById<RecyclerView>(R.id.recycler_sunny_activities_like)

    @Test
    fun aCategoryTapShowsThatCategorysActivities() {
        assertEquals(listOf("登山", "徒步", "滑冰", "野餐", "露营", "潜水", "漂流", "钓鱼"), titles(group()))
        // Tapping row 3 of the left category list replaces the group's eight titles with that
        // category's titles.
        row(screen.findViewById(R.id.recycler_sunny_activities_left), 3).performClick()
        assertEquals(listOf("看电影", "阅读", "插花", "做饭", "整理房间", "逛超市", "看话剧/听相声", "一个人看海"), titles(group()))
    }

    @Test
    fun aLikeShowsInTheLikedStripAndStaysAfterReopening() {
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_sunny_activities_like).visibility)
        row(group(), 1).findViewById<View>(R.id.rccxy_qthaeo_qggs).performClick()
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_sunny_activities_like).visibility)
        assertEquals(listOf("徒步"), titles(likes()))
        assertTrue(row(group(), 1).findViewById<View>(R.id.rccxy_qthaeo_qggs).isSelected)

        // A fresh screen shows the same strip, so the like was stored rather than only kept in the
        // first screen's adapter.
        val again = Robolectric.buildActivity(SunnyActivitiesActivity::class.java).setup().get()
        assertEquals(listOf("徒步"), titles(again.findViewById(R.id.recycler_sunny_activities_like)))
    }

    @Test
    fun detailsOpenFromTheStripAndTheirToggleTakesTheLikeBack() {
        row(group(), 0).findViewById<View>(R.id.rccxy_qthaeo_qggs).performClick()
        idle()
        row(likes(), 0).performClick()
        idle()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(HDUFJTR::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(HDUFJTR::class.java, intent).setup().get()
        assertEquals("登山", details.findViewById<TextView>(R.id.iv_sunny_activities_details_title).text)
        val collect = details.findViewById<View>(R.id.tv_sunny_activities_details_collect)
        assertTrue(collect.isSelected)

        collect.performClick()
        assertFalse(collect.isSelected)
        // ActivityStore holding no details after the toggle shows that unliking removes the stored
        // entry.
        assertEquals(emptyList<ActivityDetails>(), ActivityStore.loadDetails())
        // Back on the list, the like is gone from the strip and from the row.
        controller.pause().resume()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_sunny_activities_like).visibility)
        assertFalse(row(group(), 0).findViewById<View>(R.id.rccxy_qthaeo_qggs).isSelected)
    }
}
