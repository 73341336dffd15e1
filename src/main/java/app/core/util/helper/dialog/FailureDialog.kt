/*
 * The OK button only dismisses. The dialog has no listener, so it tells the screen nothing about
 * the tap.
 */
package app.core.util.helper.dialog

import android.app.Activity
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R

/** Tells that a picture could not be made; the user can try the style again. */
class FailureDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_failure

    override fun initView() {
        findViewById<TextView>(R.id.tv_failure_ok).setOnClickListener { dismiss() }
    }
}
