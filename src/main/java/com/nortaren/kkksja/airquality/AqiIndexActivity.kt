/*
 * Shows a fixed reference list of six air quality index bands, each with a range label, a
 * description string and an icon. initParams wires the header layout, the back button and a
 * vertical layout manager on the list. initData builds aqiList and hands it to a
 * ContentListAdapter attached to that same RecyclerView.
 */
package com.nortaren.kkksja.airquality

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortaren.weather.base.BaseActivity
import app.common.util.DetailsPresenter
import com.rh.weather.yunxing.R
import com.garrivia.weather.adapter.ContentListAdapter
import com.weather.model.MessageItem

class AqiIndexActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_aqi_index
    /**
     * Rows for the list. initData only appends, so each call adds another six entries.
     */
    private val aqiList = ArrayList<MessageItem>()
    override fun initParams(extras: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_aqi_index_top))
        // The back icon just finishes this activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rcv_aqi_index).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun initData() {
        // Bands go in ascending order from 0 to 500 and do not overlap, and the list shows them in
        // that order.
        aqiList.add(MessageItem("0-50优", resources.getString(R.string.aqi_level_1), R.mipmap.ic_aqi_level_1))
        aqiList.add(MessageItem("51-100良", resources.getString(R.string.aqi_level_2), R.mipmap.ic_aqi_level_2))
        aqiList.add(MessageItem("101-150轻度污染", resources.getString(R.string.aqi_level_3), R.mipmap.ic_aqi_level_3))
        aqiList.add(MessageItem("151-200中度污染", resources.getString(R.string.aqi_level_4), R.mipmap.ic_aqi_level_4))
        aqiList.add(MessageItem("201-300重度污染", resources.getString(R.string.aqi_level_5), R.mipmap.ic_aqi_level_5))
        aqiList.add(MessageItem("301-500严重污染", resources.getString(R.string.aqi_level_6), R.mipmap.ic_aqi_level_6))
        val adapter = ContentListAdapter()
        findViewById<RecyclerView>(R.id.rcv_aqi_index).adapter = adapter
        // The adapter is attached before setList, so the rows are handed to an adapter the list
        // already uses.
        adapter.setList(aqiList)
    }
}
