/*
 * One time stamp is shared by every screen, so any guarded action blocks all others for 500 ms.
 */
package common.click.guard

import android.app.Activity
import android.os.SystemClock

/**
 * Runs a screen's action unless the screen is closing or an action ran less than half a second ago
 * (a double tap).
 */
object ActionGuard {
    private const val INTERVAL = 500L
    /**
     * Starting at -500 lets the first call through even when elapsedRealtime is near 0. For
     * example, at 300 the difference is 800.
     */
    private var lastRun = -INTERVAL

    fun guardedRun(activity: Activity, action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (activity.isFinishing || now - lastRun < INTERVAL) return
        lastRun = now
        action()
    }
}
