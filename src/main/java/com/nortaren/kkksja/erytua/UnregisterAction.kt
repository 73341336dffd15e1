/*
 * Handles the revoke confirmation of a DeleteUserDialogYX by toasting and posting the activity's
 * logoutRunnable on its delayHandler after 3000 ms.
 */
package com.nortaren.kkksja.erytua

import android.widget.Toast
import com.rh.weather.yunxing.dialog.DeleteUserDialogYX

class UnregisterAction(private val activity: MineActivity) : DeleteUserDialogYX.OnClickListen {
    override fun onClick() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        activity.delayHandler.postDelayed(activity.logoutRunnable, 3000)
    }
}
