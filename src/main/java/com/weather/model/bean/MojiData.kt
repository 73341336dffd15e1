/*
 * MojiData groups the three parts of a city's weather. WeatherFragment needs condition and at
 * least two forecast days before it shows anything.
 */
package com.weather.model.bean

/**
 * One city's weather: the conditions now, the days from yesterday on, and the life indices by date.
 */
class MojiData {
    var condition: Condition? = null
    var forecast: List<DailyForecast>? = null
    /**
     * Each key is a date, mapped to that day's list of indices.
     */
    var liveIndex: Map<String, MutableList<LiveIndex>>? = null
}

/**
 * The conditions now; times are "yyyy-MM-dd HH:mm:ss".
 */
class Condition {
    var condition: String? = null
    /**
     * A numeric string; WeatherFragment parses it as an integer to pick the weather icon.
     */
    var conditionId: String? = null
    var temp: String? = null
    var humidity: String? = null
    var windDir: String? = null
    var windLevel: String? = null
    var uvi: String? = null
    var sunRise: String? = null
    var sunSet: String? = null
    var updatetime: String? = null
}

/**
 * One life index (code 21 is the ultraviolet one) and its status text.
 */
class LiveIndex {
    var code: Int = 0
    var status: String? = null
}
