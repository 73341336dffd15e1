/*
 * Location result holding nullable coordinates, province, city, district, city code and point of
 * interest, plus an integer state.
 */
package com.weather.model

class GeoLocation {

    var latitude //纬度
            : Double? = null

    var longitude //经度
            : Double? = null

    var province //省
            : String? = null

    var city //市
            : String? = null

    var district //区
            : String? = null

    var code //城市code
            : String? = null

    var aoiName //兴趣点
            : String? = null

    /**
     * State is nullable but starts at 0 rather than null.
     */
    var state: Int? = 0
}
