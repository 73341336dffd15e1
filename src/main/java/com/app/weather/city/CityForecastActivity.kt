/*
 * Shows a city's daily forecast list under a title built from the city's place names, with a
 * native ad slot that is refilled on each start. Callers use Launcher.launch, which stores the
 * forecast list and the city in companion fields and then starts the activity. initParams reads
 * those fields when the screen is built, so they must be set before the activity starts. The
 * fields outlive the activity and are overwritten by the next launch.
 */
package com.app.weather.city

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.core.util.loadNativeAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrivia.weather.adapter.ForecastAdapter
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.weather.model.CityInfo
import com.weather.model.bean.DailyForecast

class CityForecastActivity : BaseActivity() {

    companion object Launcher{

        /**
         * Shared by all instances and read only once, in initParams, so changing it after the
         * screen is built does not refresh the list.
         */
        private var forecasts:List<DailyForecast>? = null

        fun updateForecasts(list: List<DailyForecast>?){
            forecasts = list
        }

        private var cityInfo:CityInfo? = null

        /**
         * Both fields are assigned before startActivity, so they already hold the new values when
         * initParams runs.
         */
        fun launch(activity: FragmentActivity, forecastList: List<DailyForecast>, cityInfo: CityInfo?){
            updateForecasts(forecastList)
            this.cityInfo = cityInfo
            Intent(activity, CityForecastActivity::class.java).let {
                activity.startActivity(it)
            }
        }
    }
    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so the ad slot is filled again each time the screen becomes
        // visible again.
        loadNativeAd(findViewById<FrameLayout>(R.id.fy_content))
    }

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarStyler.with(this).statusBarDarkFont(false).init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }

        // Copies the companion field into a local so the null check can smart-cast it.
        val cityInfo = cityInfo

        if(cityInfo != null){
            findViewById<TextView>(R.id.tv_title).apply {
                visibility = View.VISIBLE
                // Picks the most specific non-empty name. District "A" with city "B" shows "A". An
                // empty district and city with a null province shows an empty title.
                text = if(!cityInfo.district.isNullOrEmpty()) cityInfo.district else if(!cityInfo.city.isNullOrEmpty()) cityInfo.city else (cityInfo.province ?: "")
            }
        }else{
            findViewById<TextView>(R.id.tv_title).apply {
                visibility = View.GONE
            }
        }

        val mQuickAdapter: BaseQuickAdapter<DailyForecast, BaseViewHolder> = ForecastAdapter()

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = mQuickAdapter
        }

        // Passes whatever list was last stored, which is null if nothing set one.
        mQuickAdapter.setList(forecasts)
    }

    override fun initData() {
       
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forecast_city
    }
}
