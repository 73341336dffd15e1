/*
 * WheelView calls onRotateStart, then onRotateAnimation, just before the spin starts, and
 * onRotateEnd once when it stops, cancelled or not.
 */
package app.ui.dialog.decide.listener

import android.animation.ValueAnimator
import android.widget.ImageView

/**
 * What a WheelView reports while it spins: the start (with the target segment), the animator that
 * drives the spin, and the end with the segment and its label.
 */
interface RotateListener {
    fun onRotateStart(y: Int)

    fun onRotateEnd(y: Int, des: String)

    fun onRotateAnimation(animator: ValueAnimator)

    fun onRotateProgress(y: ImageView)
}
