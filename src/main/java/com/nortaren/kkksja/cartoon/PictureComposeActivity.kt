/*
 * Shows a source image, lets the user choose the original or one of five styles, fetches each
 * style's result from a server the first time it is picked, and saves the chosen image. initParams
 * reads the type and image location from the launching Intent and binds six tiles; each tile sets
 * selectedIndex and then calls refreshPreview. refreshPreview shows a cached bitmap from
 * bitmapFrame1..5. When that slot is null, it calls uploadImage, which compresses the file,
 * submits it as Base64 and passes the reply to showStyleResult on the UI thread. The save button
 * runs doSelectedAction through loadFullAd, which writes either the original or the cached bitmap
 * for the current index and then closes the screen.
 */
package com.nortaren.kkksja.cartoon

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.core.util.loadFullAd
import com.bumptech.glide.Glide
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import com.common.util.StorageUtils
import app.common.util.ToastUtils
import app.core.util.helper.Base64Utils
import app.core.util.helper.FileUtils
import app.core.util.helper.ApiRepository
import app.core.util.helper.SubmitCallback
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class PictureComposeActivity : BaseActivity() {
    /**
     * Read from the Intent extra "type" (default 1) and passed unchanged as the first argument of
     * ApiRepository.submit.
     */
    private var pictureType = 1
    /**
     * Source image location from the Intent. Glide loads it for both previews, doSelectedAction
     * reads its bytes when saving index 0, and uploadImage turns it into a File for compression.
     */
    private var imageUri: String? = null
    /**
     * 0 means the original image and 1 to 5 mean the styles; this value drives the indicator, the
     * preview, the save branch and the style code that uploadImage sends.
     */
    private var selectedIndex = 0
    /**
     * Created on the first showProgressDialog call and reused after that; every pending upload
     * shares it, so the first upload to finish dismisses it.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * Per-style result cache: slot N holds the decoded reply for selectedIndex N. Null means not
     * fetched yet, so refreshPreview uploads again, and saving a null slot gives the retry toast
     * instead of a file.
     */
    private var bitmapFrame1: Bitmap? = null
    private var bitmapFrame2: Bitmap? = null
    private var bitmapFrame3: Bitmap? = null
    private var bitmapFrame4: Bitmap? = null
    private var bitmapFrame5: Bitmap? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_compose
    }

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(
            this,
            findViewById(R.id.rl_picture_bbfx_all)
        )
        // Missing extras leave the defaults: type 1 and a null image location.
        this.getIntent()?.apply {
            pictureType = getIntExtra("type", 1)
            imageUri = getStringExtra("imageUri")
        }
        // The main preview starts on the original image; the smaller yuantu image also shows the
        // original, with a default placeholder while it loads.
        Glide.with(this)
            .load(this.imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
        Glide.with(this)
            .load(this.imageUri)
            .placeholder(R.mipmap.default_head)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))
        // Index 0 is set before the indicator update, so the original tile is marked from the
        // start.
        selectedIndex = 0
        updateSelectIndicator()
        // Saving runs only from the block passed to loadFullAd, so doSelectedAction uses whatever
        // selectedIndex holds when that block runs.
        ClickBinder.bindClick(
            findViewById(R.id.tv_picture_bbfx_save),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@PictureComposeActivity.loadFullAd {
                        doSelectedAction()
                    }
                }
            })
        findViewById<ImageView>(R.id.iv_picture_bbfx_close)
            .setOnClickListener { finish() }
        // Each of the six tiles sets its fixed index before refreshPreview, which reads it.
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_yuantu),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 0
                    refreshPreview()
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_liuhai),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 1
                    refreshPreview()
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_changfa),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 2
                    refreshPreview()
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_liuchang),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 3
                    refreshPreview()
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_zengfa),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 4
                    refreshPreview()
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_picture_bbfx_zhifa),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    selectedIndex = 5
                    refreshPreview()
                }
            })
    }

    /**
     * Empty, because all setup happens in initParams.
     */
    override fun initData() {}

    /**
     * Called first by refreshPreview: moves the indicator to the new selectedIndex and loads an
     * empty string into the main preview before the caller loads the new image or starts an
     * upload.
     */
    private fun resetPreview() {
        updateSelectIndicator()
        Glide
            .with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
    }

    private fun doSelectedAction() {
        when (selectedIndex) {
            // Index 0 re-reads and decodes the source bytes, writes a new file through
            // FileUtils.saveBitmap and asks the media scanner to index it. Unlike
            // saveBitmapToGallery, this branch adds nothing to the stored "templates" list.
            0 -> {
                var path = FileUtils.saveBitmap(
                    FileUtils.decodeBitmap(FileUtils.readBytes(imageUri)), this
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)
                    )
                )
                ToastUtils.showToast("保存完成")
                finish()
            }
            // A null slot here means the style was never fetched or is still loading;
            // saveBitmapToGallery then shows the retry toast and keeps the screen open.
            1 -> saveBitmapToGallery(bitmapFrame1)
            2 -> saveBitmapToGallery(bitmapFrame2)
            3 -> saveBitmapToGallery(bitmapFrame3)
            4 -> saveBitmapToGallery(bitmapFrame4)
            5 -> saveBitmapToGallery(bitmapFrame5)
        }
    }

    /**
     * Writes a cached style bitmap to a file, asks the media scanner to index it, records the path
     * in the stored "templates" list and closes the screen on success.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val path = FileUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, path)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                // 通知系统相册刷新
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$path")
                    )
                )
                val templates = ArrayList<String>()
                var items: MutableList<String> =
                    StorageUtils.getInstance().getList<String>("templates")
                // Newest saved image goes first in the stored list
                if (items != null && items.size > 0) {
                    // If saveBitmap returned null, path!! throws here; the catch below then shows
                    // the failure toast, the path is not listed and the activity stays open.
                    items.add(0, path!!)
                } else {
                    items = ArrayList<String>()
                    items.add(path!!)
                }
                // The whole list is written back under the same key each time; for example, a
                // stored [a, b] becomes [new, a, b].
                StorageUtils.getInstance().putList("templates", items)
                ToastUtils.showToast("保存完成")
                finish()
            } else {
                ToastUtils.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            // Any exception from saving, scanning or list storage ends here without closing the
            // screen.
            e.printStackTrace()
            ToastUtils.showToast("保存失败")
        }
    }

    private fun refreshPreview() {
        resetPreview()
        // Index 0 always loads the source; indexes 1 to 5 load their slot or, if it is still null,
        // start an upload whose reply fills that slot.
        when (selectedIndex) {
            0 ->
                Glide
                    .with(this)
                    .load(this.imageUri)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            1 -> {
                if (bitmapFrame1 == null)
                    uploadImage()
                else
                    Glide
                        .with(this)
                        .load(bitmapFrame1)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            2 -> {
                if (bitmapFrame2 == null)
                    uploadImage()
                else
                    Glide
                        .with(this)
                        .load(bitmapFrame2)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            3 -> {
                if (bitmapFrame3 == null)
                    uploadImage()
                else
                    Glide
                        .with(this)
                        .load(bitmapFrame3)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            4 -> {
                if (bitmapFrame4 == null)
                    uploadImage()
                else
                    Glide
                        .with(this)
                        .load(bitmapFrame4)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            5 -> {
                if (bitmapFrame5 == null)
                    uploadImage()
                else
                    Glide
                        .with(this)
                        .load(bitmapFrame5)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }

    /**
     * Exactly one of the six indicator views is visible for indexes 0 to 5, and all are hidden for
     * any other value.
     */
    private fun updateSelectIndicator() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (selectedIndex == 5) View.VISIBLE else View.GONE
    }

    // Compresses the source image, sends it as Base64 with the chosen style and shows the result
    private fun uploadImage() {
        // The dialog is shown before the style code is checked, so the early return below must
        // dismiss it through toggleProgress.
        showProgressDialog()
        // Maps selectedIndex to the style code the server receives: 1 to 4 give "0" to "3" and 5
        // gives "901".
        var styleType = when (this.selectedIndex) {
            1 -> "0"
            2 -> "1"
            3 -> "2"
            4 -> "3"
            5 -> "901"
            else -> ""
        }
        // Any other index yields an empty code; that path dismisses the loading dialog, shows the
        // failure dialog and sends nothing.
        if (styleType.isEmpty()) {
            toggleProgress(false)
            return
        }
        // Copied now because selectedIndex can change while compression and the request are
        // running.
        val index = this.selectedIndex
        val file = FileUtils.toFile(this.imageUri)

        // Each callback below switches to the UI thread with runOnUiThread before touching dialogs
        // or views.
        Luban.compress(this, file).putGear(4).launch(object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(f: File?) {
                // The compressed file is what gets encoded and sent, not the original.
                val base64 = Base64Utils.encode(FileUtils.readBytes(f?.absolutePath))
                // Besides the Base64 data, pictureType and styleType are the only values that
                // change from one request to the next; the empty strings and -1 are passed as they
                // stand.
                ApiRepository().submit(
                    this@PictureComposeActivity.pictureType,
                    base64,
                    "",
                    "",
                    -1,
                    styleType,
                    object : SubmitCallback() {
                        // The result is stored under the index the request was started for, even
                        // if another style was selected meanwhile.
                        override fun onResult(result: String) {
                            runOnUiThread {
                                // Passing true only dismisses the loading dialog; the reply is
                                // then decoded and cached.
                                toggleProgress(true)
                                showStyleResult(result, index)
                            }
                        }

                        override fun onFail() {
                            // A server failure here and a compression failure in onError end the
                            // same way: the loading dialog is dismissed, the failure dialog is
                            // shown and the slot stays null, so picking the style again retries.
                            runOnUiThread { toggleProgress(false) }
                        }
                    })

            }

            override fun onError(e: Throwable) {
                runOnUiThread { toggleProgress(false) }
            }

        })
    }

    /**
     * Passing false shows a FailureDialog first; both values then dismiss the loading dialog if it
     * is showing.
     */
    private fun toggleProgress(flag: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        if (!flag) {
            FailureDialog(this).show()
        }
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The Base64 image data is decoded into the frame slot for the
     * index the upload was started for, so the next refreshPreview for that index loads from this
     * cache instead of uploading again. It shows only while that index is still selected.
     */
    private fun showStyleResult(imageBase64: String, index: Int) {
        // Once the activity is destroyed, the reply is dropped without even being written to the
        // cache.
        if (isDestroyed) return
        // For example, an upload started for style 2 finishes after the user moved to style 4:
        // slot 2 fills, but the preview keeps showing style 4.
        when (index) {
            1 -> {
                bitmapFrame1 = FileUtils.decodeBitmap(Base64Utils.decode(imageBase64))
                if (index == selectedIndex) Glide.with(this)
                    .load(bitmapFrame1)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            2 -> {
                bitmapFrame2 = FileUtils.decodeBitmap(Base64Utils.decode(imageBase64))
                if (index == selectedIndex) Glide.with(this)
                    .load(bitmapFrame2)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            3 -> {
                bitmapFrame3 = FileUtils.decodeBitmap(Base64Utils.decode(imageBase64))
                if (index == selectedIndex) Glide.with(this)
                    .load(bitmapFrame3)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            4 -> {
                bitmapFrame4 = FileUtils.decodeBitmap(Base64Utils.decode(imageBase64))
                if (index == selectedIndex) Glide.with(this)
                    .load(bitmapFrame4)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            5 -> {
                bitmapFrame5 = FileUtils.decodeBitmap(Base64Utils.decode(imageBase64))
                if (index == selectedIndex) Glide.with(this)
                    .load(bitmapFrame5)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
        }
    }

    /**
     * Creates the dialog once and reuses it; a second upload started while one is pending calls
     * show again on the same instance.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
            progressDialog?.show()
        } else {
            progressDialog!!.show()
        }
    }
}
