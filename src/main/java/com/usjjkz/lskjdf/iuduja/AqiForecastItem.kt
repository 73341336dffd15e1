package com.usjjkz.lskjdf.iuduja

/**
 * The air-quality index forecast for one day ([date] as yyyy-MM-dd).
 */
class AqiForecastItem(var date: String? = null, var value: Int = 0)
