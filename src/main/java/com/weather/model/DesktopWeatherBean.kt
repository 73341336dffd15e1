/*
 * Pairs one ConditionBean with a mutable list of ForecastBean entries, both null until set.
 */
package com.weather.model

class DesktopWeatherBean {
    var condition: ConditionBean? = null
    var forecast: MutableList<ForecastBean>? = null
    /**
     * Null parts print as "null"; the list prints through its own toString.
     */
    override fun toString(): String {
        return "DesktopWeatherBean(" +
                "condition=" +
                "$condition" +
                ", forecast=" +
                "$forecast)"
    }
}
