package app.common.util

import android.util.Log

/**
 * The app's debug log.
 */
object ActivityCategory {
    fun log(message: String) {
        Log.d("ActivityCategory", message)
    }
}
