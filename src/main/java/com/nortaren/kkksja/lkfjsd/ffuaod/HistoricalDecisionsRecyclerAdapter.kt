/*
 * Binds each stored CalendarEvent to a row; saveResult in the turntable fills title with the
 * wheel's title and content with the option it landed on.
 */
package com.nortaren.kkksja.lkfjsd.ffuaod

import android.app.Activity
import app.data.model.CalendarEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R

/**
 * The decisions of one day: the time, the wheel's title and the option it landed on.
 */
class HistoricalDecisionsRecyclerAdapter(private val hostActivity: Activity) :
    BaseQuickAdapter<CalendarEvent, BaseViewHolder>(R.layout.item_historical_decisions_view) {

    override fun convert(holder: BaseViewHolder, item: CalendarEvent) {
        // The hour and minute are zero-padded to two digits; e.g. 9 and 5 show as 09:05.
        holder.setText(R.id.tv_decision_time, String.format("%02d:%02d", item.beginHour, item.beginMinute))
        holder.setText(R.id.tv_decision_title, item.title)
        holder.setText(R.id.tv_decision_content, item.content)
    }
}
