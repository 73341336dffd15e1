/*
 * Posts a CitySelectEvent with id -1 and tag "city_location" on the default EventBus.
 */
package com.nortaren.kkksja.airquality

import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus

object PostCityLocationTask : Runnable {
    override fun run() {
        EventBus.getDefault().post(CitySelectEvent(-1, "city_location"))
    }
}
