/*
 * Every field is a string as the server sends it; the charts parse tempDay, tempNight and pop as
 * integers. Being Comparable lets a list of days be sorted into date order.
 */
package com.weather.model.bean

/**
 * One day of the forecast. predictDate is "yyyy-MM-dd" and orders the days; the rise and set times are
 * "yyyy-MM-dd HH:mm:ss"; pop is the chance of rain in percent. selected marks the day a list shows.
 */
class DailyForecast : Comparable<DailyForecast> {
    var predictDate: String? = null
    var conditionDay: String? = null
    var conditionIdDay: String? = null
    var tempDay: String? = null
    var tempNight: String? = null
    var windDirDay: String? = null
    var windLevelDay: String? = null
    var humidity: String? = null
    var pop: String? = null
    var sunrise: String? = null
    var sunset: String? = null
    var moonrise: String? = null
    var moonset: String? = null
    var moonphase: String? = null
    var selected = false

    /**
     * Because yyyy-MM-dd is fixed-width, string order is date order. A null date compares as an
     * empty string and so sorts first.
     */
    override fun compareTo(other: DailyForecast): Int = (predictDate ?: "").compareTo(other.predictDate ?: "")
}
