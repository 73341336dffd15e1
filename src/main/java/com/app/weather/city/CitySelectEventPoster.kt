/*
 * Runnable that posts a CitySelectEvent with code 1 and tag "city_select" to the default EventBus.
 */
package com.app.weather.city

import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus

object CitySelectEventPoster : Runnable {
    override fun run() {
        EventBus.getDefault().post(CitySelectEvent(1, "city_select"))
    }
}
