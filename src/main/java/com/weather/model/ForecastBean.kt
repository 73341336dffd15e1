/*
 * One forecast entry of icon number, time text and temperature text, with a toString that lists
 * all three.
 */
package com.weather.model

class ForecastBean {
    var weatherIcon = 0

    var time: String? = ""

    var temp: String? = ""
    override fun toString(): String {
        return "ForecastBean(weatherIcon=" +
                "$weatherIcon" +
                ", time=" +
                "$time" +
                ", temp=" +
                "$temp)"
    }

}
