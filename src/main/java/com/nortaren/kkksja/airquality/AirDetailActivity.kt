/*
 * Shows a detail screen for one air pollutant reading: a title, source and health text, six
 * progress bars that each cover one concentration band, and a value badge slid sideways to where
 * the reading falls. The reading is not put in the Intent; `start` stores it in a static field
 * before launching. `initParams` wires the back button, then waits for the first layout pass to
 * record the bar widths. It then calls `render`, which picks the pollutant's thresholds and passes
 * them to `bindThresholds` to size the bars and place the badge. That order matters, because the
 * badge offset is built from widths that are 0 before layout.
 */
package com.nortaren.kkksja.airquality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import app.common.util.DebugLog
import app.common.util.AirRate
import app.common.util.ColorUtils
import app.common.util.DetailsPresenter
import com.nortaren.weather.base.BaseActivity
import com.rh.weather.yunxing.R
import com.weather.model.AirIndex
import kotlinx.android.synthetic.main.activity_air_detail.*

class AirDetailActivity : BaseActivity() {
    // Pixel widths of the six bars, recorded once after layout. Each stays 0 until
    // `onGlobalLayout` runs, so the badge offset is only meaningful after that.
    private var width1 = 0
    private var width2 = 0
    private var width3 = 0
    private var width4 = 0
    private var width5 = 0
    private var width6 = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_air_detail
    }

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, rl_air_detail_top)
        iv_back.setOnClickListener { finish() }
        val vto = progressBar_air_detail_1.viewTreeObserver
        // A view's width is known only after measurement. The listener removes itself first, so
        // `render` runs once rather than on every later layout pass.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                progressBar_air_detail_1.viewTreeObserver.removeOnGlobalLayoutListener(this)
                width1 = progressBar_air_detail_1.width
                width2 = progressBar_air_detail_2.width
                width3 = progressBar_air_detail_3.width
                width4 = progressBar_air_detail_4.width
                width5 = progressBar_air_detail_5.width
                width6 = progressBar_air_detail_6.width
                DebugLog.log("air detail 1 " + progressBar_air_detail_1.width + " ---" + progressBar_air_detail_2.width)
                DebugLog.log("air detail 2 " + progressBar_air_detail_3.width + " ---" + progressBar_air_detail_4.width)
                DebugLog.log("air detail 3 " + progressBar_air_detail_5.width + " ---" + progressBar_air_detail_6.width)
                // `render` reads `airData`, which `start` must have set. If it is null, no branch
                // of the `when` matches and nothing is bound.
                render()
            }
        })
    }

    // Each bar covers one threshold band; the value label is shifted across the bars into its band.
    private fun bindThresholds(thresholds: IntArray) {
        // Expects at least six ascending values; a shorter array throws on indexing. Each label
        // shows the upper bound of its band.
        tv_air_detail_1.text = "${thresholds[0]}"
        tv_air_detail_2.text = "${thresholds[1]}"
        tv_air_detail_3.text = "${thresholds[2]}"
        tv_air_detail_4.text = "${thresholds[3]}"
        tv_air_detail_5.text = "${thresholds[4]}"
        tv_air_detail_6.text = "${thresholds[5]}"
        // Each bar's max is the width of its band. For example, thresholds 35 and 75 give bar 2 a
        // max of 40.
        progressBar_air_detail_1.max = thresholds[0]
        progressBar_air_detail_2.max = thresholds[1] - thresholds[0]
        progressBar_air_detail_3.max = thresholds[2] - thresholds[1]
        progressBar_air_detail_4.max = thresholds[3] - thresholds[2]
        progressBar_air_detail_5.max = thresholds[4] - thresholds[3]
        progressBar_air_detail_6.max = thresholds[5] - thresholds[4]
        // `airData` must be non-null here, or `!!` throws. The ranges are inclusive and are tested
        // in order, so a value exactly equal to a threshold falls in the lower band. A value above
        // `thresholds[5]` matches no branch, so the badge keeps its background and its translation
        // stays unchanged.
        if (airData!!.value <= thresholds[0]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_1)
            val rate = AirRate.calcRate(airData?.value!!.toDouble(), progressBar_air_detail_1.max)
            DebugLog.log("air detail  rate " + rate)
            // The offset within a band is that bar's width scaled by the rate `calcRate` returns
            // for the value against the bar's max.
            tv_air_value.translationX = (width1 * rate).toFloat()
        } else if (airData!!.value in thresholds[0]..thresholds[1]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_2)
            val rate = AirRate.calcRate((airData?.value!!
                    - thresholds[0]).toDouble(), progressBar_air_detail_2.max)
            // Worked case: a value of 55 with thresholds 35 and 75 lands here. The amount inside
            // the band is 55 − 35 = 20 against a max of 40. The badge starts after the whole first
            // bar and moves along the second bar by the returned rate.
            tv_air_value.translationX = width1.toFloat() + (width2 * rate).toFloat()
        } else if (airData!!.value in thresholds[1]..thresholds[2]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_3)
            val rate = AirRate.calcRate((airData?.value!!
                    - thresholds[1]).toDouble(), progressBar_air_detail_3.max)
            tv_air_value.translationX = (width1 + width2).toFloat() + (width3 * rate).toFloat()
        } else if (airData!!.value in thresholds[2]..thresholds[3]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_4)
            val rate = AirRate.calcRate((airData?.value!!
                    - thresholds[2]).toDouble(), progressBar_air_detail_4.max)
            tv_air_value.translationX = (width1 + width2 + width3).toFloat() + (width4 * rate).toFloat()
        } else if (airData!!.value in thresholds[3]..thresholds[4]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_5)
            val rate = AirRate.calcRate((airData?.value!!
                    - thresholds[3]).toDouble(), progressBar_air_detail_5.max)
            tv_air_value.translationX = (width1 + width2 + width3 + width4).toFloat() + (width5 * rate).toFloat()
        } else if (airData!!.value in thresholds[4]..thresholds[5]) {
            tv_air_value.setBackgroundResource(R.mipmap.ic_air_badge_6)
            val rate = AirRate.calcRate((airData?.value!!
                    - thresholds[4]).toDouble(), progressBar_air_detail_6.max)
            // Each later band adds the full widths of all earlier bars. This treats the bars as
            // lying end to end from the badge's origin.
            tv_air_value.translationX = (width1 + width2 + width3 + width4 + width5).toFloat() + (width6 * rate).toFloat()
        }
    }

    private fun render() {
        // Chooses a layout by the pollutant type string. Any other type, or a null reading, leaves
        // the texts, image and badge unbound.
        when (airData?.type) {
            "一氧化碳" -> {
                tv_title.text = airData?.type
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_co)
                tv_source.text = resources.getString(R.string.air_co_source)
                tv_health_impact.text = resources.getString(R.string.air_co_health)
                // The thresholds are bound before the value text. The badge text is the raw value
                // followed by the level suffix from `ColorUtils`.
                bindThresholds(intArrayOf(5, 10, 35, 60, 90, 150))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.coLevel(airData?.value!!, 1))
            }
            "二氧化氮" -> {
                tv_title.text = airData?.type
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_no2)
                tv_source.text = resources.getString(R.string.air_no2_source)
                tv_health_impact.text = resources.getString(R.string.air_no2_health)
                bindThresholds(intArrayOf(100, 200, 700, 1200, 2340, 3840))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.no2Level(airData?.value!!, 1))
            }
            "二氧化硫" -> {
                tv_title.text = airData?.type
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_so2)
                tv_source.text = resources.getString(R.string.air_so2_source)
                tv_health_impact.text = resources.getString(R.string.air_so2_health)
                bindThresholds(intArrayOf(50, 150, 475, 800, 1600, 2100))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.so2Level(airData?.value!!, 1))
            }
            "细颗粒物" -> {
                // For the two particulate types, the title joins type and name. A null name is
                // appended as the text "null" by Kotlin string concatenation.
                tv_title.text = String.format(airData?.type + airData?.name)
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_pm25)
                tv_source.text = resources.getString(R.string.air_pm25_source)
                tv_health_impact.text = resources.getString(R.string.air_pm25_health)
                bindThresholds(intArrayOf(35, 75, 115, 150, 250, 500))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.pm25Level(airData?.value!!, 1))
            }
            "粗颗粒物" -> {
                tv_title.text = airData?.type + airData?.name
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_pm10)
                tv_source.text = resources.getString(R.string.air_pm10_source)
                tv_health_impact.text = resources.getString(R.string.air_pm10_health)
                bindThresholds(intArrayOf(50, 150, 250, 350, 420, 600))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.pm10Level(airData?.value!!, 1))
            }
            "臭氧" -> {
                tv_title.text = airData?.type
                iv_standard_ld.setImageResource(R.mipmap.ic_standard_o3)
                tv_source.text = resources.getString(R.string.air_o3_source)
                tv_health_impact.text = resources.getString(R.string.air_o3_health)
                bindThresholds(intArrayOf(160, 200, 300, 400, 800, 1200))
                tv_air_value.text = String.format("${airData?.value}" + ColorUtils.Companion.ozoneLevel(airData?.value!!, 1))
            }
        }
    }

    // No loading happens here; all binding runs from the layout callback in `initParams`.
    override fun initData() {}

    // One static slot is shared by every instance. Each `start` call overwrites it, so any open or
    // recreated screen renders the most recently launched reading.
    companion object Launcher {
        private var airData: AirIndex? = null
        fun start(context: Context, airData: AirIndex?) {
            val intent = Intent(context, AirDetailActivity::class.java)
            // Assigned before `startActivity`, so the field already holds the reading when the new
            // activity's `initParams` runs.
            Launcher.airData = airData
            context.startActivity(intent)
        }
    }
}
