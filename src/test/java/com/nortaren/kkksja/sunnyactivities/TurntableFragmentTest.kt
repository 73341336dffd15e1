/*
 * Drives the turntable tab and the decision history screen as a user would, under Robolectric. The
 * tab's fragment is hosted in a bare activity, and clicks open dialogs that are then fetched as
 * the latest one shown. The main looper is advanced by hand so the wheel's timed spin can finish
 * and save its result. Saved results are read back from DecisionStore and from the rows of
 * HistoricalDecisionsActivity. Its outer list holds one row per day, and each day row holds an
 * inner list of that day's decisions. Tests seed state through PreferenceHelper and DecisionStore
 * before opening a screen.
 */
package com.nortaren.kkksja.sunnyactivities

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.PreferenceHelper
import app.data.model.CalendarEvent
import app.decision.store.DecisionStore
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TurntableFragmentTest {
    /**
     * The order of these ids is the order the stored options are expected to fill the fields, so
     * index 2 is the third option.
     */
    private val optionIds = listOf(
        R.id.et_modify_deciding_one, R.id.et_modify_deciding_two, R.id.et_modify_deciding_three,
        R.id.et_modify_deciding_four, R.id.et_modify_deciding_five, R.id.et_modify_deciding_six
    )

    /** Tab 2 as MainActivity shows it: the fragment in a plain activity. */
    private fun openTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its view exists on return; idle then runs
        // whatever the fragment posted to the main looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TurntableFragment()).commitNow()
        idle()
        return activity
    }

    /**
     * With no argument it runs only tasks already due; a number of seconds moves the looper's
     * clock on, which the wheel's delayed steps need.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Starts deciding; the options dialog opens as the wheel starts turning. */
    private fun spin(activity: AppCompatActivity): Dialog {
        activity.findViewById<View>(R.id.tv_turntable_start_deciding).performClick()
        // The options dialog is taken as the most recently shown dialog, so this relies on the
        // click having opened it before returning.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Reads the six fields in optionIds order, giving a list that compares directly with the
     * stored options.
     */
    private fun Dialog.options() = optionIds.map { findViewById<EditText>(it).text.toString() }

    /**
     * Returns only the children the RecyclerView has laid out, so callers idle first to let the
     * list bind its rows.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aSpinLandsOnOneOfTheSixOptionsAndTheHistoryListsItUnderToday() {
        // The title is seeded under the key the tab's title line is checked against below.
        PreferenceHelper.putString("xwtq_decision_title", "周末做什么")
        val stored = arrayOf("爬山", "露营", "唱歌", "烧烤", "看海", "读书")
        DecisionStore.saveDecisions(stored)
        val activity = openTab()
        assertEquals("周末做什么", activity.text(R.id.tv_turntable_activity))

        // The dialog shows the stored options unchanged and in their stored order.
        assertEquals(stored.toList(), spin(activity).options())
        // Ten seconds of looper time let the wheel stop and record exactly one decision, whose
        // content must be one of the six options.
        idle(10)
        val saved = DecisionStore.getHistoricalDecisions().single()
        assertEquals("周末做什么", saved.title)
        assertTrue(saved.content in stored)

        activity.findViewById<View>(R.id.tv_turntable_history).performClick()
        // The history screen is built from the intent the tab started, so any extras the tab sends
        // take part in the check.
        val history = Robolectric.buildActivity(HistoricalDecisionsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        // One decision today gives one day row, labelled with the today label instead of a date
        // and holding one decision row.
        val day = rows(history.findViewById(R.id.recycler_historical_decisions)).single()
        assertEquals("今日", day.findViewById<TextView>(R.id.tvDate).text)
        val decision = rows(day.findViewById(R.id.recyclerView)).single()
        assertEquals(saved.content, decision.findViewById<TextView>(R.id.tv_decision_content).text)
    }

    @Test
    fun anEditedTitleAndEditedOptionsAreThereWhenTheTabOpensAgain() {
        val activity = openTab()
        assertEquals("晴天做什么", activity.text(R.id.tv_turntable_activity))
        activity.findViewById<View>(R.id.tv_turntable_activity_edit).performClick()
        val titleDialog = ShadowDialog.getLatestDialog()
        titleDialog.findViewById<EditText>(R.id.et_modify_title_content).setText("今晚吃什么")
        titleDialog.findViewById<View>(R.id.tv_modify_title_determine).performClick()
        // Confirming the title dialog updates the tab's title line at once, without idling.
        assertEquals("今晚吃什么", activity.text(R.id.tv_turntable_activity))

        val dialog = spin(activity)
        val confirm = dialog.findViewById<View>(R.id.tv_modify_deciding_determine)
        val edited = (1..6).map { "菜$it" }
        // Every field is filled except the third, which is left empty, so the confirm button must
        // stay disabled until it is filled.
        optionIds.forEachIndexed { i, id -> dialog.findViewById<EditText>(id).setText(if (i == 2) "" else edited[i]) }
        // Confirm waits for all six options.
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(optionIds[2]).setText(edited[2])
        assertTrue(confirm.isEnabled)
        // Confirming closes the dialog and starts the wheel with the edited options rather than
        // the stored ones.
        confirm.performClick()
        assertFalse(dialog.isShowing)
        idle(10)
        // The wheel turned on with the edited options, so the result is one of them.
        assertTrue(DecisionStore.getHistoricalDecisions().single().content in edited)

        // A new activity hosting a new fragment reads the edited title and options back, so both
        // must have been saved.
        val again = openTab()
        assertEquals("今晚吃什么", again.text(R.id.tv_turntable_activity))
        assertEquals(edited, spin(again).options())
    }

    @Test
    fun theHistoryPutsTodayFirstThenOlderDaysNewestFirstOrShowsItsEmptyState() {
        val empty = Robolectric.buildActivity(HistoricalDecisionsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.ll_historical_decisions_empty).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.recycler_historical_decisions).visibility)

        val now = Calendar.getInstance()
        // Calendar.MONTH counts from zero, so one is added; the month and day stay unpadded, in
        // the same form as the other dates here.
        val today = "${now.get(Calendar.YEAR)}-${now.get(Calendar.MONTH) + 1}-${now.get(Calendar.DAY_OF_MONTH)}"
        fun event(date: String) = CalendarEvent(date, "晴天做什么", "露营", 0, 0, 0, 9, 30, 0)
        // "2020-11-20" sorts before "2020-9-5" as text, but is the later day.
        DecisionStore.saveHistoricalDecisions(listOf(event("2020-9-5"), event(today), event("2020-11-20"), event("2020-9-5")))
        val history = Robolectric.buildActivity(HistoricalDecisionsActivity::class.java).setup().get()
        idle()
        val days = rows(history.findViewById(R.id.recycler_historical_decisions))
        // Today comes first under its label, then the older days with the later one first; the
        // repeated day becomes a single row.
        assertEquals(listOf("今日", "2020-11-20", "2020-9-5"), days.map { it.findViewById<TextView>(R.id.tvDate).text.toString() })
        // The repeated day's row holds both of its decisions.
        assertEquals(2, days[2].findViewById<RecyclerView>(R.id.recyclerView).childCount)
    }

    @Test
    fun aDaysDecisionsRunLatestFirstAndThoseAtOneTimeKeepTheirOrder() {
        fun event(content: String, hour: Int) = CalendarEvent("2020-9-5", "晴天做什么", content, 0, 0, 0, hour, 30, 0)
        DecisionStore.saveHistoricalDecisions(listOf(event("露营", 9), event("看书", 9), event("爬山", 10)))
        val history = Robolectric.buildActivity(HistoricalDecisionsActivity::class.java).setup().get()
        idle()
        val day = rows(history.findViewById(R.id.recycler_historical_decisions)).single().findViewById<RecyclerView>(R.id.recyclerView)
        // The 10:30 decision leads, and the two at 9:30 keep the order they were saved in, so the
        // sort must be stable.
        assertEquals(listOf("爬山", "露营", "看书"), rows(day).map { it.findViewById<TextView>(R.id.tv_decision_content).text.toString() })
    }
}
