/*
 * Runs a decision wheel of six segments. initData shows the saved title, decodes and rotates one
 * bitmap per colour, creates wheelConfig, builds the wheel through initWheel and attaches the spin
 * listener. The start button picks a target index and the WheelView spins to it; when a spin
 * starts the options dialog opens, and confirming it reruns initWheel with the labels
 * DecisionStore now holds. When a spin ends, saveResult writes the title and the landed option to
 * DecisionStore's history. Views come from findCachedView, which needs the fragment's view to
 * exist.
 */
package com.nortaren.kkksja.sunnyactivities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.animation.ValueAnimator
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseFragment
import com.app.weather.sunnyactivities.wheel.WheelView
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import app.common.util.ClickBinder
import app.common.util.PreferenceHelper
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.common.util.DensityUtils
import app.core.util.loadFullAd
import app.decision.store.DecisionStore
import app.ui.dialog.decide.listener.RotateListener
import app.ui.dialog.decide.modify.ModifyDecidingDialog
import app.ui.dialog.decide.ModifyTitleView
import org.jetbrains.anko.support.v4.startActivity

class TurntableFragment : BaseFragment() {
    /**
     * Maps resource ids to views; it is created and filled lazily by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Created in initData and reused by every initWheel call, which sets all its fields again and
     * rebuilds it.
     */
    private var wheelConfig: WheelView.WheelConfig? = null
    /**
     * Built on the first edit tap with the title shown at that moment, then reused for later
     * edits.
     */
    private var titleDialog: ModifyTitleView? = null
    private var dialog: ModifyDecidingDialog? = null
    /**
     * Two colours alternate across six segments. The array size also sets the bitmap count.
     */
    private val colors = arrayOf(
        Color.parseColor("#ffffff"), Color.parseColor("#fff9cc"),
        Color.parseColor("#ffffff"), Color.parseColor("#fff9cc"),
        Color.parseColor("#ffffff"), Color.parseColor("#fff9cc")
    )

    override fun getLayoutId(): Int = R.layout.fragment_turntable

    override fun onResume() {
        super.onResume()
    }

    /**
     * These are the default options, one per segment; initWheel replaces them with the
     * repository's list whenever that list has entries.
     */
    private var labels = arrayOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")
    /**
     * This is the default title, replaced in initData by the stored one.
     */
    private var decisionTitle = "晴天做什么"
    override fun initData() {
        val temp = PreferenceHelper.getString("xwtq_decision_title")
        // A missing preference keeps the default title.
        if (temp.isNotEmpty()) decisionTitle = temp
        val tvActivity = findCachedView(R.id.tv_turntable_activity) as TextView?
        tvActivity!!.text = decisionTitle
        // One bitmap per colour entry, so there are six bitmaps, one for each segment.
        for (i in colors.indices) {
            bitmaps.add(BitmapFactory.decodeResource(resources, R.mipmap.icon_wheel_segment))
        }
        // The list is replaced by the rotated result. It must be filled before initWheel, which
        // hands this list to the config.
        bitmaps = WheelView.rotateBitmaps(bitmaps)
        wheelConfig = WheelView.WheelConfig()
        initWheel()
        val wheelView = findCachedView(R.id.wheel_sv_turntable) as WheelView?
        wheelView!!.setRotateListener(object : RotateListener {
            override fun onRotateStart(y: Int) {
                // The dialog is built once, with the labels current at that moment, and reused on
                // later spins.
                if (dialog == null) {
                    dialog = ModifyDecidingDialog(requireActivity(), labels)
                }
                // The dismiss action is set again on every spin start. It rebuilds the wheel from
                // the repository and then closes the dialog.
                dialog!!.setOnConfirmListener(object : ModifyDecidingDialog.OnConfirmListener {
                    override fun onConfirm() {
                        initWheel()
                        if (dialog != null) dialog!!.dismiss()
                    }
                })
                dialog!!.show()
            }

            override fun onRotateEnd(y: Int, des: String) {
                // The title saved is the one on screen when the spin ends, not the stored
                // preference.
                val tvActivity = findCachedView(R.id.tv_turntable_activity) as TextView?
                saveResult(tvActivity!!.text.toString(), des)
            }

            override fun onRotateAnimation(animator: ValueAnimator) {}
            override fun onRotateProgress(y: ImageView) {}
        })
    }

