/*
 * A forced update removes every way to close the dialog. The back key and outside taps are
 * disabled, 以后再说 is hidden, and 立即更新 leaves the dialog open. An optional update can be closed by
 * either button.
 */
package com.widget.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.rh.weather.yunxing.R

/**
 * The update dialog: the new version and what it brings. 立即更新 opens the download address;
 * 以后再说 closes it, unless the update is a must (mustUpdate 1), when the dialog can't be closed.
 */
class UpdateVersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Int
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_update_version

    override fun initView() {
        val must = mustUpdate == 1
        // A forced update can't be cancelled with the back key or a tap outside.
        setCancelable(!must)
        findViewById<TextView>(R.id.tv_version_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_version_body).text = versionBody
        val later = findViewById<TextView>(R.id.tv_update_later)
        // For a forced update, 以后再说 is hidden, leaving 立即更新 as the only button.
        later.visibility = if (must) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_now).setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced update keeps the dialog up after the download opens, so the app stays
            // blocked behind it.
            if (!must) dismiss()
        }
    }
}
