/*
 * Binds one row per saved city. Taps on the name, the default mark and the delete button all go to
 * the adapter's child-click listener, which the owning screen sets. The screen switches edit mode
 * on and off through setEditMode.
 */
package com.nortaren.weather.nav

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo

/**
 * The city list's rows: the city's name and, in edit mode, its default mark (a tap makes it the
 * default city) and its delete button.
 */
class CityAdapter : BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.item_city_list) {
    private var editMode = false

    init {
        // Only views registered here report taps to the child-click listener.
        addChildClickViewIds(R.id.city_edit, R.id.delete_btn, R.id.city_name)
    }

    /**
     * This changes only the flag. Rows already on screen show the new mode only after they are
     * bound again.
     */
    fun setEditMode(edit: Boolean) {
        editMode = edit
    }

    fun isEmpty(): Boolean = data.isEmpty()

    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        // A city with an empty district shows its city name instead.
        holder.setText(R.id.city_name, item.district.ifEmpty { item.city })
        holder.setText(R.id.city_edit, if (item.isDefault) R.string.city_default else R.string.city_set_default)
        holder.setGone(R.id.city_edit, !editMode)
        holder.setGone(R.id.delete_btn, !editMode)
    }
}
