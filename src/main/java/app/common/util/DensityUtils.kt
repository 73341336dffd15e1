/*
 * Both methods read the system's display metrics, not an activity's. dp2px rounds by adding 0.5
 * before truncating, so 10 dp at density 2.75 gives 28.
 */
package app.common.util

import android.content.res.Resources

/**
 * Converts density-independent pixels to screen pixels.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** The screen's width in pixels. */
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
