/*
 * Shows a small location-progress dialog whose icon and texts switch between loading, success and
 * failure through setState. initWidget loads the loading icon and makes the bottom text a dismiss
 * button, and onStart sets the window to 182dp wide with wrapped height. Success and failure both
 * start a one-second Timer that dismisses the dialog, and onDestroy cancels any pending timer.
 */
package com.rh.weather.yunxing.ui.adress.dialog

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rh.weather.yunxing.R
import app.common.util.DensityUtils
import java.util.Timer
import java.util.TimerTask

class YXLocationDialog : YXBaseDialogFragment() {
    /**
     * Holds the pending auto-close timer, or null when none is scheduled, in which case
     * cancelTimer does nothing.
     */
    private var timer: Timer? = null
    private fun cancelTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    // Dismisses the dialog one second after the final state is shown
    private fun startCloseTimer(){
        // An earlier timer is cancelled first, so repeated success or failure calls leave a single
        // pending dismiss.
        cancelTimer()

        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Skips dismiss when no fragment manager is attached. Allowing state loss keeps a
                // close after the user left the app from throwing on this timer thread.
                if (fragmentManager != null) {
                    dismissAllowingStateLoss()
                }
                // Cancels the Timer held in the field after its one-shot task, so its background
                // thread does not linger.
                timer?.cancel()
            }
        },1000)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops a scheduled dismiss from firing after the fragment is destroyed.
        cancelTimer()
    }


    override fun onStart() {
        super.onStart()
        // Attributes are null when the dialog or its window is absent, and then no sizing happens.
        val attributes: WindowManager.LayoutParams? = if (dialog != null && dialog?.window != null) dialog?.window?.attributes else null
        attributes?.run {
            this.width = DensityUtils.dp2px(182f)
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
            val dialog = dialog
            if (dialog != null) {
                val window = dialog.window
                if (window != null) {
                    // Assigning the attributes back is what applies the new width and height to
                    // the window.
                    window.attributes = this
                }
            }
        }

    }

    /**
     * Any type other than the three STATE_ constants changes nothing. address is shown only in the
     * success state, so other callers can omit it.
     */
    fun setState(type: Int, address: String = ""){
        when(type){
            STATE_LOADING -> {
                try {
                    // The icon loads only while the host activity is alive. If requireView throws
                    // because no view exists, the catch swallows it and the text updates below are
                    // skipped.
                    if(activity!=null && !activity!!.isDestroyed){
                        Glide.with(this).load(R.mipmap.fjgkcp_nipp).into(requireView().findViewById<ImageView>(R.id.oxgh_ffujc))
                    }
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.text = "正在定位..."
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.setTextColor(Color.parseColor("#000000"))

                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.text = "取消"
                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.alpha = 0.4f
                }catch (e: Exception){

                }
            }
            STATE_SUCCESS -> {
                try {
                    if(activity!=null && !activity!!.isDestroyed){
                        Glide.with(this).load(R.mipmap.hsbq_pssrdql_mdzjeo).into(requireView().findViewById<ImageView>(R.id.oxgh_ffujc))
                    }
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.text = address
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.setTextColor(Color.parseColor("#FFD146"))

                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.text = "定位成功"
                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.alpha = 1.0f
                    // The success text stays visible for one second before the dialog closes
                    // itself.
                    startCloseTimer()
                }catch (e: Exception){

                }
            }
            STATE_FAILURE -> {
                try {
                    val thread = Thread.currentThread()
                    Log.i("LocationUtils", thread.name)
                    if(activity!=null && !activity!!.isDestroyed){
                        Glide.with(activity!!).load(R.mipmap.lrdvboj_jans).into(requireView().findViewById<ImageView>(R.id.oxgh_ffujc))
                    }
                    // Failure hides the address line instead of clearing its text.
                    view?.findViewById<TextView>(R.id.cknjc_pzbrcw_qsyuqxs)?.visibility = View.GONE
                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.text = "定位失败"
                    view?.findViewById<TextView>(R.id.ludo_deykogn_hrvtorg)?.alpha = 1.0f
                    startCloseTimer()
                }catch (e: Exception){

                }
            }
        }
    }

    override fun initWidget() {
        super.initWidget()

        // Starts with the same icon as STATE_LOADING, so the dialog looks like it is loading
        // before any setState call.
        Glide.with(this).load(R.mipmap.fjgkcp_nipp).into(requireView().findViewById<ImageView>(R.id.oxgh_ffujc))

        // This text view shows the status word and also works as the close button in every state.
        requireView().findViewById<TextView>(R.id.ludo_deykogn_hrvtorg).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.kk_dialog_location
    }

    /**
     * These are the values that setState accepts as its type argument.
     */
    companion object {
        const val STATE_LOADING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILURE = 3
    }
}
