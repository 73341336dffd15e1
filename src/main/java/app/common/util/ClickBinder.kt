/*
 * Throttles view clicks: each bind call subscribes to the view's click stream and forwards only
 * the first click of every window to the action.
 */
package app.common.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object ClickBinder {

    fun interface OnClickAction {
        fun perform()
    }

    /**
     * 为控件绑定点击事件，2 秒内只响应第一次点击。
     */
    fun bindClick(view: View, onEvent: OnClickAction) {
        // Clicks at 0 s and 1.5 s run the action once.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // 执行点击事件
            onEvent.perform()
        }
    }

    /**
     * 为控件绑定点击事件，interval 秒内只响应第一次点击。
     */
    fun bindClickWithInterval(view: View, onEvent: OnClickAction, interval: Long) {
        RxView.clicks(view).throttleFirst(interval, TimeUnit.SECONDS).subscribe {
            onEvent.perform() // 执行点击事件
        }
    }
}
