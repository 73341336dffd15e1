/*
 * Forecast date string paired with a selection flag that starts false.
 */
package com.weather.model

class PredictDateItem {
    var predictDate: String? = null
    var isSelect = false
}
