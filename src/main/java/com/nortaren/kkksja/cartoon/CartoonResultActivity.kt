/*
 * Shows a chosen photo and lets the user switch between six styles: index 0 is the original, and
 * indexes 1 to 5 are cartoon versions made by compressing the photo, Base64-encoding it and
 * submitting it to ApiRepository with a style key. Each decoded result is kept in one of five
 * bitmap fields, so going back to a style shows the kept image without another upload. A style tap
 * runs loadRewardAd, and its callback calls setSelectedIndex and then showSelectedPreview; the
 * save tap runs loadFullAd and then saveCurrentCartoon. selectedIndex is the shared state that
 * preview, upload and save all read, so it must be set before those calls. The loading dialog
 * opens when an upload starts and is closed by toggleLoading from callbacks posted to the UI
 * thread.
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
import app.core.util.loadRewardAd
import com.bumptech.glide.Glide
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import com.common.util.StorageUtils
import app.common.util.ToastUtils
import app.core.util.helper.ApiRepository
import app.core.util.helper.Base64Utils
import app.core.util.helper.FileUtils
import app.core.util.helper.SubmitCallback
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import java.io.File
import java.util.ArrayList

class CartoonResultActivity : BaseActivity() {
    /**
     * Created on the first upload and reused by every later one; stays null until then, which
     * toggleLoading allows for.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Path or URI string from the "imageUri" extra; Glide loads it for display, and FileUtils
     * reads it for compression and for saving the original.
     */
    private var imageUri:String?=null
    /**
     * Range 0..5 matches the six style buttons and the six view_select_N indicators.
     */
    private var selectedIndex = 0
    /**
     * One slot per cartoon style 1..5. Each stays null until that style's upload succeeds, and
     * showSelectedPreview treats null as the signal to upload.
     */
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null
    /**
     * Comes from the "type" extra with a default of 1; other code can read it, but only this class
     * can set it.
     */
    var type = 1
        private set

    override fun getLayoutId(): Int {
        return R.layout.cartoon_result_layout
    }

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById(R.id.rl))
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        // iv_yuantu always shows the original as a thumbnail, while iv_picture changes with the
        // selected style.
        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.default_head)
            .into(findViewById<ImageView>(R.id.iv_yuantu))

        // Starts on the original. iv_picture already holds it, so only the indicators need
        // refreshing here, not showSelectedPreview.
        setSelectedIndex(0)
        updateSelectViews()
        // Saving runs only from the loadFullAd callback, and it saves whatever style is selected
        // at that moment.
        ClickBinder.bindClick(
            findViewById(R.id.tv_save),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadFullAd { saveCurrentCartoon() }
                }
            })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // The six buttons map to fixed indexes: rl_yutu 0, rl_rmf 1, rl_qtrmf 2, rl_qtgmf 3,
        // rl_fgmh 4, rl_mengm 5. The selection changes only inside the loadRewardAd callback.
        ClickBinder.bindClick(
            findViewById(R.id.rl_yutu),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(0)
                        showSelectedPreview()
                    }
                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_rmf),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(1)
                        showSelectedPreview()
                    }                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_qtrmf),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(2)
                        showSelectedPreview()
                    }                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_qtgmf),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(3)
                        showSelectedPreview()
                    }                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_fgmh),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(4)
                        showSelectedPreview()
                    }                }
            })
        ClickBinder.bindClick(
            findViewById(R.id.rl_mengm),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    this@CartoonResultActivity.loadRewardAd {
                        setSelectedIndex(5)
                        showSelectedPreview()
                    }                }
            })
    }

    override fun initData() {}

    /**
     * 只显示当前选中样式的指示视图
     */
    private fun updateSelectViews() {
        // If the index is outside 0..5, all six indicators are hidden.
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

    /**
     * Runs first in showSelectedPreview so the indicators follow the new selectedIndex. A later
     * load into iv_picture from showSelectedPreview or loadSelectedBitmap replaces the request
     * made here.
     */
    private fun showDefaultPreview() {
        updateSelectViews()
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * False shows the FailureDialog before the loading dialog is closed; true only
     * closes it. The isShowing check means onResult and onFail can both call this without
     * dismissing twice.
     */
    private fun toggleLoading(isSuccess: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        if (!isSuccess) FailureDialog(this).show()
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * The bitmap slot is chosen by the index the upload was started for, not by selectedIndex when
     * the result arrives, and it shows only while that style is still selected. Index 0 has no
     * slot, so nothing is decoded or shown for it.
     */
    private fun loadSelectedBitmap(data: String?, index: Int) {
        if (isDestroyed) return
        when (index) {
            1 -> {
                // The result is decoded and stored even if the user has moved to another style, so
                // coming back to this style later shows it without a new upload.
                bitmap1 = FileUtils.toBitmap(Base64Utils.decode(data))
                if (index == selectedIndex) Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = FileUtils.toBitmap(Base64Utils.decode(data))
                if (index == selectedIndex) Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = FileUtils.toBitmap(Base64Utils.decode(data))
                if (index == selectedIndex) Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = FileUtils.toBitmap(Base64Utils.decode(data))
                if (index == selectedIndex) Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = FileUtils.toBitmap(Base64Utils.decode(data))
                if (index == selectedIndex) Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Only stores the value. The caller must then call showSelectedPreview or updateSelectViews to
     * refresh the screen.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * Example: the first tap on rl_rmf sets index 1, finds bitmap1 null and starts processCartoon
     * with "jpcartoon_head". A later tap finds bitmap1 set and shows it directly. If the upload
     * fails, the slot stays null, so the next tap tries again.
     */
    private fun showSelectedPreview() {
        showDefaultPreview()
        when (selectedIndex) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
            1 -> if (bitmap1 == null) {
                processCartoon()
            } else {
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> if (bitmap2 == null) {
                processCartoon()
            } else {
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> if (bitmap3 == null) {
                processCartoon()
            } else {
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> if (bitmap4 == null) {
                processCartoon()
            } else {
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> if (bitmap5 == null) {
                processCartoon()
            } else {
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * 压缩原图后按选中样式上传，生成对应的漫画图
     */
    private fun processCartoon() {
        // The dialog opens before the style check, so the early-return path below still has a
        // dialog for toggleLoading to close.
        showLoadingDialog()
        var fx = ""
        when (selectedIndex) {
            1 -> fx = "jpcartoon_head"
            2 -> fx = "jpcartoon"
            3 -> fx = "hkcartoon"
            4 -> fx = "classic_cartoon"
            5 -> fx = "tccartoon"
        }

        // fx is empty only if selectedIndex is outside 1..5. Then no upload happens, and the user
        // gets the failure dialog.
        if (fx.isEmpty()) {
            toggleLoading(false)
            return
        }

        // Saved now because the callbacks below run later, after selectedIndex may have changed.
        val index = selectedIndex
        val compressor = Luban.compress(this, FileUtils.getFile(imageUri))
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener {

            override fun onStart() {}

            // The compressed file, not the original, is read and Base64-encoded, and then
            // submitted with the style key fx. The other arguments stay the same for every style.
            override fun onSuccess(file: File?) {
                val data = Base64Utils.encode(FileUtils.readFile(file?.absolutePath))
                ApiRepository().submit(
                    1,
                    data,
                    "",
                    fx,
                    -1,
                    "",
                    object : SubmitCallback() {

                        // Callbacks are posted with runOnUiThread because they touch dialogs and
                        // an ImageView. The dialog closes before the result is decoded and shown.
                        override fun onResult(data: String) {
                            runOnUiThread {
                                toggleLoading(true)
                                loadSelectedBitmap(data, index)
                            }
                        }

                        override fun onFail() {
                            runOnUiThread { toggleLoading(false) }
                        }
                    })
            }

            // If compression fails, nothing is submitted; the loading dialog closes and the
            // failure dialog appears.
            override fun onError(e: Throwable?) {
                runOnUiThread { toggleLoading(false) }
            }
        })
    }

    /**
     * Both branches show the same single dialog, which is created once and then reused.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    private fun saveCurrentCartoon() {
        when (selectedIndex) {
            0 -> {
                val file =
                    FileUtils.readFile(imageUri)
                val path = FileUtils.saveBitmap(FileUtils.toBitmap(file), this)
                val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                intent.data = Uri.parse("file://$path")
                sendBroadcast(intent)
                ToastUtils.showToast("保存完成")
                finish()
            }
            // Styles 1..5 pass their slot, which is still null if that style was never generated
            // or its upload failed.
            1 -> saveBitmap(bitmap1)
            2 -> saveBitmap(bitmap2)
            3 -> saveBitmap(bitmap3)
            4 -> saveBitmap(bitmap4)
            5 -> saveBitmap(bitmap5)
        }
    }

    /**
     * A null bitmap shows a prompt to generate again and keeps the screen open. Any exception
     * while saving shows "保存失败" and also keeps the screen open; only a successful save closes the
     * activity.
     */
    private fun saveBitmap(bmp: Bitmap?) {
        try {
            if (bmp != null) {
                val path = FileUtils.saveBitmap(bmp, this)
                val values = ContentValues()
                values.put(MediaStore.Video.Media.DATA, path)
                values.put(
                    MediaStore.Video.Media.MIME_TYPE,
                    "image/commic"
                )

                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://$path")
                    )
                )


                var list: MutableList<String?>? = StorageUtils.getInstance()
                    .getList("templates")

                // New paths go to the front, so the list is ordered newest first. Example: a
                // stored list of [a, b] becomes [path, a, b], and a missing or empty list becomes
                // [path].
                if (list != null && list.size > 0) {
                    list.add(0, path)
                } else {
                    list = ArrayList<String?>()
                    list.add(path)
                }

                // The whole list is written back under the same "templates" key that was read
                // above.
                StorageUtils.getInstance().putList("templates", list)
                ToastUtils.showToast("保存完成")
                finish()
            } else {
                ToastUtils.showToast("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("保存失败")
        }
    }
}
