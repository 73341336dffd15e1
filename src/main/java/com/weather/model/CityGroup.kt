/*
 * Region subtype holding a mutable list of AreaNode entries, null until set.
 */
package com.weather.model

class CityGroup : Region() {
    var cityList: MutableList<AreaNode>? = null
}
