/*
 * Logs at error level under the tag "ErrorReporter"; a null message logs as an empty string.
 */
package app.common.util.ui.error

import android.util.Log

/**
 * Reports a failed call's message to the log.
 */
object ErrorReporter {
    fun report(message: String?) {
        Log.e("ErrorReporter", message ?: "")
    }
}
