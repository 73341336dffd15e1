/*
 * Shows an image passed by URI, compresses it with Luban, and submits its Base64 with a type
 * number to ApiRepository. A loading dialog covers the whole wait. A failed compress or submit
 * shows the failure dialog instead. A successful submit returns a Base64 string, which is decoded
 * to a file and played in a looping video view in place of the image. imageFile holds that file
 * and is shared by showVideo, onRestart and saveImage. It stays null until a submit succeeds, so
 * saving earlier only shows a toast.
 */
package com.nortaren.kkksja.cartoon

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.nortaren.kkksja.gajjhjf.vvvzhsj.PictureVideoView
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.core.util.helper.ApiRepository
import app.core.util.helper.Base64Utils
import app.core.util.helper.FileUtils
import app.core.util.helper.SubmitCallback
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import com.bumptech.glide.Glide
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.Luban
import java.io.File

class PicturePreviewActivity : BaseActivity() {
    // layout resource id
    override fun getLayoutId(): Int = R.layout.activity_picture_preview

    /**
     * Source image from the intent, handed unchanged to Glide and FileUtils.getImageSource; null
     * if the extra is missing.
     */
    private var imageUri: String? = null
    private var imageFile: File? = null
    /**
     * Sent with the image to ApiRepository.submit; it stays 1 when the intent lacks a "type"
     * extra.
     */
    private var type: Int = 1
    /**
     * Created on first use by showLoadingDialog and reused after that.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun initData() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        val rootLayout = findViewById<RelativeLayout>(R.id.rl_picture_hzp_all)
        DetailsPresenter.bindLayout(this, rootLayout)
        // The label on type is needed because inside intent.run a bare type would resolve to the
        // Intent's own type property.
        intent?.run {
            this@PicturePreviewActivity.type = getIntExtra("type", 1)
            imageUri = getStringExtra("imageUri")
        }

        // Starts the asynchronous compress-and-submit; its results return through callbacks that
        // post to the UI thread.
        composeImage()

        Glide.with(this)
            .load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))

        ClickBinder.bindClick(
            findViewById<TextView>(R.id.tv_picture_hzp_save),
            PictureSaveAction(this)
        )

        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener {
            finish()
        }
    }

    // Dismisses the loading dialog; shows the failure dialog unless composing succeeded.
    private fun dismissLoading(isSuccess: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        if (!isSuccess) {
            FailureDialog(this).show()
        }
        // takeIf skips dismiss when the dialog was never created or is already hidden.
        loadingDialog?.takeIf {
            it.isShowing
        }?.dismiss()
    }

    private fun composeImage() {
        showLoadingDialog()
        Luban.compress(this, FileUtils.getImageSource(imageUri)).run {
            putGear(4)
            launch(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onError(error: Throwable?) {
                    // runOnUiThread runs the block at once on the UI thread, otherwise posts it
                    // there, so dialogs are touched from the UI thread.
                    runOnUiThread {
                        dismissLoading(false)
                    }
                }

                override fun onSuccess(imageFile: File?) {
                    // Reads the compressed file's bytes and Base64-encodes them as the request
                    // payload.
                    val imageBase64 = Base64Utils.encode(FileUtils.readFileBytes(imageFile?.absolutePath))
                    ApiRepository().submit(type, imageBase64, "", "", -1, "", object : SubmitCallback() {
                        override fun onResult(result: String) {
                            runOnUiThread {
                                // The dialog is closed first; showVideo then treats the result
                                // string as Base64 of the video.
                                dismissLoading(true)
                                showVideo(result)
                            }
                        }

                        override fun onFail() {
                            runOnUiThread {
                                dismissLoading(false)
                            }
                        }
                        
                    })

                }
                
            })
        }
    }

    private fun showVideo(pictureBase64: String?) {
        // The result can arrive after the screen is closed, so nothing is written or shown then.
        if (isDestroyed) return
        // The decoded bytes go to a file because the video view is given a path.
        imageFile = FileUtils.writeToFile(Base64Utils.decode(pictureBase64))
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE

        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).start()
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
            .setOnCompletionListener(LoopOnCompletion)
    }

    private fun showLoadingDialog() {
        // Reusing the single dialog keeps repeated calls from stacking dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        // With no result file there is no video to start again.
        if (imageFile == null) {
            return
        }
        // Repeats showVideo's steps of setting the path, starting and attaching the loop listener.
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).setVideoPath(imageFile?.absolutePath)
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video).start()
        findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
            .setOnCompletionListener(LoopOnCompletion)
    }

    /**
     * Copies the result file to the gallery and closes the screen on success; otherwise it toasts
     * a failure, or asks to compose again when no result exists.
     */
    fun saveImage() {
        imageFile?.run {
            if (FileUtils.saveToGallery(this@PicturePreviewActivity, imageFile?.absolutePath)) {
                ToastUtils.showToast("保存完成")
                finish()
            } else {
                ToastUtils.showToast("保存失败")
            }
        } ?: let {
            ToastUtils.showToast("图像合成失败，请重新合成")
        }
    }
}
