/*
 * Shows a temperature or rain trend summary for a set of daily forecasts, chosen by companion
 * fields that the caller sets before starting the activity. trendType 0 selects the temperature
 * path and 1 the rain path; any other value sets only the title. Each path copies forecastList and
 * sorts it by DailyForecast's natural order. It then counts the matching days, fills the summary
 * texts, draws a chart when there are at least eight days, and passes the matching days to
 * showList.
 */
package com.app.weather.city

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DateUtils
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbenex.widget.RainChartView
import com.obbenex.widget.TempLineChartView
import com.garrivia.weather.adapter.ForecastAdapter as DailyTrendAdapter
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.weather.model.bean.DailyForecast
import java.util.Collections

class TrendActivity : BaseActivity() {

    /**
     * These are read in initParams. forecastList must be non-null there, because both trend paths
     * dereference it with !!.
     */
    companion object{

        var trendType: Int? = 0

        var trendTitle: String = ""

        var forecastList:List<DailyForecast>? = ArrayList()
    }

    /**
     * Builds a new adapter and layout manager on each call. It receives only the matching days,
     * not the full forecast.
     */
    fun showList(forecasts:List<DailyForecast>?){
        val mQuickAdapter: BaseQuickAdapter<DailyForecast, BaseViewHolder> = DailyTrendAdapter()

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = mQuickAdapter
        }

        mQuickAdapter.setList(forecasts)
    }

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarStyler.with(this).statusBarDarkFont(false).init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = trendTitle

        if(trendType == 0){
            findViewById<TextView>(R.id.tv_content).text = "温度趋势"
            showTempTrend()
        }else if(trendType == 1){
            findViewById<TextView>(R.id.tv_content).text = "降水趋势"
            showRainTrend()
        }
    }

    /**
     * A day counts as a cooling day when its tempDay is at least 3 below the previous day's
     * tempDay in sorted order: 20 then 17 counts, 20 then 18 does not. The first day only seeds
     * previousDay and the minimum. Temperatures are parsed with toInt, so a null or non-numeric
     * value throws.
     */
    fun showTempTrend(){
        val sortedList = ArrayList<DailyForecast>()
        sortedList.addAll(forecastList!!)
        Collections.sort(sortedList)

        // This starting value is replaced by the first day's minimum. With an empty list, days
        // stays 0 and minTempDate stays empty.
        var minTemp = 10000
        var minTempDate = ""
        var days = 0

        val dropDays = ArrayList<DailyForecast>()
        var previousDay:DailyForecast? = null
        sortedList.forEach {
            if(previousDay == null){
                previousDay = it
                minTemp = Math.min(it.tempDay!!.toInt(), it.tempNight!!.toInt())
                minTempDate = DateUtils.dateToStr(DateUtils.strToDate(previousDay?.predictDate, "yyyy-MM-dd"), "MM月dd日")
            }
            else if(previousDay!!.tempDay!!.toInt() - it.tempDay!!.toInt() >= 3){
                    days++
                    dropDays.add(it)
            }
            // Tracks the lowest of day and night temperature. The strict comparison keeps the
            // earliest date on ties. minTempDate holds that date formatted as MM月dd日.
            if(minTemp - Math.min(it.tempDay!!.toInt(), it.tempNight!!.toInt()) > 0 ){
                minTemp = Math.min(it.tempDay!!.toInt(), it.tempNight!!.toInt())
                minTempDate = DateUtils.dateToStr(DateUtils.strToDate(it.predictDate, "yyyy-MM-dd"), "MM月dd日")
            }
            previousDay = it
        }
        findViewById<TextView>(R.id.tv_sumday).text = "${days}天降温"
        findViewById<TextView>(R.id.tv_sumday_2).text = days.toString()
        findViewById<TextView>(R.id.tv_sumday_3).text = "天3°以上降温"
        findViewById<TextView>(R.id.tv_min_time).text = "最低温将于$minTempDate"+"前后出现"
        //图表
        if(sortedList.size < 8){
            findViewById<TempLineChartView>(R.id.linechartview).visibility = View.GONE
        }else{
            findViewById<TempLineChartView>(R.id.linechartview).visibility = View.VISIBLE
            findViewById<TempLineChartView>(R.id.linechartview).setData(sortedList)
        }
        showList(dropDays)

    }

    /**
     * A day counts as rainy when its conditionDay contains 雨, and a null conditionDay throws
     * through !!. rainCount always equals rainList.size.
     */
    fun showRainTrend(){
        val sortedList = ArrayList<DailyForecast>()

        val rainList = ArrayList<DailyForecast>()
        sortedList.addAll(forecastList!!)
        Collections.sort(sortedList)

        var rainCount = 0

        sortedList.forEach {
            val day = it.conditionDay!!
            if(day.contains("雨")){
                rainCount++
                rainList.add(it)
            }
        }
        findViewById<TextView>(R.id.tv_sumday).text = "${rainCount}天有雨"
        findViewById<TextView>(R.id.tv_sumday_2).text = rainCount.toString()
        findViewById<TextView>(R.id.tv_sumday_3).text = "天有雨"
        // The rain summary has no lowest-temperature date line, so that view is hidden.
        findViewById<TextView>(R.id.tv_min_time).visibility = View.GONE
        //图表
        if(sortedList.size < 8){
            findViewById<RainChartView>(R.id.linechartrainview).visibility = View.GONE
        }else{
            findViewById<RainChartView>(R.id.linechartrainview).visibility = View.VISIBLE
            findViewById<RainChartView>(R.id.linechartrainview).setData(sortedList)
        }
        showList(rainList)
    }

    override fun initData() {
       
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trend
    }
}
