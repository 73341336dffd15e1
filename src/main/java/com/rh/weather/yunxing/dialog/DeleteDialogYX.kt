/*
 * Shows a two-stage account cancellation warning dialog, with a native ad slot at the top. The
 * step given at construction picks the texts: 1 shows the final confirmation, and any other value
 * shows the first warning. The confirm view calls the registered listener and then dismisses,
 * while the other view only dismisses. Both animators are null, and the dialog reports a width
 * percent of 0.8 to BaseDialog.
 */
package com.rh.weather.yunxing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView

import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R

import app.core.util.loadNativeAd
import app.core.util.setOnClick

class DeleteDialogYX(context: Context, private var step:Int): BaseDialog(context) {

    /**
     * This stays null until setSureListen or a direct assignment sets it. A confirm press with no
     * listener still dismisses the dialog.
     */
    var onClickListen:OnClickListen ?= null

    override fun getLayoutId(): Int = R.layout.dialog_delete

    override fun initView() {

        // This cast throws if the dialog was created with a context that is not an Activity.
        val mActivity = mContext as Activity
        val flNative = findViewById<FrameLayout>(R.id.fl_native);
        mActivity.loadNativeAd(flNative,1);
        // step 为 1 时是最终确认
        if(step==1){
            findViewById<TextView>(R.id.wdixjer_ozld_dbxwsbh).setText("确定")
            findViewById<TextView>(R.id.psqk_qkuuei).setText("确认注销")
            findViewById<TextView>(R.id.nsdjnm_swhrd).setText(
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
            )
        }else{
            findViewById<TextView>(R.id.wdixjer_ozld_dbxwsbh).setText("注销")
            findViewById<TextView>(R.id.psqk_qkuuei).setText("注销提示")
            findViewById<TextView>(R.id.nsdjnm_swhrd).setText(
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
            )
        }
        // Both stages use the same confirm view and handler, so a caller tells the stages apart
        // only by the step it passed in.
        findViewById<TextView>(R.id.wdixjer_ozld_dbxwsbh).setOnClick {
            onClickListen?.onConfirm()
            // The listener runs before the dismiss, so it can start the next step while the dialog
            // is still showing.
            dismiss()
        }
        // This is the cancel path: it dismisses the dialog without notifying any listener.
        findViewById<TextView>(R.id.osfqlzj_kvelv).setOnClick {
            dismiss()
        }
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

     override fun getWidthPercent(): Float {
        return 0.8F;
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * Being a fun interface, it lets callers pass a Kotlin lambda directly to setSureListen.
     */
    fun interface OnClickListen {
        fun onConfirm()
    }
}
