package com.weather.model

/**
 * EventBus event: the city to show ([cityId], -1 for none in particular) and why ([tag]).
 */
data class CitySelectEvent(val cityId: Int, val tag: String)
