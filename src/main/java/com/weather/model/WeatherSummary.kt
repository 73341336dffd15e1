/*
 * Collects display strings for weather, air quality, wind, temperature and temperature range,
 * alongside the input content and an icon id; every field is nullable and starts as null.
 */
package com.weather.model

class WeatherSummary {
    /**
     * 输入的内容
     */
    var inputContent: String? = null

    /**
     * 天气显示字符串
     */
    var weatherStr: String? = null

    /**
     * 空气质量显示字符串
     */
    var airStr: String? = null

    /**
     * 风向显示字符串
     */
    var windStr: String? = null

    /**
     * 温度显示字符串
     */
    var tem: String? = null

    /**
     * 温度范围显示字符串
     */
    var temRange: String? = null

    /**
     * 根据天气情况的图标id
     */
    var iconId: Int? = null

}
