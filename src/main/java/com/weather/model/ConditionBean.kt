/*
 * Current conditions snapshot: icon number, address, temperature, weather text, time and whether
 * it comes from the device location.
 */
package com.weather.model

class ConditionBean {
    var weatherIcon = 0
    var address: String? = ""
    var temp: String? = ""
    var weatherText: String? = ""
    var time: String? = ""
    var isLocation: Boolean? = false
    /**
     * Starts with address and leaves out isLocation, so two beans that differ only in that flag
     * print the same.
     */
    override fun toString(): String {
        return "ConditionBean(address=" +
                "$address" +
                ", weatherIcon=" +
                "$weatherIcon" +
                ", temp=" +
                "$temp" +
                ", weatherText=" +
                "$weatherText" +
                ", time=" +
                "$time)"
    }

}
