package com.weather.model

/**
 * The base of the area tree's nodes (AreaNode, CityGroup).
 */
open class Region
