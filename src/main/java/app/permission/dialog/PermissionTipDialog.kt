/*
 * Shows a dialog whose title and message are picked by permissionType, with the app_name string
 * placed inside a settings path. bt_cancle opens this app's system details settings screen and
 * then dismisses, while bt_quit only dismisses. Here the button meanings are the reverse of
 * PermissionRequestDialog, where bt_quit confirms. The fl_container frame goes to loadNativeAd
 * only after both buttons are wired.
 */
package app.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import app.core.util.loadNativeAd
import com.rh.weather.yunxing.R
import com.rh.weather.yunxing.R.id

/**
 * Tells the user that a permission was refused and leads to the app's system settings.
 * [permissionType]: 0 storage, 1 location, 2 camera.
 */
class PermissionTipDialog(context: Context, var permissionType: Int): BaseDialog(context) {

    override fun getLayoutId(): Int {
       return R.layout.dialog_permission_tip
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
        // Types other than 0, 1 and 2 leave the title and content exactly as the layout defines
        // them.
        when (permissionType) {
            0 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用存储权限"
                // If mContext is null, the ?. chain yields null, and the string template then
                // prints the text "null" where the app name should be.
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.getResources()?.getString(R.string.app_name)}】>【权限】>【存储】中启用存储权限"
            }
            1 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用位置权限"
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.getResources()?.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
            2 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用相机权限"
                findViewById<TextView>(id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【${mContext?.getResources()?.getString(R.string.app_name)}】>【权限】>【相机】中启用相机权限"
            }
        }
        findViewById<TextView>(id.bt_cancle).setOnClickListener {
            // The settings action expects a package URI. For a package named p, Uri.fromParts
            // builds package:p, which targets this app's own details page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", (mContext as Activity).packageName, null)
            // The settings screen is started before dismiss, so the launch still goes through the
            // Activity that shows the dialog.
            mContext.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(id.bt_quit).setOnClickListener {
            dismiss()
        }

        (mContext as Activity).loadNativeAd(findViewById<FrameLayout>(id.fl_container))
    }

    fun setListener(listener: Listener?) {
    }

    interface Listener {
    }

}
