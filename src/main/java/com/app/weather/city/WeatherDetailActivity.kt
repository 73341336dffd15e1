/*
 * Shows weather details for the CityInfo passed in the launching intent under "city". initParams
 * reads the city, wires the retry and back buttons and calls refreshPage. refreshPage checks
 * connectivity, sets the title and calls requestWeather, and the response comes back through the
 * view model's weatherData to observeViewModel. For a "moji" response the header is filled from
 * the second forecast entry and the current condition; the day list, the cooling and rain
 * summaries and the date line are then built from the same forecast. Tapping a day rebinds the
 * header through bindDayWeather, and tapping a summary opens CityForecastActivity with the
 * matching days.
 */
package com.app.weather.city

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.core.util.showInterstitial
import com.nortaren.weather.base.BaseVmActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.common.utils.ShownDate
import app.common.util.ClickBinder
import app.common.util.ColorUtils
import app.common.util.DateUtils
import app.common.util.DetailsPresenter
import com.rh.weather.yunxing.util.isInternetAvailable
import app.common.util.ToastUtils
import com.rh.weather.yunxing.R
import com.garrivia.weather.adapter.ForecastDayAdapter
import com.mirero.weather.WeatherViewModel
import com.weather.model.CityInfo
import com.weather.model.bean.DailyForecast
import com.weather.model.bean.MojiData
import com.weather.model.bean.WeatherData
import kotlinx.android.synthetic.main.activity_weather_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WeatherDetailActivity : BaseVmActivity<WeatherViewModel>() {

    /**
     * Backing list for the day list adapter; each response clears and refills it, so it holds only
     * the latest forecast.
     */
    private val forecastList: MutableList<DailyForecast> = mutableListOf()
    private var city: CityInfo? = null//城市
    private var mojiData: MojiData? = null
    override fun getLayoutId(): Int = R.layout.activity_weather_detail
    override fun createViewModel(): WeatherViewModel {
        return getViewModel(clazz = WeatherViewModel::class)
    }

    override fun initParams(extras: Bundle?) {
        // Must run before refreshPage, because refreshPage does nothing beyond the connectivity
        // check while city is null; a missing extra leaves city null.
        city = intent.getSerializableExtra("city") as CityInfo?
        DetailsPresenter.bindLayout(this, rl_title)
        refreshPage()
        // Retry reruns the whole connectivity check and request, so it also recovers the page once
        // the network is back.
        ClickBinder.bindClick(tv_try_again, object : ClickBinder.OnClickAction {
            override fun perform() {
                refreshPage()
            }
        })

        ClickBinder.bindClick(ibn_back, object : ClickBinder.OnClickAction {
            override fun perform() {
                finish()
            }
        })
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        // The emitted value is untyped: an Exception means the request failed, a WeatherData
        // carries the result, and any other value is ignored.
        viewModel.weatherData.observe(
            this,
            Observer {
                if (it == null) return@Observer
                try {
                    when (it) {
                        is Exception -> {
                            ToastUtils.showToast("服务异常，请稍后重试")
                            return@Observer
                        }

                        is WeatherData -> {
                            // Only the "moji" provider updates the views; any other provider value
                            // leaves the page unchanged.
                            when (it.weatherProvider) {
                                "hf" -> {
                                }

                                "moji" -> {
                                    // A moji response without data stops here and keeps whatever
                                    // the page showed before.
                                    val mojiData = it.mojiData ?: return@Observer
                                    this.mojiData = it.mojiData
                                    val forecast = mojiData.forecast
                                    val condition = mojiData.condition
                                    val liveIndex = mojiData.liveIndex
                                    // The header uses index 1 of the forecast. A forecast with
                                    // fewer than two entries, or a null field read with !!,
                                    // throws, and the catch below reports it as a service error
                                    // toast.
                                    tv_condition.text = forecast!![1].conditionDay
                                    iv_now_weather.setImageResource(
                                        ColorUtils.getWeatherIcon(
                                            forecast[1].conditionIdDay!!.toInt()
                                        )
                                    )
                                    // Shows the lower and then the higher of the night and day
                                    // temperatures. For example, tempDay 25 and tempNight 18 give
                                    // "18~25°", whichever of the two is larger.
                                    tv_temp.text =
                                        "${forecast[1].tempNight!!.toInt().coerceAtMost(forecast[1].tempDay!!.toInt())}~${forecast[1].tempNight!!.toInt().coerceAtLeast(forecast[1].tempDay!!.toInt())}°"
                                    tv_wind_level.text = "${condition!!.windLevel}级"
                                    tv_wind_dir.text = "${condition.windDir}"
                                    tv_humidity.text = condition.humidity + "%"
                                    // Sunrise and sunset arrive as full date-time strings and are
                                    // reformatted to hours and minutes only.
                                    tv_sunrise_time.text =
                                        DateUtils.dateToStr(
                                            DateUtils.parseDate(
                                                condition.sunRise,
                                                "yyyy-MM-dd HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    tv_sunset_time.text = DateUtils.dateToStr(
                                        DateUtils.parseDate(
                                            condition.sunSet,
                                            "yyyy-MM-dd HH:mm:ss"
                                        ), "HH:mm"
                                    )
                                    tv_pressure.text = forecast[1].moonphase?.let { ColorUtils.getMoonPhaseText(it) }

                                    //指数
                                    val uvStatus = liveIndex?.run {
                                        // Collects the status of live index entries with code 21
                                        // across every group in the map. If several entries match,
                                        // the last one visited wins; an empty map yields an empty
                                        // result, and a null map yields null.
                                        var uvStatus: CharSequence = ""
                                        if (isNotEmpty()) {
                                            for ((_, mutableList) in this) {
                                                if (mutableList.isNotEmpty()) {
                                                    mutableList.forEach { it ->
                                                        if (it.code == 21) {
                                                            uvStatus = it.status!!
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        uvStatus
                                    }

                                    val uvText =
                                        if (uvStatus == null || uvStatus.isEmpty()) "${condition.uvi}级" else ""


                                    tv_uvi.text = "${forecast[1].tempNight}°"


                                    // showForecastList runs first and selects the first sorted
                                    // day. With an empty forecast it throws before the charts and
                                    // the date are touched.
                                    showForecastList(forecast)

                                    showTempChart(forecast)
                                    showRainDays(forecast)
                                    showDate(condition.updatetime)
                                }
                            }


                        }
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or binding above gets the same toast as a failed
                    // request, and views set before the failure keep their new values.
                    ToastUtils.showToast("服务异常，请稍后重试")
                }

            }
        )
    }

    /**
     * Parses updateTime with pattern, which defaults to a full date-time; bindDayWeather passes a
     * date-only pattern for predictDate instead.
     */
    @SuppressLint("SetTextI18n")
    private fun showDate(updateTime: String?, pattern: String = "yyyy-MM-dd HH:mm:ss") {
        // 解析日期字符串并拆分出年月日
        val date = DateUtils.parseDate(updateTime, pattern)
        // splitYmd's three parts are taken as year, month and day, in that order, for both the
        // labels and ShownDate.
        val (year, month, day) = DateUtils.splitYmd(date)
        // Every showDate call also pushes its date to ShownDate, so tapping a day
        // replaces the update date there too.
        ShownDate.setDate(year, month, day)
        tv_month.text = "${year}年${month}月"
        tv_day_date.text = "${month}月${day}日"
    }

    private fun showForecastList(forecast: List<DailyForecast>) {
        if (forecastList.isNotEmpty())
            forecastList.clear()
        forecastList.addAll(forecast)
        // Sorting uses DailyForecast's own ordering, so index 0 is the first day in that order and
        // starts out selected. An empty list throws on the next line.
        forecastList.sort()
        forecastList[0].selected = true
        // A fresh adapter and click listener are created on every response, replacing the ones
        // from the previous response.
        val forecastAdapter = ForecastDayAdapter()
        recyclerView.adapter = forecastAdapter
        forecastAdapter.setList(forecastList)

        // 设置点击事件监听器
        forecastAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The selection change and the header rebinding run only as the block given to
                // showInterstitial.
                this@WeatherDetailActivity.showInterstitial {
                    // 获取之前选中的数据项，取消选中状态
                    adapter.data.forEach { item ->
                        (item as DailyForecast).selected = false
                    }
                    (adapter.data[position] as DailyForecast).selected = true
                    val dailyForecast = adapter.getItem(position) as DailyForecast
                    bindDayWeather(dailyForecast)
                    // All flags are cleared before the tapped one is set, so exactly one day stays
                    // selected. A full redraw is used because the old highlight may be in any row.
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun bindDayWeather(dailyForecast: DailyForecast) {
        // tempDay, tempNight and conditionIdDay must be non-null numeric strings; this runs from a
        // click, outside the observer's try block.
        val dayTemp = dailyForecast.tempDay!!.toInt()
        val nightTemp = dailyForecast.tempNight!!.toInt()
        tv_temp.text = "${dayTemp.coerceAtMost(nightTemp)}~${
            dayTemp.coerceAtLeast(nightTemp)
        }°"
        // The date line and ShownDate now follow the tapped day rather than the update time, and
        // predictDate is parsed as a date only.
        showDate(dailyForecast.predictDate, "yyyy-MM-dd")
        tv_condition.text = dailyForecast.conditionDay
        iv_now_weather.setImageResource(ColorUtils.getWeatherIcon(dailyForecast.conditionIdDay!!.toInt()))
        tv_wind_level.text = dailyForecast.windLevelDay + "级"
        tv_wind_dir.text = dailyForecast.windDirDay
        tv_humidity.text = dailyForecast.humidity + "%"
        tv_sunrise_time.text =
            DateUtils.dateToStr(
                DateUtils.parseDate(
                    dailyForecast.sunrise,
                    "yyyy-MM-dd HH:mm:ss"
                ), "HH:mm"
            )
        tv_sunset_time.text = DateUtils.dateToStr(
            DateUtils.parseDate(
                dailyForecast.sunset,
                "yyyy-MM-dd HH:mm:ss"
            ), "HH:mm"
        )

        tv_uvi.text = "${dailyForecast.tempNight}°"
        tv_pressure.text = dailyForecast.moonphase?.let { ColorUtils.getMoonPhaseText(it) }

    }

    private fun refreshPage() {
        // When offline, the content is hidden and the retry panel is shown. When online with a
        // null city, nothing on the page changes.
        if (isInternetAvailable()) {
            city?.run {
                // Picks the most specific non-empty name: district, then city, then province, and
                // otherwise an empty title.
                tv_title.text =
                    if (!district.isNullOrEmpty()) district
                    else if (!city.isNullOrEmpty()) city
                    else province ?: ""
                sl_suc.visibility = View.VISIBLE
                rl_network_fail.visibility = View.GONE
                requestWeather()
            }
        } else {
            sl_suc.visibility = View.GONE
            rl_network_fail.visibility = View.VISIBLE
            ToastUtils.showToast("网络不可用")
        }

    }

    private fun requestWeather() {
        val headers: MutableMap<String, Any> = mutableMapOf()
        // Parameters are sent form-encoded, and null parts of the city are sent as empty strings
        // rather than left out.
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        // 请求参数map
        val parameters: MutableMap<String, Any> = mutableMapOf()
        parameters["province"] = city!!.province ?: ""
        parameters["city"] = city!!.city ?: ""
        parameters["area"] = city!!.district ?: ""
        // Nothing is returned here; the page updates only when weatherData emits, as handled in
        // observeViewModel.
        viewModel.getWeatherInfo(headers, parameters)
    }

    private fun showRainDays(forecast: List<DailyForecast>) {
        val tempForecast = ArrayList<DailyForecast>()
        val rainDaysList = ArrayList<DailyForecast>()
        var rainDaysCount = 0
        tempForecast.addAll(forecast)
        tempForecast.sort()
        // A day counts as rainy when its daytime condition text contains the character for rain.
        // For example, days of light rain, rain and cloud give a count of 2. Rainy days are
        // collected in sorted order.
        tempForecast.forEach { dailyForecast ->
            if (dailyForecast.conditionDay!!.contains("雨")) {
                rainDaysList.add(dailyForecast)
                rainDaysCount++
            }
        }
        tv_sumday_rain.text = "${rainDaysCount}天有雨"
        tv_sumday_rain_2.text = "${rainDaysCount}"

        // The count is read when the label is tapped, and the rainy-day list opens only if at
        // least one such day was found.
        ClickBinder.bindClick(tv_sumday_rain, object : ClickBinder.OnClickAction {
            override fun perform() {
                this@WeatherDetailActivity.showInterstitial {
                    if (rainDaysCount != 0) {
                        CityForecastActivity.launch(
                            this@WeatherDetailActivity,
                            rainDaysList,
                            city
                        )
                    }
                }
            }
        })
        // The rain chart is shown only for eight or more days. Shorter forecasts hide it, but the
        // labels and click handler above are still set.
        if (tempForecast.size < 8) {
            linechartrainview.visibility = View.GONE
            return
        }
        linechartrainview.visibility = View.VISIBLE
        linechartrainview.setData(tempForecast)
    }

    @SuppressLint("SetTextI18n")
    private fun showTempChart(forecast: List<DailyForecast>) {
        // 创建一个新的List以避免修改原始数据
        val tempForecast = ArrayList<DailyForecast>()
        // The sorted copy feeds only the chart below; the cooling and minimum scan walks forecast
        // in the order it was received.
        tempForecast.addAll(forecast)
        tempForecast.sort()

        var consecutiveDaysCount = 0
        var previousDay: DailyForecast? = null
        var minTemp = 0
        var day = ""
        val resultList = ArrayList<DailyForecast>()

        for (dailyForecast in forecast) {
            // The first day only seeds the minimum and its date label, and it is never counted as
            // a cooling day.
            if (previousDay == null) {
                // 第一天的处理
                minTemp =
                    dailyForecast.tempDay!!.toInt().coerceAtMost(dailyForecast.tempNight!!.toInt())
                day = DateUtils.dateToStr(
                    DateUtils.parseDate(
                        dailyForecast.predictDate,
                        "yyyy-MM-dd"
                    ), "MM月dd日"
                )
            } else {
                // 检查较前一天降温3度及以上的天数
                if (previousDay.tempDay!!.toInt() - dailyForecast.tempDay!!.toInt() >= 3) {
                    // A day counts when its daytime temperature is at least 3 below the previous
                    // day's. For example, daytime temperatures 20, 16, 15, 11 give drops of 4, 1
                    // and 4, so the count is 2.
                    resultList.add(dailyForecast)
                    consecutiveDaysCount++
                }
                // 检查最低温度
                if (minTemp - dailyForecast.tempDay!!.toInt()
                        .coerceAtMost(dailyForecast.tempNight!!.toInt()) > 0
                ) {
                    // Only a strictly lower daily minimum moves the record, so on a tie the
                    // earlier date is kept. For example, minima 8, 5, 5 point at the second day.
                    minTemp =
                        dailyForecast.tempDay!!.toInt().coerceAtMost(dailyForecast.tempNight!!.toInt())
                    day = DateUtils.dateToStr(
                        DateUtils.parseDate(
                            dailyForecast.predictDate,
                            "yyyy-MM-dd"
                        ), "MM月dd日"
                    )
                }
            }
            previousDay = dailyForecast
        }
        // Both labels show the same count, one with its unit text and one as a bare number.
        tv_sumday.text = "${consecutiveDaysCount}天降温"
        tv_sumday_2.text = "${consecutiveDaysCount}"
        tv_min_time.text = "最低温将于${day}前后出现"



        ClickBinder.bindClick(tv_sumday, object : ClickBinder.OnClickAction {
            override fun perform() {
                this@WeatherDetailActivity.showInterstitial {
                    // resultList holds the cooling days in scan order, and the tap opens them only
                    // when at least one was found.
                    if (consecutiveDaysCount != 0) {
                        CityForecastActivity.launch(
                            this@WeatherDetailActivity,
                            resultList,
                            city
                        )
                    }
                }
            }
        })
        // As with the rain chart, fewer than eight days hide the temperature chart after its
        // labels are already set.
        if (tempForecast.size < 8) {
            linechartview.visibility = View.GONE
            return
        }
        linechartview.visibility = View.VISIBLE
        linechartview.setData(tempForecast)
    }

}
