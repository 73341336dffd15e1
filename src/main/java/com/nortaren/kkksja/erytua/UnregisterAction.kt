package com.nortaren.kkksja.erytua

import android.widget.Toast
import app.permission.dialog.PermissionDialog

class UnregisterAction(private val activity: MineActivity) : PermissionDialog.Callback {
    override fun perform() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        // Uses the activity's delayHandler and logoutRunnable, sharing one queue with the dialog
        // path.
        activity.delayHandler.postDelayed(activity.logoutRunnable, 3000)
    }
}
