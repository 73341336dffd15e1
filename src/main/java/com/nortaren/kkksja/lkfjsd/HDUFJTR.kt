/*
 * Shows one activity entry passed in the launching intent: loads a native ad, styles the top bar
 * and status bar, then fills the title, image and content from the entry. The collect button flips
 * the entry's flag, mirrors it in the button's selected state and adds the entry to or removes it
 * from ActivityStore. The back button finishes the screen.
 */
package com.nortaren.kkksja.lkfjsd

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import app.decision.store.ActivityStore
import app.data.model.ActivityDetails as SunnyActivitiesDetails
import app.core.util.loadNativeAd
import com.bumptech.glide.Glide
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler

class HDUFJTR : BaseActivity() {

    private var details: SunnyActivitiesDetails? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_details
    }

    override fun initParams(bundle: Bundle?) {
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        loadNativeAd(flContainer)

        // The cast is non-null, so a missing or differently typed extra throws here; afterwards
        // details is non-null, which the later !! uses rely on.
        details = intent.getSerializableExtra("sunnyActivitiesDetails") as SunnyActivitiesDetails

        val topLayout = findViewById<RelativeLayout>(R.id.rl_sunny_activities_details_top)
        DetailsPresenter.bindLayout(this, topLayout)
        StatusBarStyler.with(this).statusBarDarkFont(true).init()
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_sunny_activities_details_back),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    finish()
                }
            })

        val tvCollect = findViewById<ImageView>(R.id.tv_sunny_activities_details_collect)
        ClickBinder.bindClick(tvCollect,
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    // Toggle the collect state, update the icon and store or remove the entry
                    details!!.isCollect = !details!!.isCollect
                    tvCollect.isSelected = details!!.isCollect
                    if (details!!.isCollect) {
                        details!!.isCollect = true
                        // A newly collected entry is stored; un-collecting removes it.
                        ActivityStore.addDetail(details!!)
                    }else{
                        ActivityStore.removeDetail(details!!)
                    }
                }
            })

        details?.let {
            findViewById<TextView>(R.id.iv_sunny_activities_details_title).text = it.title
            // Glide shows default_cover while loading and when loading fails, and center-crops the
            // image to fill the view.
            Glide.with(this)
                .load(it.imageString)
                .placeholder(R.mipmap.default_cover)
                .error(R.mipmap.default_cover)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.iv_sunny_activities_details))
            findViewById<TextView>(R.id.tv_sunny_activities_details_content).text = it.content
            // This sets the initial selected state from the stored flag, which the collect handler
            // then flips on each tap.
            findViewById<ImageView>(R.id.tv_sunny_activities_details_collect).isSelected = it.isCollect
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initParams.
     */
    override fun initData() {

    }

}
