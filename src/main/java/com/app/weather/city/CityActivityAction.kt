/*
 * Click action that shows an interstitial and then opens WeatherDetailActivity, passing the
 * fragment's current city as the "city" extra.
 */
package com.app.weather.city

import android.content.Intent
import app.common.util.ClickBinder
import app.core.util.showInterstitial
import com.weather.main.home.WeatherFragment as WeatherHomeFragment

class CityActivityAction(private val fragment: WeatherHomeFragment) : ClickBinder.OnClickAction {

    override fun perform() {
        // The launch sits inside the callback, so the detail screen opens only when
        // showInterstitial invokes it.
        fragment.requireActivity().showInterstitial {
            val intent = Intent(fragment.requireActivity(), WeatherDetailActivity::class.java)
            intent.putExtra("city", fragment.getCity())
            fragment.startActivity(intent)
        }
    }
}
