/*
 * Subclasses supply a layout and initView. onCreate builds the window from the width, dim and
 * layout hooks, while show and dismiss wrap the optional animators around the window's decor view.
 */
package app.permission.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * The app's base dialog: a layout without a title bar, a share of the screen's width, a dimmed
 * background and optional show and dismiss animations. [mContext] is the context it was built
 * with, an Activity where subclasses need one.
 */
abstract class BaseDialog(val mContext: Context) : Dialog(mContext) {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getWidthPercent(): Float = 0.8f

    open fun getDimAmount(): Float = 0.6f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getCustomView(): Void? = null

    open fun getCustomStyle(): Void? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is a fraction of the screen: 1080 px × 0.8 gives 864 px, and the height follows
        // the content.
        window!!.setLayout((context.resources.displayMetrics.widthPixels * getWidthPercent()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setDimAmount(getDimAmount())
        initView()
    }

    override fun show() {
        super.show()
        // Runs after super.show, when the window's decor view exists to be animated.
        getEnterAnimator()?.apply { setTarget(window!!.decorView); start() }
    }

    override fun dismiss() {
        // Without an exit animator the dialog closes at once; otherwise it closes only when the
        // animation ends, through super@BaseDialog, so this override is not entered again.
        val exit = getExitAnimator() ?: return super.dismiss()
        exit.setTarget(window!!.decorView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
