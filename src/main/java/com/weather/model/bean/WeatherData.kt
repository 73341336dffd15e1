/*
 * WeatherFragment reads only mojiData; when mojiData is null, it shows its error toast.
 */
package com.weather.model.bean

/**
 * The server's weather for one city: the provider that answered ("moji" fills the pages) and its data.
 */
class WeatherData {
    var weatherProvider: String? = null
    var mojiData: MojiData? = null
}
