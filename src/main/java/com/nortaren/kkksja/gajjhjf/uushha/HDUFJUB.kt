/*
 * Shows a chosen photo and lets the user switch between the original (type 0) and seven cartoon
 * styles (types 1 to 7), then save the selected result. A style is selected only inside a
 * reward-ad callback, which sets the shared type field and calls loadPreview. loadPreview shows
 * the cached bitmap for that style, or, if there is none, calls submitCartoonTask. That method
 * compresses the photo, Base64-encodes it and submits it with a style key, and loadTemplateBitmap
 * stores the reply in that style's cache field. Saving runs processImage inside a full-screen-ad
 * callback and writes the photo or the cached style bitmap to storage.
 */
package com.nortaren.kkksja.gajjhjf.uushha

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import com.common.util.StorageUtils
import app.common.util.ToastUtils
import app.core.util.loadFullAd
import app.core.util.loadRewardAd
import com.rh.weather.yunxing.R
import app.core.util.helper.ApiRepository
import app.core.util.helper.Base64Utils
import app.core.util.helper.FileUtils
import app.core.util.helper.SubmitCallback
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import com.nortaren.weather.base.BaseActivity
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File

class HDUFJUB : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_cartoon
    /**
     * Each style bitmap field is the cached result for one type (pixar 1, 3D cartoon 2, angel 3,
     * demon 4, amcartoon 5, bopu 6, ukiyoe 7); null means no result yet, which makes loadPreview
     * start a request and makes saveBitmap show its failure toast.
     */
    private var angelStyleBitmap: Bitmap? = null
    private var amcartoonStyleBitmap: Bitmap? = null
    /**
     * Comes from the "imageUri" extra and is used three ways: loaded by Glide, read as bytes for
     * saving the original, and turned into a File for upload.
     */
    private var imageUri: String? = null
    /**
     * The current selection, 0 for the original and 1..7 for a style; processImage,
     * submitCartoonTask, loadTemplateBitmap, loadPreview and updateSelectIndicators all read this
     * one field.
     */
    private var type = 0
    private var demonStyleBitmap: Bitmap? = null
    private var bopuStyleBitmap: Bitmap? = null
    private var ukiyoeStyleBitmap: Bitmap? = null
    private var loadingDialog: LoadingDialog? = null
    private var cartoon3dStyleBitmap: Bitmap? = null
    private var pixarStyleBitmap: Bitmap? = null
    /**
     * Read from the "type" extra (1 when absent) and passed unchanged as the first argument to
     * ApiRepository.submit; it is separate from the type field and never changes after initParams.
     */
    private var defaultType = 1

    override fun initParams(bundle: Bundle?) {
        val rlBbfxAll = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all)
        DetailsPresenter.bindLayout(this, rlBbfxAll)
        val intent = intent
        if (intent != null) {
            // With no intent, or missing extras, defaultType stays 1 and imageUri stays null.
            defaultType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        // The large preview and the original-photo thumbnail both start with the source photo;
        // only the thumbnail has a placeholder.
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        Glide.with(this).load(imageUri).placeholder(R.drawable.wuliangrouga).into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))

        // Indicators are refreshed after type is set so the original thumbnail starts marked as
        // selected.
        type = 0
        updateSelectIndicators()

        val tvSave = findViewById<TextView>(R.id.tv_picture_bbfx_save)
        // processImage runs only when loadFullAd calls back, so it saves whatever type is selected
        // at that moment.
        ClickBinder.bindClick(tvSave) {
            this@HDUFJUB.loadFullAd { processImage() }
        }

        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }

        val rlOriginal = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_yuantu)
        ClickBinder.bindClick(rlOriginal) {
            // type must be set before loadPreview, because loadPreview and submitCartoonTask read
            // the field rather than take a parameter.
            this@HDUFJUB.loadRewardAd {
                type = 0
                loadPreview()
            }
        }

        val rlPrs = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_prs)
        ClickBinder.bindClick(rlPrs) {
            this@HDUFJUB.loadRewardAd {
                type = 1
                loadPreview()
            }
        }

        val rl3dkt = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_3dkt)
        ClickBinder.bindClick(rl3dkt) {
            this@HDUFJUB.loadRewardAd {
                type = 2
                loadPreview()
            }
        }

        val rlTianshi = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_tianshi)
        ClickBinder.bindClick(rlTianshi) {
            this@HDUFJUB.loadRewardAd {
                type = 3
                loadPreview()
            }
        }

        val rlEmo = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_emo)
        ClickBinder.bindClick(rlEmo) {
            this@HDUFJUB.loadRewardAd {
                type = 4
                loadPreview()
            }
        }

        val rlMmf = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_mmf)
        ClickBinder.bindClick(rlMmf) {
            this@HDUFJUB.loadRewardAd {
                type = 5
                loadPreview()
            }
        }

        val rlBpf = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_bpf)
        ClickBinder.bindClick(rlBpf) {
            this@HDUFJUB.loadRewardAd {
                type = 6
                loadPreview()
            }
        }

        val rlFsh = findViewById<RelativeLayout>(R.id.rl_picture_rxtx_fsh)
        ClickBinder.bindClick(rlFsh) {
            this@HDUFJUB.loadRewardAd {
                type = 7
                loadPreview()
            }
        }
    }

    override fun initData() = Unit

    /**
     * Type 0 saves the source photo, broadcasts a scan and closes without touching the "templates"
     * list; types 1..7 pass their cache field to saveBitmap, which handles a null bitmap itself.
     */
    private fun processImage() {
        when (type) {
            0 -> {
                // Saving the original writes a copy of it to the gallery and asks the media scanner
                // to index that copy.
                val bitmap = FileUtils.decodeBitmap(FileUtils.readBytes(imageUri))
                val path = FileUtils.saveImage(bitmap, this)
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$path")))
                ToastUtils.showToast("\u4fdd\u5b58\u5b8c\u6210")
                finish()
            }

            1 -> saveBitmap(pixarStyleBitmap)
            2 -> saveBitmap(cartoon3dStyleBitmap)
            3 -> saveBitmap(angelStyleBitmap)
            4 -> saveBitmap(demonStyleBitmap)
            5 -> saveBitmap(amcartoonStyleBitmap)
            6 -> saveBitmap(bopuStyleBitmap)
            7 -> saveBitmap(ukiyoeStyleBitmap)
        }
    }

    /**
     * Shows the loading dialog first; every path below ends in dismissLoading, either directly or
     * through a callback. Example: type 3 maps to "angel", and the reply is stored in
     * angelStyleBitmap.
     */
    private fun submitCartoonTask() {
        showProgressDialog()

        // Type 0 is the original photo; 1..7 map to the server-side style keys
        val style = when (type) {
            1 -> "pixar"
            2 -> "3d_cartoon"
            3 -> "angel"
            4 -> "demon"
            5 -> "amcartoon"
            6 -> "bopu_cartoon"
            7 -> "ukiyoe_cartoon"
            else -> ""
        }
        // Only type 0 or a value outside 1..7 gets here; loadPreview never calls this for 0, but
        // if it did, the loading dialog would close and the failure dialog would show.
        if (style.isEmpty()) {
            dismissLoading(false)
            return
        }

        // Captured now because the user can pick another style while the request runs. Example: a
        // request starts for type 2, and the user switches to 5 before the reply; the result still
        // goes into cartoon3dStyleBitmap but is not shown.
        val resultType = type
        val file = FileUtils.toFile(imageUri)
        Luban.compress(this, file).apply {
            // Luban's custom compression gear.
            putGear(4)
        }.launch(object : OnCompressListener {
            override fun onStart() = Unit

            override fun onSuccess(file: File?) {
                // The compressed copy, not the source file, is read and Base64-encoded as the
                // upload payload.
                val encodedPath = Base64Utils.encode(FileUtils.readBytes(file?.absolutePath))
                // Both callbacks switch to the UI thread before touching dialogs or views.
                ApiRepository().submit(defaultType, encodedPath, "", "", -1, style, object : SubmitCallback() {
                    override fun onResult(resultPath: String) = runOnUiThread {
                        // Closes the dialog with no failure dialog before the result is decoded
                        // and stored.
                        dismissLoading(true)
                        loadTemplateBitmap(resultPath, resultType)
                    }

                    override fun onFail() = runOnUiThread { dismissLoading(false) }
                })
            }

            override fun onError(throwable: Throwable) = runOnUiThread {
                dismissLoading(false)
            }
        })
    }

    /**
     * A failure shows FailureDialog first; in both cases the loading dialog is dismissed only if
     * it is showing.
     */
    private fun dismissLoading(isSuccess: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        if (!isSuccess) {
            FailureDialog(this).show()
        }
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * loadPreview calls this first, so the indicators follow the new type and the large preview is
     * reloaded before it is filled again or a request starts.
     */
    private fun resetPreview() {
        updateSelectIndicators()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }

    /**
     * A null bitmap shows a different toast and keeps the screen open so the user can try again; a
     * successful save closes the activity.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        // The save button has already shown the full-screen ad.
        try {
            if (bitmap != null) {
                val path = FileUtils.saveImage(bitmap, this@HDUFJUB)
                val contentValues = ContentValues()
                contentValues.put("_data", path)
                contentValues.put("mime_type", "image/commic")
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$path")))

                // The "templates" list keeps the newest path first. Example: stored [a, b] plus
                // new path c becomes [c, a, b]; a missing or empty list becomes [c].
                var pathList = ArrayList<String>()
                val savedList = StorageUtils.getInstance().getList<String>("templates")
                if (savedList != null && savedList.size > 0) {
                    pathList = savedList.toMutableList() as ArrayList<String>
                    // If saveImage returns null, this throws. The catch below turns that into
                    // the save-failed toast.
                    pathList.add(0, path!!)
                } else {
                    pathList.add(path!!)
                }

                // The whole list is written back on each save, not just the new entry.
                StorageUtils.getInstance().putList("templates", pathList)
                ToastUtils.showToast("\u4fdd\u5b58\u5b8c\u6210")
                finish()
            } else {
                ToastUtils.showToast("\u56fe\u50cf\u5408\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5408\u6210")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("\u4fdd\u5b58\u5931\u8d25")
        }
    }

    /**
     * The guard stops a reply that arrives after the screen is closed from decoding or loading
     * into its views.
     */
    private fun loadTemplateBitmap(resultPath: String, resultType: Int) {
        if (isDestroyed) return
        // Stores the decoded result in the cache field for the type the upload was started for.
        // That way loadPreview and saveBitmap find it under the same type. It shows only while that
        // type is still selected.
        when (resultType) {
            1 -> {
                // resultPath goes through Base64Utils.decode and is then decoded as a bitmap, so
                // it carries image data, not a file location.
                pixarStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(pixarStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            2 -> {
                cartoon3dStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(cartoon3dStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            3 -> {
                angelStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(angelStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            4 -> {
                demonStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(demonStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            5 -> {
                amcartoonStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(amcartoonStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            6 -> {
                bopuStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(bopuStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            7 -> {
                ukiyoeStyleBitmap = FileUtils.decodeBitmap(Base64Utils.decode(resultPath))
                if (resultType == type) Glide.with(this).load(ukiyoeStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }

    /**
     * Exactly one of the eight indicator views is visible for type 0..7; for any other value all
     * eight are hidden.
     */
    private fun updateSelectIndicators() {
        findViewById<View>(R.id.view_select_0).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (type == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (type == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (type == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (type == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (type == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility = if (type == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility = if (type == 7) View.VISIBLE else View.GONE
    }

    /**
     * A style with a cached bitmap is shown at once with no request; a style with a null cache
     * starts a new upload each time it is selected.
     */
    private fun loadPreview() {
        resetPreview()
        when (type) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))

            1 -> if (pixarStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(pixarStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            2 -> if (cartoon3dStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(cartoon3dStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            3 -> if (angelStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(angelStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            4 -> if (demonStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(demonStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            5 -> if (amcartoonStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(amcartoonStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            6 -> if (bopuStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(bopuStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            7 -> if (ukiyoeStyleBitmap == null) {
                submitCartoonTask()
            } else {
                Glide.with(this).load(ukiyoeStyleBitmap).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }

    /**
     * The dialog is created once and reused, so dismissLoading always closes the same instance
     * that was shown here.
     */
    private fun showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }
}
