/*
 * Call it once per view, after the activity's window exists. It changes the window's flags and the
 * given view's padding, and nothing else.
 */
package app.common.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Fits a screen's top bar under the status bar: the window draws behind a transparent status bar
 * and the bar gets the status bar's height as extra top padding.
 */
object DetailsPresenter {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun bindLayout(activity: Activity, topView: View) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val resources = activity.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the framework has no such dimen, the id is 0 and no padding is added.
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // The height is added to the current top padding, so a second call on the same view adds
        // it again.
        topView.setPadding(topView.paddingLeft, topView.paddingTop + height, topView.paddingRight, topView.paddingBottom)
    }
}
