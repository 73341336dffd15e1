/*
 * Handles the air quality search click: it checks the query field, shows a full-screen ad, then
 * queries the fragment by city.
 */
package com.nortaren.kkksja.airquality

import android.widget.EditText
import app.core.util.loadFullAd
import app.common.util.ClickBinder
import app.common.util.ToastUtils
import com.rh.weather.yunxing.R

class SearchClickListener(private val fragment: AirQualityFragment) : ClickBinder.OnClickAction {
    override fun perform() {
        val content = fragment.requireView().findViewById<EditText>(R.id.et_query_content).text.toString()
        // Blank or whitespace-only input only shows a toast, and no ad is loaded.
        if (content.trim().isEmpty()) {
            ToastUtils.showToast("请输入查询城市")
            return
        }
        val fragmentActivity = fragment.requireActivity()
        fragmentActivity.loadFullAd {
            // The field is read again here, so the query uses its text when the ad callback runs.
            val city = fragment.requireView().findViewById<EditText>(R.id.et_query_content).text.toString()
            fragment.queryAirByCity(city.trim())
        }
    }
}
