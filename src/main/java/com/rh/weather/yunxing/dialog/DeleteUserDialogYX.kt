/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. initView
 * loads a native ad, sets the message text and wires two text views: one calls the single stored
 * OnClickListen and then dismisses, the other only dismisses.
 */
package com.rh.weather.yunxing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.core.util.loadNativeAd
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R
import com.hgjsjkd.mnbcjsd.SpanTextBuilder
import org.jetbrains.anko.sdk27.coroutines.onClick

/**注销弹窗*/
class DeleteUserDialogYX(context: Context) : BaseDialog(context) {
    private var onClickListen: OnClickListen? = null
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthPercent(): Float {
        return 0.8f
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_user
    }

    override fun initView() {
        // The cast throws if the dialog was built with a context that is not an Activity.
        val activity = mContext as Activity

        //原生广告
        val fl_native = findViewById<FrameLayout>(R.id.fl_native)
        activity.loadNativeAd(fl_native, 1)

        findViewById<TextView>(R.id.wdixjer_ozld_dbxwsbh).onClick {
            // With no listener set, this tap only closes the dialog.
            getOnClickListen()?.onClick()
            dismiss()
        }

        findViewById<TextView>(R.id.osfqlzj_kvelv).onClick {
            dismiss()
        }

        // The app name string is put in three times, between fixed text pieces joined in order.
        SpanTextBuilder.create(findViewById<TextView>(R.id.nsdjnm_swhrd)).append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对").append(context.getString(R.string.app_name)).append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为").append(context.getString(R.string.app_name)).append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供").append(context.getString(R.string.app_name)).append("的服务。确定撤销?").build()
    }


    interface OnClickListen {
        fun onClick()
    }

    fun getOnClickListen(): OnClickListen? {
        return onClickListen
    }

    fun setOnClickListen(onClickListen: OnClickListen?) {
        this.onClickListen = onClickListen
    }

    /**
     * Does the same as setOnClickListen but takes only a non-null listener; whichever setter runs
     * last wins.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
