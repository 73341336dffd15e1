/*
 * Binds each ActivityDetails to a row by loading its image string with Glide into ivMain, setting
 * tvTitle from its title, and passing row clicks to an optional listener. The listener lives in a
 * nullable field set through setOnItemListener. When no listener is set, clicks do nothing.
 */
package com.nortaren.kkksja.lkfjsd.ffuaod

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.data.model.ActivityDetails
import com.rh.weather.yunxing.R
import com.bumptech.glide.Glide

// 适配器
class DecisionImageAdapter : BaseQuickAdapter<ActivityDetails, BaseViewHolder>(R.layout.item_decisionimage_view) {
    fun getOnItemListener(): ((Int, ActivityDetails) -> Unit)? {
        return onItemListener
    }

    private var onItemListener: ((Int, ActivityDetails) -> Unit)? = null

    fun setOnItemListener(onItemListener: ((Int, ActivityDetails) -> Unit)?) {
        this.onItemListener = onItemListener
    }

    override fun convert(
        holder: BaseViewHolder,
        item: ActivityDetails
    ) {
        // Glide shows the same drawable while loading and on failure, and center-crops the result
        // to fill the view.
        val imageView = holder.getView<ImageView>(R.id.ivMain)

        // 加载图片
        Glide.with(context)
           .load(item.imageString)
            .placeholder(R.drawable.picture_vide)// 加载中显示的图片
            .error(R.drawable.picture_vide)// 加载失败显示的图片
            .centerCrop()
            .into(imageView)

        holder.setText(R.id.tvTitle, item.title)
        holder.itemView.onClick {
            // The position is read when the click happens rather than captured at bind time, so
            // the callback gets the row's current position and the item at that position.
            onItemListener?.invoke(
               holder.bindingAdapterPosition,
               getItem(holder.bindingAdapterPosition)
            )
        }
    }

}
