/*
 * Back presses and outside taps can't close it, so only the screen's dismiss ends it.
 * getWidthPercent gives BaseDialog 0.4 for its width.
 */
package app.core.util.helper.dialog

import android.app.Activity
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R

/** Shown while a picture is being compressed, sent and changed; the screen closes it. */
class LoadingDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_loading

    override fun getWidthPercent(): Float = 0.4f

    override fun initView() {
        setCancelable(false)
    }
}
