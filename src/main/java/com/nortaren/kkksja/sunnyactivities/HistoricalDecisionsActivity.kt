/*
 * Shows past decisions grouped by day, newest day first. On every resume, updateList reloads the
 * events from DecisionStore, sorts them by parsed date, groups them with groupByDate into
 * DaySchedule entries and passes them to the adapter; an empty store hides the list and shows the
 * empty view. initParams runs from BaseActivity.onCreate, before the first onResume, so the
 * RecyclerView and adapter exist when updateList fills them.
 */
package com.nortaren.kkksja.sunnyactivities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.nortaren.kkksja.lkfjsd.ffuaod.HistoricalDecisionsAdapter
import app.data.model.CalendarEvent
import app.data.model.DaySchedule
import app.decision.store.DecisionStore
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import java.text.SimpleDateFormat

class HistoricalDecisionsActivity : BaseActivity() {
    private var historicalDecisions = ArrayList<CalendarEvent>()
    private var adapter: HistoricalDecisionsAdapter? = null
    /**
     * Sorting parses event dates with this pattern, while groupByDate compares the raw strings.
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int {
        return R.layout.activity_historical_decisions
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up decisions changed while this screen was in the background.
        updateList()
    }

    private fun updateList() {
        historicalDecisions = DecisionStore.getHistoricalDecisions()
        if (historicalDecisions.size > 0) {
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.GONE
            //排序
            historicalDecisions.sortWith(Comparator { o1, o2 ->
                val date1 = dateFormat.parse(o1.date)
                val date2 = dateFormat.parse(o2.date)
                when {
                    date1 == null -> -1
                    date1.before(date2) -> 1
                    date1 == date2 -> 0
                    else -> -1
                }
            })
            // The safe call skips the update if initParams has not yet created the adapter.
            adapter?.setList(groupByDate(historicalDecisions))
        } else {
            findViewById<RecyclerView>(R.id.recycler_historical_decisions).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_historical_decisions_empty).visibility = View.VISIBLE
        }
    }


    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(
            this,
            findViewById<RelativeLayout>(R.id.rl_historical_decisions_top)
        )
        StatusBarStyler.with(this).statusBarDarkFont(true).init()
        ClickBinder
            .bindClick(findViewById<ImageView>(R.id.iv_historical_decisions_back), object :
                ClickBinder.OnClickAction {
                override fun perform() {
                    finish()
                }
            })
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Items are supplied later by updateList, on each resume.
        adapter = HistoricalDecisionsAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_historical_decisions).adapter = adapter
    }

    override fun initData() {
    }

    /**
     * distinct keeps first-seen order, so days stay newest first, and each day's events keep their
     * sorted order. For example, events dated A, A, B give two schedules, A with two events and B
     * with one. Every event is checked once per day, so the cost grows with days times events.
     */
    private fun groupByDate(historicalDecisions: ArrayList<CalendarEvent>): List<DaySchedule> {
        val schedules = ArrayList<DaySchedule>()
        val dates = ArrayList<String>()
        for (event in historicalDecisions) {
            dates.add(event.date)
        }
        val distinctDates: List<String> = dates.distinct()
        for (date in distinctDates) {
            val schedule =
                DaySchedule(
                    date,
                    ArrayList()
                )
            schedules.add(schedule)
        }
        for (i in schedules.indices) {
            for (j in historicalDecisions.indices) {
                if (historicalDecisions[j].date == schedules[i].date) {
                    schedules[i].tempScheduleBeanList.add(historicalDecisions[j])
                }
            }
        }
        return schedules
    }

}
