/*
 * Both methods end in AllCitySearchActivity.start with the same type; openSearch simply calls
 * navigate.
 */
package com.nortaren.weather.nav

import android.app.Activity

/**
 * Opens the city search; [type] as AllCitySearchActivity takes it (0 from city selection, 1 to add a city).
 */
object SearchRouter {
    fun navigate(activity: Activity, type: Int) = AllCitySearchActivity.start(activity, type)

    fun openSearch(activity: Activity, type: Int) = navigate(activity, type)
}
