/*
 * Describes a city for the picker and the weather display, carrying its location names, code,
 * current weather text and flags marking the located, default and currently shown city. It is
 * Serializable and gives the picker its pinyin string as the index key.
 */
package com.weather.model

import app.common.util.PickerItem
import java.io.Serializable

class CityInfo(city: String = "", code: String = "") : PickerItem, Serializable {
    var province: String? = ""

    var city: String? = city
        get() = field

    var district: String = ""

    var code: String? = code
        get() = field

    var cityId = 0

    var weatherRange: String? = ""

    // 温度值
    var tem: String? = ""
        get() = field

    // 天气状态描述，雷阵雨、阵雨、晴等
    var weatherStatus: String? = ""
    var airStr: String? = ""

    var address: String? = null

    //是否是定位
    var isLocation: Boolean = false
    //是否为默认城市
    var isDefault: Boolean = false
    //是否为当前显示城市
    var isCurrentShow: Boolean = false

    var type = 0

    var airQuality = 0

    var iconId = 0

    /**
     * An item left with the empty default pinyin gives an empty index key.
     */
    override fun getItemForIndex(): String = pinyin

    /**
     * Calls toString on the nullable city, so a null city yields the text "null".
     */
    fun getDisplayInfo(): String = city.toString()

    var pinyin: String = ""
}
