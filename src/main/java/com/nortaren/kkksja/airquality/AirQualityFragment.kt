/*
 * Shows the air quality of one city. initView registers for CitySelectEvent and wires the buttons,
 * and initData picks the saved default city. queryAirByCity fetches the data from the server and
 * passes a good result to showAir, which fills the header, the pollutant tiles and the forecast
 * chart. The EventBus registration made in initView is released in onDestroyView, so each created
 * view pairs with one unregister.
 */
package com.nortaren.kkksja.airquality

import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.common.util.CityManager
import app.common.util.ClickBinder
import app.common.util.ColorUtils
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.network.api.ApiClient
import com.nortaren.weather.base.BaseFragment
import com.rh.weather.yunxing.R
import com.weather.model.AirQuality
import com.weather.model.CitySelectEvent
import kotlinx.android.synthetic.main.fragment_air_quality.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

/**
 * Tab three of the main screen: the air of the current city, or of a city searched for.
 */
class AirQualityFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_air_quality

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from reaching a fragment without a view, where
        // queryAirByCity's viewLifecycleOwner would throw.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // This pairs with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without one.
        EventBus.getDefault().register(this)
        DetailsPresenter.bindLayout(requireActivity(), ll_air_top)
        ClickBinder.bindClick(tv_search, SearchClickListener(this))
        tv_location.setOnClickListener { PostCityLocationTask.run() }
        tv_aqi_index.setOnClickListener { startActivity(Intent(requireContext(), AqiIndexActivity::class.java)) }
    }

    override fun initData() {
        // The current city: the default one of the saved cities, else the first.
        val cities = CityManager.getCityList()
        (cities.find { it.isDefault } ?: cities.firstOrNull())?.city?.let { queryAirByCity(it) }
    }

    /** A city chosen elsewhere (the drawer, the city list) or the located one becomes this tab's city. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCitySelect(event: CitySelectEvent) {
        val cities = CityManager.getCityList()
        // The tag "city_location" selects the located city; every other event is matched against
        // the saved cities by cityId.
        val city = if (event.tag == "city_location") cities.find { it.isLocation } else cities.find { it.cityId == event.cityId }
        // If no saved city matches, this falls back to the default city, as on first load.
        city?.city?.let { queryAirByCity(it) } ?: initData()
    }

    fun queryAirByCity(city: String) {
        // The launch uses the view's lifecycle scope, so destroying the view cancels the request
        // and showAir does not run without views.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = ApiClient(2).createService().getAirQuality(city)
                val air = response.data
                // A code other than 200, or missing data, shows the server's message instead of
                // the air data.
                if (response.code == 200 && air != null) showAir(air) else ToastUtils.showToast(response.message)
            } catch (e: IOException) {
                ToastUtils.showToast("网络异常，请稍后重试")
            }
        }
    }

    private fun showAir(air: AirQuality) {
        tv_city.text = air.city
        tv_aqi.text = air.aqi.toString()
        tv_aqi_level.text = air.level
        tv_aqi_level.setTextColor(ColorUtils.getColorForValue(air.aqi))
        // The row is cleared first, so a new query replaces the pollutant tiles instead of adding
        // to them.
        ll_pollutants.removeAllViews()
        for (pollutant in air.pollutants) {
            val item = TextView(requireContext())
            item.text = "${pollutant.value}\n${pollutant.name}"
            item.gravity = Gravity.CENTER
            item.setOnClickListener { AirDetailActivity.start(requireContext(), pollutant) }
            // A width of 0 with weight 1 gives every pollutant an equal share of the row; e.g.
            // four pollutants take a quarter each.
            ll_pollutants.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        chart_forecast.setData(air.forecast)
    }
}
