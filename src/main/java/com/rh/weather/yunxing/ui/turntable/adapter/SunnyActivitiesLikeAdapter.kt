/*
 * Fills each list row with one activity entry. Glide loads its image centre-cropped, showing the
 * logo while loading and on error. The title goes into a text view, and row clicks go to the
 * optional then callback.
 */
package com.rh.weather.yunxing.ui.turntable.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import app.data.model.ActivityDetails as SunnyActivitiesDetails

import org.jetbrains.anko.sdk27.coroutines.*

class SunnyActivitiesLikeAdapter : BaseQuickAdapter<SunnyActivitiesDetails, BaseViewHolder>(R.layout.oytc_hhirf_bzyzl) {

    //item的条目点击事件
    var then: ((Int, SunnyActivitiesDetails) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: SunnyActivitiesDetails) {
        val face = holder.getView<ImageView>(R.id.hfkpq_mlnywko_toow)
        Glide.with(context)
            .load(item.imageString)
            .placeholder(R.mipmap.icon_logo)
            .error(R.mipmap.icon_logo)
            .centerCrop()
            .into(face)
        holder.setText(R.id.nlnnzfj_jepckgf_zepf, item.title)

        //设置item条目事件
        holder.itemView.onClick {
            // Position is read when the click happens, not at bind time, so the index and item
            // passed on match the row's current place after list changes.
            then?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
        }
    }
}
