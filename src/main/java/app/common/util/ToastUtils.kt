/*
 * Uses the application context, so no activity is needed. As with any Toast, it must be shown from
 * a thread with a Looper, normally the main one.
 */
package app.common.util

import android.widget.Toast
import com.tyuha.oslkdj.HostActivity

/**
 * The app's one toast helper: a short toast on the application context.
 */
object ToastUtils {
    fun showToast(message: String?) {
        Toast.makeText(HostActivity.getAppContext(), message, Toast.LENGTH_SHORT).show()
    }
}
