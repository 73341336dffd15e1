/*
 * Does the same two preference writes as SetFirstFlagsClick, but for list items. Adapter, view and
 * position are ignored, so every item behaves the same.
 */
package com.nortaren.kkksja.airquality

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.common.util.PreferenceHelper

object SetFirstOnItemClick : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        PreferenceHelper.put("isFirst", true)
        PreferenceHelper.put("isFirst1", true)
    }
}