    /**
     * Binds the four buttons; every action first calls loadFullAd and does its work in the
     * callback it passes.
     */
    override fun initView() {
        DetailsPresenter.bindLayout(requireActivity(), findCachedView(R.id.rl_turntable_top) as RelativeLayout)
        StatusBarStyler.with(requireActivity()).statusBarDarkFont(true).init()
        ClickBinder.bindClick(findCachedView(R.id.tv_turntable_activities)!!, object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().loadFullAd {
                    startActivity<SunnyActivitiesActivity>()
                }
            }
        })
        ClickBinder.bindClick(findCachedView(R.id.tv_turntable_history)!!, object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().loadFullAd {
                    startActivity<HistoricalDecisionsActivity>()
                }
            }
        })
        ClickBinder.bindClick(findCachedView(R.id.tv_turntable_activity_edit)!!, object : ClickBinder.OnClickAction {
            override fun perform() {
                requireActivity().loadFullAd {
                    if (titleDialog == null) {
                        // The dialog starts with the title on screen at the first tap; later opens
                        // reuse this same dialog.
                        titleDialog = ModifyTitleView(
                            requireActivity(),
                            (findCachedView(R.id.tv_turntable_activity) as TextView).text.toString()
                        )
                    }
                    // The listener is set again on every tap, and each one writes to the same
                    // cached title view.
                    titleDialog!!.setOnConfirmListener(object : ModifyTitleView.ConfirmListener {
                        override fun onConfirm(content: String) {
                            // Confirming runs a second loadFullAd before the title is saved and
                            // shown.
                            requireActivity().loadFullAd {
                                // The title is stored before it is shown, so the next initData
                                // shows it too.
                                PreferenceHelper.putString("xwtq_decision_title", content)
                                val tvActivity = findCachedView(R.id.tv_turntable_activity) as TextView?
                                tvActivity!!.text = content
                                if (titleDialog != null) titleDialog!!.dismiss()
                            }
                        }
                    })
                    titleDialog!!.show()
                }
            }
        })
        ClickBinder.bindClick(findCachedView(R.id.tv_turntable_start_deciding) as TextView,
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    requireActivity().loadFullAd {
                        // nextInt(6) gives 0..5, so the target index is 1..6, one per default
                        // segment.
                        val targetIndex = Random().nextInt(6) + 1
                        val wheelView: WheelView? =
                            findCachedView(R.id.wheel_sv_turntable) as WheelView?
                        wheelView!!.setTargetIndex(targetIndex)
                    }
                }
            })
    }

    // Looks a view up once and keeps it by id for later calls.
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        // A view that findViewById cannot find is cached as null, so it is looked up again on
        // every call.
        if (view == null) {
            // requireView throws when the fragment has no view, so lookups work only between view
            // creation and destruction.
            view = requireView().findViewById<View>(resId)
            viewCache!![resId] = view
        }
        // This may return null, and callers cast it and use !!, so a missing id throws at the
        // caller.
        return view
    }

    /**
     * Fills the event returned by DecisionStore.currentEvent with a date, the title and the landed
     * option, then adds it to the history.
     */
    fun saveResult(title: String, des: String) {
        val calendarEvent = DecisionStore.currentEvent()
        // Month and day are joined without zero padding, so single-digit values stay one character
        // wide.
        calendarEvent.date = calendarEvent.beginYear.toString() + "-" + calendarEvent.beginMonth + "-" + calendarEvent.beginDay
        // The title and content are the two fields the history list shows under the time.
        calendarEvent.title = title
        calendarEvent.content = des
        DecisionStore.addHistoricalDecision(calendarEvent)
    }

    /**
     * The bitmaps are filled and rotated in initData, then passed to the config on each initWheel
     * call.
     */
    private var bitmaps: MutableList<Bitmap> = ArrayList()
    /**
     * Needs wheelConfig to be set, which happens in initData before the first call. It is also
     * called again after the deciding dialog is dismissed, to reload labels.
     */
    fun initWheel() {
        // Labels from the repository replace the current ones only when non-empty. An empty result
        // keeps the defaults or the last loaded set.
        if (DecisionStore.getDecisions().isNotEmpty()) {
            labels = DecisionStore.getDecisions()
        }
        // The six colours and the six default labels match the segment count of 6 set below.
        wheelConfig!!.setColors(colors)
        wheelConfig!!.setTexts(labels)
        wheelConfig!!.setBitmaps(bitmaps)
        // A start index of 1 matches the 1..6 range of targetIndex chosen by the start button.
        wheelConfig!!.setStartIndex(1)
        wheelConfig!!.setSegmentCount(6)
        wheelConfig!!.setDuration(100)
        wheelConfig!!.setColor(Color.parseColor("#B86200"))
        // The text size is 18dp converted to pixels for the screen's density.
        wheelConfig!!.setTextSize(DensityUtils.dp2px(18f))
        // build runs after all the setters, and setConfig then hands the built config to the view.
        wheelConfig!!.build()
        val wheelView = findCachedView(R.id.wheel_sv_turntable) as WheelView?
        wheelView!!.setConfig(wheelConfig)
    }
}
