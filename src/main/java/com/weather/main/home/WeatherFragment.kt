/*
 * The city comes from initData or from onCitySelect. requestWeather sends its names to the view
 * model, and the observer checks the answer before showWeather fills the views. showWeather also
 * writes a summary back into the saved city list. The EventBus registration spans the fragment's
 * whole life, not just its view's.
 */
package com.weather.main.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import app.common.util.CityManager
import app.common.util.ClickBinder
import app.common.util.ColorUtils
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.common.util.getMoistureLevelText
import com.app.weather.city.CityActivityAction
import com.garrivia.weather.adapter.ForecastAdapter
import com.mirero.weather.WeatherViewModel
import com.nortaren.weather.base.BaseVmFragment
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import com.weather.model.bean.Condition
import com.weather.model.bean.DailyForecast
import com.weather.model.bean.WeatherData
import kotlinx.android.synthetic.main.fragment_weather.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Tab 1 of the main screen: the weather of the city shown (the default saved city, or the saved city a
 * CitySelectEvent names): conditions, temperature range, wind and humidity, the coming days, and the
 * sun and moon. The city's name opens the main screen's city drawer; 详情 opens the city's detail.
 */
class WeatherFragment : BaseVmFragment<WeatherViewModel>() {
    /**
     * This stays null when there are no saved cities; requestWeather then does nothing.
     */
    private var city: CityInfo? = null
    private val forecastAdapter = ForecastAdapter()

    fun getCity(): CityInfo? = city

    override fun getLayoutId(): Int = R.layout.fragment_weather

    override fun createViewModel(): WeatherViewModel = getViewModel(clazz = WeatherViewModel::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means events also arrive while the view is gone; onCitySelect
        // checks for that case.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView() {
        DetailsPresenter.bindLayout(requireActivity(), rl_top)
        recycler_days.adapter = forecastAdapter
        ClickBinder.bindClick(tv_detail, CityActivityAction(this))
        // The main screen holds this tab in its city drawer's layout.
        ClickBinder.bindClick(tv_city) {
            // Walks up from this tab's view, parent by parent, to the first DrawerLayout. If there
            // is none, the tap does nothing.
            generateSequence(view?.parent) { it.parent }.filterIsInstance<DrawerLayout>().firstOrNull()?.openDrawer(Gravity.START)
        }
    }

    override fun initData() {
        // A city already set, for example by an earlier event, is kept rather than replaced by the
        // default.
        if (city == null) city = defaultCity()
        requestWeather()
    }

    /** Shows the saved city the event names; one that isn't saved (-1 after a change) gives the default city. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCitySelect(event: CitySelectEvent) {
        city = CityManager.getCityList().find { it.cityId == event.cityId } ?: defaultCity()
        // Without a view, tv_city can't be set. Only the city is stored, and the request waits for
        // initData.
        if (view != null) requestWeather()
    }

    private fun defaultCity(): CityInfo? {
        val cities = CityManager.getCityList()
        // The city marked as default comes first. Failing that it is the first saved city, or null
        // when the list is empty.
        return cities.find { it.isDefault } ?: cities.firstOrNull()
    }

    private fun requestWeather() {
        // The local copy lets the code below use a non-null city even though the field may change.
        val city = city ?: return
        tv_city.text = if (city.district.isNotEmpty()) city.district else city.city
        val headers: MutableMap<String, Any> = mutableMapOf("Content-Type" to "application/x-www-form-urlencoded")
        val parameters: MutableMap<String, Any> =
            mutableMapOf("province" to (city.province ?: ""), "city" to (city.city ?: ""), "area" to city.district)
        mViewModel.getWeatherInfo(headers, parameters)
    }

    override fun observeViewModel() {
        mViewModel.weatherData.observe(viewLifecycleOwner, Observer {
            val mojiData = (it as? WeatherData)?.mojiData
            val condition = mojiData?.condition
            val forecast = mojiData?.forecast
            // At least two days are needed, because showWeather reads forecast[1] as today.
            if (condition == null || forecast == null || forecast.size < 2) {
                ToastUtils.showToast("服务异常，请稍后重试")
                return@Observer
            }
            showWeather(condition, forecast)
        })
    }

    /** The days start yesterday, so the second is today. */
    @SuppressLint("SetTextI18n")
    private fun showWeather(condition: Condition, forecast: List<DailyForecast>) {
        val today = forecast[1]
        // For example, a night of 12 and a day of 25 give "12~25°".
        val range = "${today.tempNight}~${today.tempDay}°"
        iv_weather.setImageResource(ColorUtils.getWeatherIcon(condition.conditionId!!.toInt()))
        tv_temp.text = "${condition.temp}°"
        tv_condition.text = condition.condition
        tv_temp_range.text = range
        tv_wind.text = "${condition.windDir} ${condition.windLevel}级"
        // humidity must be an integer string; its value picks the level text shown after the
        // percentage.
        tv_humidity.text = "湿度 ${condition.humidity}% ${getMoistureLevelText(condition.humidity!!.toInt())}"
        // Dropping the first day, yesterday, makes the list start today.
        forecastAdapter.setList(forecast.drop(1))
        sun_moon_view.setMoonSun(today)
        // The city drawer shows each saved city's weather as last seen here.
        val cities = CityManager.getCityList()
        // A saved city matches only when both cityId and code agree. Its fields then take today's
        // values, which the drawer shows.
        cities.find { it.cityId == city?.cityId && it.code == city?.code }?.apply {
            tem = condition.temp
            weatherStatus = condition.condition
            weatherRange = range
            iconId = condition.conditionId!!.toInt()
        }
        CityManager.saveCities(cities)
    }
}
