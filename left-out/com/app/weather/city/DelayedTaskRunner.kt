/*
 * Wraps a BaseDecidingDialog as a Runnable whose run() only calls its runTask().
 */
package com.app.weather.city

import app.ui.view.dialog.common.BaseDecidingDialog

class DelayedTaskRunner(private val task: BaseDecidingDialog) : Runnable {

    override fun run() {
        task.runTask()
    }
}
