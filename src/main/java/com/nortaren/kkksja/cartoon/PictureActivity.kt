/*
 * Shows the image named by the launching intent, compresses it with Luban and submits the
 * compressed bytes as Base64 together with the intent's type. A successful reply is decoded into a
 * file, and that file replaces the picture with a looping video. A loading dialog spans the whole
 * chain, and toggleLoading closes it, adding a failure dialog on error. imageFile is the shared
 * state: it stays null until a reply arrives, and onRestart replay and saving both depend on it.
 */
package com.nortaren.kkksja.cartoon

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import com.nortaren.kkksja.gajjhjf.vvvzhsj.PictureVideoView
import app.core.util.helper.Base64Utils
import app.core.util.helper.SubmitCallback
import app.core.util.helper.FileUtils
import app.core.util.helper.ApiRepository
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import com.bumptech.glide.Glide
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.Luban
import java.io.File

class PictureActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_picture
    }

    /**
     * The same string is used as Glide's load source and as a file path for compression.
     */
    private var imageUri: String? = null
    /**
     * Holds the decoded reply video; each successful reply replaces it.
     */
    private var imageFile: File? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays 1 when the intent lacks a "type" extra; it is sent as the first argument of submit.
     */
    private var type: Int = 1

    override fun onPause() {
        super.onPause()
        val videoView = findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
        // Pauses whether or not playback ever started, since the video view is part of the layout.
        videoView.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // Without a decoded video there is nothing to replay, so the picture stays as it is.
        if (imageFile == null) return
        val videoView = findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
        videoView.setVideoPath(imageFile?.absolutePath)
        videoView.start()
        // The first completion restarts playback and turns on looping, so the player repeats on
        // its own afterwards; the isLooping check keeps this restart to once.
        videoView.setOnCompletionListener { p: MediaPlayer ->
            if (!p.isLooping) {
                p.start()
                p.isLooping = true
            }
        }
    }

    private fun playVideo(videoStr: String) {
        // The reply can arrive after the screen is destroyed; then no file is written and no view
        // is touched.
        if (isDestroyed) return
        imageFile = FileUtils.createFile(Base64Utils.decode(videoStr))

        val iv = findViewById<ImageView>(R.id.iv_picture_hzp_picture)
        // Swaps the picture for the video view so only the result is visible.
        iv.visibility = View.GONE

        val videoView = findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
        videoView.visibility = View.VISIBLE

        videoView.setVideoPath(imageFile?.absolutePath)
        videoView.start()
        videoView.setOnCompletionListener { p: MediaPlayer ->
            if (!p.isLooping) {
                p.start()
                p.isLooping = true
            }
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_picture_hzp_all))

        if (intent != null) {
            // Extras are read only when an intent exists; otherwise the field defaults stand.
            type = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        // The compression starts before the preview loads, and the loading dialog covers the whole
        // compression and upload chain.
        compressAndUpload()

        val ivPicture = findViewById<ImageView>(R.id.iv_picture_hzp_picture)
        Glide.with(this)
            .load(imageUri)
            .into(ivPicture)

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_picture_hzp_save), object : ClickBinder.OnClickAction {
            override fun perform() {
                saveImage()
            }
        }) // 保存

        val ivClose = findViewById<ImageView>(R.id.iv_picture_hzp_close)
        // Closing does not save; the decoded video is left where FileUtils wrote it.
        ivClose.setOnClickListener { this.finish() }
    }

    private fun toggleLoading(isSuccess: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        // On failure the error dialog appears and the loading dialog is closed; on success only
        // the loading dialog is closed.
        if (!isSuccess) FailureDialog(this).show()
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) loadingDialog!!.dismiss()
        }
    }

    /**
     * 压缩并上传文件
     */
    private fun compressAndUpload() {
        showLoading()
        val model = Luban.compress(this, FileUtils.getFileByPath(imageUri))
        model.putGear(4)
        model.launch(object : OnCompressListener {
            override fun onError(e: Throwable) {
                // Compression and upload callbacks touch dialogs and views, so they are posted to the
                // UI thread.
                runOnUiThread {
                    toggleLoading(false)
                }
            }

            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                // The compressed file is sent as Base64. A successful reply carries the Base64
                // video that playVideo decodes.
                val imgStr = Base64Utils.encode(FileUtils.readBytes(file?.absolutePath))
                // This call is made from the compression callback; both of its results are moved
                // to the UI thread before touching views.
                ApiRepository().submit(type, imgStr, "", "", -1, "", object : SubmitCallback() {
                    override fun onResult(result: String) {
                        runOnUiThread {
                            toggleLoading(true)
                            playVideo(result)
                        }
                    }

                    override fun onFail() {
                        runOnUiThread { toggleLoading(false) }
                    }
                })
            }
        })
    }

    private fun showLoading() {
        // One dialog instance is created lazily and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * 保存
     */
    private fun saveImage() {
        // A null file means no reply has arrived or the chain failed, so the user is asked to run
        // it again.
        if (imageFile != null) {
            if (FileUtils.saveToAlbum(this, imageFile?.absolutePath)) {
                ToastUtils.showToast("保存完成")
                // A successful save also closes the screen.
                this.finish()
            } else {
                ToastUtils.showToast("保存失败")
            }
        } else {
            ToastUtils.showToast("图像合成失败，请重新合成")
        }
    }

    /**
     * All setup happens in initParams, so nothing is left to do here.
     */
    override fun initData() {
    }
}
