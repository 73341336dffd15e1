/*
 * Builds a dialog whose message is chosen by permissionType and tells the caller when the user
 * agrees. The caller registers a Callback through setCallback. Tapping bt_quit then calls
 * onConfirm and closes the dialog, while bt_cancle only closes it. The fl_container frame is
 * passed to loadNativeAd before the text and buttons are set up.
 */
package app.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.core.util.loadNativeAd
import com.rh.weather.yunxing.R
import com.rh.weather.yunxing.R.id

/**
 * Explains why a permission is needed before it is requested.
 * [permissionType]: 1 storage, 2 camera, 3 and 4 location.
 */
class PermissionRequestDialog(context: Context, var permissionType: Int): BaseDialog(context) {

    /**
     * This field is read only when bt_quit is clicked, so setCallback may run at any time before
     * that tap. If it is still null, the tap only dismisses the dialog.
     */
    var permissionDialog: Callback?= null

    fun setCallback(callback: Callback?) {
        permissionDialog = callback
    }

    override fun getLayoutId(): Int {
       return R.layout.dialog_permission_request
    }

    override fun getCustomView(): Void? {
        return null
    }

    override fun getCustomStyle(): Void? {
        return null
    }

    override fun getWidthPercent(): Float {
        return 0.8f
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        (mContext as Activity).loadNativeAd(findViewById<FrameLayout>(id.fl_container),1)
        // A type outside 1 to 4 matches no branch, so tv_content keeps whatever text the layout
        // defines.
        when (permissionType) {
            1 -> {
                findViewById<TextView>(id.tv_content).text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            2 -> {
                findViewById<TextView>(id.tv_content).text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            3 -> {
                findViewById<TextView>(id.tv_content).text = "需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限"
            }
            4 -> {
                findViewById<TextView>(id.tv_content).text = "需要开启定位权限来获取位置信息"
            }
        }
        findViewById<TextView>(id.bt_quit).setOnClickListener {
            // onConfirm runs before dismiss is called, and the callback is skipped when none was
            // set.
            permissionDialog?.onConfirm()
            dismiss()
        }
        // Cancelling never reaches the callback; Callback has no hook for it.
        findViewById<TextView>(id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    interface Callback {
        fun onConfirm()
    }


}
