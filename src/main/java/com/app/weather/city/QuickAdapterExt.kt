package com.app.weather.city

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Shows these items in the list, in place of those it showed.
 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.ღღღ유(items: Collection<T>?) = setList(items)
