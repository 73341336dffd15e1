/*
 * Shows activity entries as list rows: convert loads each item's image with Glide, using the logo
 * while loading and on error, fills title and content, and selects the collect icon from
 * isCollect. Taps on the icon or the whole row go to two optional callbacks with the row's
 * position and item.
 */
package com.rh.weather.yunxing.ui.turntable.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import app.data.model.ActivityDetails as SunnyActivitiesDetails
import org.jetbrains.anko.sdk27.coroutines.onClick

class SunnyActivitiesRightAdapter :
    BaseQuickAdapter<SunnyActivitiesDetails, BaseViewHolder>(R.layout.iijkme_ncryd_blxlehu) {

    /**
     * Both callbacks stay null until the owner sets them, so taps before then do nothing.
     */
    var onCollectClick: ((Int, SunnyActivitiesDetails) -> Unit)? = null
    var onItemClick: ((Int, SunnyActivitiesDetails) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: SunnyActivitiesDetails) {

        val ivImage = holder.getView<ImageView>(R.id.fcgo_pdyujro_fxdnix)
        val ivCollect = holder.getView<ImageView>(R.id.rccxy_qthaeo_qggs)

        Glide.with(context).load(item.imageString)
            .placeholder(R.mipmap.icon_logo)
            .error(R.mipmap.icon_logo)
            .centerCrop().into(ivImage)

        holder.setText(R.id.kkkzjts_hwfoqq_yyrj, item.title)
        holder.setText(R.id.pqqif_uzio, item.content)

        ivCollect.isSelected = item.isCollect
        ivCollect.onClick {
            // The position is read when the tap happens, not when the row is bound, so the item
            // passed matches the row's current place after the list changes.
            onCollectClick?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
        }
        holder.itemView.onClick {
            onItemClick?.invoke(holder.bindingAdapterPosition, getItem(holder.bindingAdapterPosition))
        }
    }
}
