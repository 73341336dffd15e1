/*
 * initParams reads the extras and wires the back, gallery and camera buttons. The camera path
 * checks permissions, asking through a dialog and PermissionChecker when needed, then opens
 * ComicCameraActivity. Both paths return to onActivityResult, which adds each picture's path to
 * pictures. Once enough are collected, it opens the screen resultScreen picks by type, passing the
 * paths, and closes itself.
 */
package com.app.weather.features.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.core.util.CAMERA_PERMISSIONS
import app.core.util.hasPermissions
import app.core.util.helper.FileUtils
import app.permission.dialog.PermissionRequestDialog
import app.permission.dialog.PermissionTipDialog
import app.request.util.PermissionChecker
import com.nortaren.kkksja.cartoon.CartoonResultActivity
import com.nortaren.kkksja.cartoon.PictureActivity
import com.nortaren.kkksja.cartoon.PictureAgeActivity
import com.nortaren.kkksja.cartoon.PictureComposeActivity
import com.nortaren.kkksja.cartoon.PicturePreviewActivity
import com.nortaren.kkksja.gajjhjf.nbbcjs.ComicCameraActivity
import com.nortaren.kkksja.gajjhjf.uushha.HDUFJUB
import com.nortaren.weather.base.BaseActivity
import com.rh.weather.yunxing.R

/**
 * A feature's photo picker: the user picks a picture from the gallery or takes one with the camera,
 * and the feature's result screen opens with it ("type", "imageUri"; fusion, type 7, takes a
 * second picture as "imageUri_one"). "isCameraToGallery" says whether a photo taken goes to the
 * gallery too.
 */
class DisplayResultActivity : BaseActivity() {
    private var type = 1
    private var isCameraToGallery = false
    /**
     * Paths are kept in the order they arrived; only type 7 waits for a second one.
     */
    private val pictures = mutableListOf<String>()

    override fun getLayoutId(): Int = R.layout.activity_display_result

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById(R.id.rl_display_result_top))
        type = intent.getIntExtra("type", 1)
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        findViewById<TextView>(R.id.tv_display_result_back).setOnClickListener { finish() }
        ClickBinder.bindClick(findViewById(R.id.tv_display_result_gallery)) {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY)
        }
        ClickBinder.bindClick(findViewById(R.id.tv_display_result_camera)) {
            // With the permissions held, the camera opens at once; otherwise an explanation dialog
            // comes first.
            if (hasPermissions(*CAMERA_PERMISSIONS)) openCamera() else askCamera()
        }
    }

    override fun initData() {}

    private fun askCamera() {
        PermissionRequestDialog(this, 2).apply {
            setCallback(object : PermissionRequestDialog.Callback {
                override fun onConfirm() {
                    // The system prompt appears only after the user confirms the dialog; a refusal
                    // shows the tip dialog instead of the camera.
                    PermissionChecker(this@DisplayResultActivity).request(*CAMERA_PERMISSIONS)
                        .subscribe { if (it.granted) openCamera() else PermissionTipDialog(this@DisplayResultActivity, 2).show() }
                }
            })
        }.show()
    }

    private fun openCamera() {
        // The camera screen gets isCameraToGallery under the key "isTake".
        val camera = Intent(this, ComicCameraActivity::class.java).putExtra("type", type).putExtra("isTake", isCameraToGallery)
        startActivityForResult(camera, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val picture = when (requestCode) {
            // A Uri that yields no file path, or a camera result without "imageUri", also returns
            // here without adding a picture.
            REQUEST_GALLERY -> FileUtils.getPathFromUri(this, data.data)
            REQUEST_CAMERA -> data.getStringExtra("imageUri")
            else -> null
        } ?: return
        pictures.add(picture)
        // For type 7, the first picture only changes the tip and keeps the screen open; the second
        // makes the size 2 and falls through.
        if (type == 7 && pictures.size < 2) {
            findViewById<TextView>(R.id.tv_display_result_tip).setText(R.string.display_result_second)
            return
        }
        // imageUri_one is null for every type but 7, since the other types launch after one
        // picture.
        startActivity(Intent(this, resultScreen()).putExtra("type", type).putExtra("imageUri", pictures[0])
            .putExtra("imageUri_one", pictures.getOrNull(1)))
        finish()
    }

    /**
     * Types not listed, 7 included, open PictureAgeActivity.
     */
    private fun resultScreen(): Class<out Activity> = when (type) {
        1 -> CartoonResultActivity::class.java
        5 -> PicturePreviewActivity::class.java
        8 -> PictureComposeActivity::class.java
        9, 10 -> PictureActivity::class.java
        13 -> HDUFJUB::class.java
        else -> PictureAgeActivity::class.java
    }

    companion object {
        /**
         * The request codes tell the two sources apart in onActivityResult.
         */
        private const val REQUEST_GALLERY = 1
        private const val REQUEST_CAMERA = 2
    }
}
