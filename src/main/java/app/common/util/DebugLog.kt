/*
 * Writes at debug level under the tag "DebugLog"; nothing is kept.
 */
package app.common.util

import android.util.Log

/**
 * The app's debug log.
 */
object DebugLog {
    fun log(message: String) {
        Log.d("DebugLog", message)
    }
}
