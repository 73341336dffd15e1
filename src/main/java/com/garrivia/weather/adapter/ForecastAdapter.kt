/*
 * Binds each DailyForecast to an item_forecast row in convert, which BaseQuickAdapter calls for
 * every row it binds.
 */
package com.garrivia.weather.adapter

import app.common.util.ColorUtils
import app.common.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import com.weather.model.bean.DailyForecast

/**
 * A list of days, one row each: date, weather, temperatures and wind.
 */
class ForecastAdapter : BaseQuickAdapter<DailyForecast, BaseViewHolder>(R.layout.item_forecast) {
    override fun convert(holder: BaseViewHolder, item: DailyForecast) {
        // predictDate must be in yyyy-MM-dd form; only the month and day are shown, each as two
        // digits followed by 月 and 日.
        holder.setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.parseDate(item.predictDate, "yyyy-MM-dd"), "MM月dd日"))
        // conditionIdDay must be non-null and numeric, because the !! and toInt throw otherwise.
        holder.setImageResource(R.id.iv_icon, ColorUtils.getWeatherIcon(item.conditionIdDay!!.toInt()))
        holder.setText(R.id.tv_condition, item.conditionDay)
        // The range is shown as night then day; e.g. 12 and 20 give 12~20°.
        holder.setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
        holder.setText(R.id.tv_wind, "${item.windDirDay} ${item.windLevelDay}级")
    }
}
