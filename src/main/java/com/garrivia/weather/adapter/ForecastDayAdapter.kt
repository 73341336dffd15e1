/*
 * Binds each DailyForecast to a column of item_forecast_day. The selected look comes only from
 * each item's selected flag, so a selection change shows only after the items are updated and the
 * adapter rebinds them.
 */
package com.garrivia.weather.adapter

import app.common.util.ColorUtils
import app.common.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbenex.widget.HDUFKBX
import com.rh.weather.yunxing.R
import com.weather.model.bean.DailyForecast

/**
 * The strip of days of the weather detail, one column each (date, weather, temperatures); the selected
 * day is marked.
 */
class ForecastDayAdapter : BaseQuickAdapter<DailyForecast, BaseViewHolder>(R.layout.item_forecast_day) {
    override fun convert(holder: BaseViewHolder, item: DailyForecast) {
        // This takes the same yyyy-MM-dd input as the row list but shows it as MM/dd.
        holder.setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.parseDate(item.predictDate, "yyyy-MM-dd"), "MM/dd"))
        holder.setImageResource(R.id.iv_icon, ColorUtils.getWeatherIcon(item.conditionIdDay!!.toInt()))
        holder.setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
        // Both the marker view and the whole column follow item.selected, so any selected-state
        // drawables on the item change along with the marker.
        holder.getView<HDUFKBX>(R.id.v_marker).setSelect(item.selected)
        holder.itemView.isSelected = item.selected
    }
}
