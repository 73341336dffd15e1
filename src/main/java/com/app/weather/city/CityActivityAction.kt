package com.app.weather.city

import android.content.Intent
import app.base.util.ClickBinder
import app.core.util.ModifyDecidingDialog

class CityActivityAction(private val fragment: WeatherHomeFragment) : ClickBinder.OnClickAction {

    override fun perform() {
        // The detail screen is started only inside the showInterstitial callback, not directly
        // from perform.
        ModifyDecidingDialog.showInterstitial(fragment.requireActivity()) {
            val intent = Intent(fragment.requireActivity(), WeatherDetailActivity::class.java)
            intent.putExtra("city", fragment.getCity())
            fragment.startActivity(intent)
        }
    }
}
