/*
 * Shows one row per DaySchedule, labelled "今日" when its date matches today and otherwise with its
 * own date string. Each row holds a nested list of events sorted so the latest begin time comes
 * first. Every bind creates a fresh HistoricalDecisionsRecyclerAdapter for that row and stores it
 * in innerAdapter, so the field points at whichever row was bound last.
 */
package com.nortaren.kkksja.lkfjsd.ffuaod

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import app.common.util.DecisionMetrics
import app.data.model.DaySchedule
import com.rh.weather.yunxing.R

class HistoricalDecisionsAdapter(private val hostActivity: Activity) : BaseQuickAdapter<DaySchedule, BaseViewHolder>(R.layout.item_group_today_decisions_view) {

    /**
     * Read once when the adapter is created and not refreshed later.
     */
    var today = DecisionMetrics.getTodayDate()

    private var timeFormat = SimpleDateFormat("HH:mm:ss")
    override fun convert(holder: BaseViewHolder, item: DaySchedule) {
        // Today's three parts are joined with dashes, and the match is exact string equality, so
        // item.date must be written in that same form.
        if (item.date == "${today[0]}-${today[1]}-${today[2]}") {
            holder.setText(R.id.tvDate, "今日")
        } else{
            holder.setText(R.id.tvDate, item.date)
        }

        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        innerAdapter = HistoricalDecisionsRecyclerAdapter(hostActivity)
        recyclerView.adapter = innerAdapter
        val events = item.tempScheduleBeanList

        // Sorts the item's own list in place. Comparing timeB to timeA puts later times first, so
        // 14:05:00 comes before 09:30:00.
        events.sortWith { a, b ->
            val timeA = timeFormat.parse("${a?.beginHour}:${a.beginMinute}:${a.beginSecond}")
            val timeB = timeFormat.parse("${b?.beginHour}:${b.beginMinute}:${b.beginSecond}")
            // Equal times compare as 0, so the sort keeps their order.
            compareValues(timeB, timeA)
        }
        innerAdapter?.setList(events)
    }

    var innerAdapter: HistoricalDecisionsRecyclerAdapter? = null

    fun getActivity(): Activity {
        return hostActivity
    }
}
