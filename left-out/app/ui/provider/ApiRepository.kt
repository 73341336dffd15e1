/*
 * Inflates the holder_recommend layout for a list item and returns its four child frames
 * (flRecommend, flRubbish, flShopCart and flClothes) from a BaseViewHolder, each through an
 * override of a ModifyDecidingDialog method.
 */
package app.ui.provider

import android.view.View
import android.view.ViewGroup

import app.R
import app.base.ui.adapter.provider.item.ModifyDecidingDialog
import app.base.ui.adapter.provider.util.ViewInflater
import com.chad.library.adapter.base.viewholder.BaseViewHolder

// Supplies the views of the recommend item layout
class ApiRepository : ModifyDecidingDialog() {
    /**
     * Each getter only looks the view up by id in the holder and does not inflate or change it.
     */
    override fun getRecommendView(holder: BaseViewHolder): View {
        return holder.getView(R.id.flRecommend)
    }

    /**
     * The ids read by the getters must exist in this layout.
     */
    override fun createView(parent: ViewGroup): View {
        return ViewInflater.inflate(parent, app.R.layout.holder_recommend)
    }

    override fun getRubbishView(holder: BaseViewHolder): View {
        return holder.getView(R.id.flRubbish)
    }

    override fun getShopCartView(holder: BaseViewHolder): View {
        return holder.getView(R.id.flShopCart)
    }

    override fun getClothesView(holder: BaseViewHolder): View {
        return holder.getView(R.id.flClothes)
    }
}
