/*
 * Fills one report row per ResourceInfo, putting its name and status into the two text views.
 */
package com.garrivia.weather.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import com.weather.model.ResourceInfo

class ActivityItemAdapter (val activity: Activity) :
    BaseQuickAdapter<ResourceInfo, BaseViewHolder>(R.layout.layout_report_item) {

    override fun convert(holder: BaseViewHolder, item: ResourceInfo) {

        holder.setText(R.id.tv_name,item.name);
        holder.setText(R.id.tv_status,item.status)
        // The resource value is used as a background resource id for the row's container view.
        holder.setBackgroundResource(R.id.rl_back,item.resource)

    }
}
