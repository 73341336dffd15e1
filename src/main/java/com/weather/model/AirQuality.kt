package com.weather.model

import com.usjjkz.lskjdf.iuduja.AqiForecastItem

/**
 * The air of one city, as the server answers it: the index (0 to 500), its band, the pollutants and
 * the index forecast of the coming days.
 */
class AirQuality(
    var city: String? = null,
    var aqi: Int = 0,
    var level: String? = null,
    var pollutants: List<AirIndex> = emptyList(),
    var forecast: ArrayList<AqiForecastItem> = ArrayList()
)
