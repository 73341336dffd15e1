/*
 * Each setter records a choice and returns the same styler, so calls chain. Nothing touches the
 * window until init, and any choice left unset leaves its part of the status bar as it was.
 */
package core.statusbar.common

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Styles an activity's status bar: its colour and dark or light icons. Only what was set is
 * applied, on init().
 */
class StatusBarStyler private constructor(private val activity: Activity) {
    private var darkFont: Boolean? = null
    private var colorRes: Int? = null

    fun statusBarDarkFont(dark: Boolean) = apply { darkFont = dark }

    fun statusBarColor(colorRes: Int) = apply { this.colorRes = colorRes }

    fun init() {
        val window = activity.window
        colorRes?.let { window.statusBarColor = ContextCompat.getColor(activity, it) }
        // Light appearance (true) gives dark icons, for a light status bar.
        darkFont?.let { WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = it }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = StatusBarStyler(activity)
    }
}
