/*
 * Every edit in the search box calls search with the trimmed text, and the first load calls it
 * with an empty keyword. Only the newest request may fill the list, because each search cancels
 * the one before it. A tap on a row hands its CityInfo to chooseCity. chooseCity saves the city,
 * then either reopens the main screen or posts an event, and in both cases closes this screen.
 */
package com.nortaren.weather.nav

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.CityManager
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.network.api.ApiClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nortaren.weather.base.BaseActivity
import com.nortaren.weather.main.MainActivity
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * City search: the server's cities, or those matching what is typed (Chinese or pinyin). The city
 * picked is saved; from city selection (type 0) the main screen opens on it, when adding a city
 * (type 1) the main screen below switches to it.
 */
class AllCitySearchActivity : BaseActivity() {
    private val cityAdapter = SearchCityAdapter()
    /**
     * Holds the newest query's coroutine, so that the next keystroke can cancel it. Otherwise a
     * slow, older answer could land after a newer one and overwrite the list.
     */
    private var searchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_all_city_search

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<LinearLayout>(R.id.ll_top))
        ClickBinder.bindClick(findViewById<ImageButton>(R.id.ibn_back)) { finish() }
        findViewById<RecyclerView>(R.id.recycler_search).apply {
            layoutManager = LinearLayoutManager(this@AllCitySearchActivity)
            adapter = cityAdapter
        }
        // The listener gets only a position, so the row's CityInfo is read back from the adapter.
        cityAdapter.setOnItemClickListener { _, _, position -> chooseCity(cityAdapter.getItem(position)) }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This fires on every keystroke. Because the text is trimmed, a box holding only
            // spaces asks for the full list, as an empty box does.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())
        })
    }

    /**
     * An empty keyword takes the getCityList branch in search, so the screen opens on all of the
     * server's cities.
     */
    override fun initData() = search("")

    private fun search(keyword: String) {
        searchJob?.cancel()
        // lifecycleScope cancels the coroutine when the activity is destroyed, so no answer
        // reaches the adapter after that.
        searchJob = lifecycleScope.launch {
            val cities = try {
                val service = ApiClient(2).createService()
                (if (keyword.isEmpty()) service.getCityList() else service.searchCity(keyword, null, null)).data
            } catch (e: CancellationException) {
                // Rethrowing keeps a cancellation, whether from a newer keystroke or from leaving
                // the screen, from being caught below as a network error. That way it shows no
                // toast and never reaches setList.
                throw e
            } catch (e: Exception) {
                ToastUtils.showToast("网络请求错误，请检查网络状态")
                // Any other failure shows the toast and yields null, which is then handed to
                // setList.
                null
            }
            cityAdapter.setList(cities)
        }
    }

    private fun chooseCity(city: CityInfo) {
        CityManager.addCity(city)
        // When the screen was opened without a "type" extra, the default 0 takes the main-screen
        // branch.
        if (intent.getIntExtra("type", 0) == 0) {
            // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it
            // are closed rather than stacked on top of it.
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        } else {
            // WeatherFragment.onCitySelect looks this cityId up among the saved cities, which is
            // why addCity runs first.
            EventBus.getDefault().post(CitySelectEvent(city.cityId, "city_select"))
        }
        finish()
    }

    private class SearchCityAdapter : BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.item_search_city) {
        override fun convert(holder: BaseViewHolder, item: CityInfo) {
            // Blank parts are dropped and repeats merged. For example, district 朝阳, city 北京 and
            // province 北京 give "朝阳 · 北京".
            holder.setText(R.id.tv_search_city, listOf(item.district, item.city, item.province)
                .filter { !it.isNullOrEmpty() }.distinct().joinToString(" · "))
        }
    }

    companion object {
        fun start(activity: Activity, type: Int) {
            activity.startActivity(Intent(activity, AllCitySearchActivity::class.java).putExtra("type", type))
        }
    }
}
