/*
 * Lists saved cities as swipeable weather rows. setNewData flags one city as the location before
 * the rows bind, and that flag controls the location icon. A shared ViewBinderHelper tracks each
 * row's swipe state by city id. A fully opened row reports that id to the registered listener, and
 * clicks on the row and on delete come through the adapter's child-click callbacks.
 */
package com.garrivia.weather.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import app.common.util.ColorUtils

class CityWeatherAdapter :
    BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.layout_main_list_item) {


    private var cityDeleteListener: CityDeleteListener? = null

    val binder = ViewBinderHelper()

    init {
        // Opening one row closes any other open row, so at most one delete button is visible at a
        // time.
        binder.setOpenOnlyOneAtATime(true)
        addChildClickViewIds(R.id.ll_weather_item)
        addChildClickViewIds(R.id.tv_delete)
    }

    override fun setNewData(list: MutableList<CityInfo>?) {
        // find returns the first flagged city, and if several are flagged they all stay flagged.
        // With [A, B] and no flag, A becomes the location.
        var location = list?.find {
            it.isLocation
        }
        // Without a located city, the first one is marked as the location
        if (location == null) {
            list?.let {
                if (it.isNotEmpty()) {
                    it[0].isLocation = true
                }
            }
        }
        super.setNewData(list)
    }

    override fun convert(holder: BaseViewHolder, item: CityInfo) {

        // Keying swipe state by city id lets a recycled view restore the open or closed state of
        // the city it now shows.
        binder.bind(holder.getView(R.id.swipeLayout), item.cityId.toString())


        holder.setGone(R.id.tv_location, !item.isLocation)//是否显示定位图标
        holder.setText(R.id.tv_weather_tem, "${item?.tem}°")
        holder.setText(R.id.tv_air_status, item?.airStr)
        // The label uses district if it is non-empty, else city, else province, else an empty
        // string.
        holder.getView<TextView>(R.id.tv_city).text =
            if (!TextUtils.isEmpty(item.district)) item.district
            else if (!TextUtils.isEmpty(item.city)) item.city
            else item?.province ?: ""

        holder.getView<TextView>(R.id.tv_status_range).text = item?.weatherRange ?: ""
        holder.getView<TextView>(R.id.tv_weather_status).text = item?.weatherStatus ?: ""
        holder.setImageResource(R.id.iv_icon, ColorUtils.getWeatherIcon(item.iconId))


        holder.getView<SwipeRevealLayout>(R.id.swipeLayout)
            .setSwipeListener ( object : SwipeRevealLayout.SwipeListener {
                override fun onClosed(view: SwipeRevealLayout?) {

                }

                override fun onOpened(view: SwipeRevealLayout?) {
                    // Fully opening a row hands its id on, so the listener can close it later;
                    // the delete itself waits for a click on tv_delete.
                    cityDeleteListener?.onCityDelete(item.cityId.toString())
                }

                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {

                }
            })
    }

    fun setOnCityDeleteListener(listener: CityDeleteListener) {
        cityDeleteListener = listener
    }

    interface CityDeleteListener {
        fun onCityDelete(cityId: String)
    }
}
