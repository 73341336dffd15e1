/*
 * Binds each MessageItem to a message row with its name and content text, and uses the item's id
 * directly as the drawable resource for the head image.
 */
package com.garrivia.weather.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import com.weather.model.MessageItem

class ContentListAdapter :
    BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.layout_main_message) {
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        holder.setText(R.id.app_name,item.name)
        holder.setText(R.id.content,item.content)
        holder.setImageResource(R.id.app_head,item.id)
    }
}
