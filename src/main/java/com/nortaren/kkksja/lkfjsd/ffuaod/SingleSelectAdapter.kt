/*
 * Shows ActivityCategory items, aliased as TitledItem, as a single-choice list. The selected index
 * starts at 0. setSelectedPosition stores a new index, reports it to an optional listener, and
 * redraws every row. convert styles each row by comparing its position with the stored index.
 */
package com.nortaren.kkksja.lkfjsd.ffuaod

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.textColorResource
import app.data.model.ActivityCategory as TitledItem
import com.rh.weather.yunxing.R

/**
 * 适配器：实现单选逻辑
 */
class SingleSelectAdapter : BaseQuickAdapter<TitledItem, BaseViewHolder>(R.layout.item_select_dialog_item) {

    /**
     * Starting at 0 highlights the first row without calling the listener.
     */
    private var selectedPosition = 0
    fun setSelectedPosition(position: Int) {
        // Choosing the row that is already selected fires no callback and causes no redraw.
        if (selectedPosition == position) return
        selectedPosition = position
        // 通知回调
        onSelectListener?.invoke(position , getItem(position))
        // Redraws every row so the row that was selected before also loses its highlight.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TitledItem) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)

        // Both branches set every style property, because recycled views would otherwise keep the
        // previous row's look.
        if (holder.adapterPosition == selectedPosition) {
            // 选中状态
            tvTitle.text = item.title
            tvTitle.setTypeface(null, Typeface.BOLD)
            tvTitle.textColorResource = R.color.dark_blue_new
            holder.setVisible(R.id.ivCheck, true)
            holder.itemView.backgroundColorResource = R.color.blue_f5f9fd
        } else {
            // 未选中状态
            tvTitle.text = item.title
            tvTitle.setTypeface(null, Typeface.NORMAL)
            tvTitle.textColorResource = R.color.semi_transparent_dark_gray
            holder.setGone(R.id.ivCheck, true)
            holder.itemView.backgroundColorResource = R.color.semi_transparent_light_blue
        }
    }

    /**
     * While this is null, selection changes still restyle the rows but notify no one.
     */
    private var onSelectListener: ((Int , TitledItem) -> Unit)? = null
    fun setOnSelectListener(listener: ((Int , TitledItem) -> Unit)?) {
        this.onSelectListener = listener
    }
}
