/*
 * Holds one time point's weather readings, together with the temperatures before and after it, for
 * display in a WeatherItemView; every field is mutable and starts at zero or null.
 */
package com.weather.model

import com.weatherapp.ui.widget.WeatherItemView

class WeatherDetail{
    /**
     * Link to the view showing this entry, null until assigned.
     */
    var view: WeatherItemView? = null

    /**
     * 气温
     */
    var tem = 0.0

    /**
     * 前一气温
     */
    var lastTem = 0.0

    /**
     * 后一气温
     */
    var nextTem = 0.0

    /**
     * 记录时间
     */
    var time: String? = null

    /**
     * 类型
     */
    var type = 0

    /**
     * 风向
     */
    var windDirection: String? = null

    /**
     * 风速
     */
    var windLevel: String? = null

    /**
     * 天气
     */
    var weather: String? = null

    /**
     * 湿度
     */
    var humidity: String? = null

    /**
     * 天气图标
     */
    var weatherIcon = 0
}
