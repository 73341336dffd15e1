package com.weather.model

/**
 * One pollutant of a city's air: its Chinese [type] (细颗粒物…), its short [name] (PM2.5…) and its
 * concentration [value].
 */
class AirIndex(var type: String? = null, var name: String? = null, var value: Int = 0)
