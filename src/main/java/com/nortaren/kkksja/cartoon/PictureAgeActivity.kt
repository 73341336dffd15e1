/*
 * Shows the result of sending one or two local images to a remote service, and lets the user pick
 * an age to run it again and save the result. initParams reads the request type, target age and
 * image paths from the launching intent, sets up the labels and buttons, and starts the first
 * request at once through submitTask. submitTask compresses the input with Luban, Base64-encodes
 * the bytes and calls ApiRepository.submit. Its callbacks move to the UI thread, where
 * updateProgress closes the loading dialog and handleResult either fills a score panel (type 25)
 * or decodes a result bitmap. That bitmap field is the state shared with saveBitmap, which writes
 * it to storage and records its path.
 */
package com.nortaren.kkksja.cartoon

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import app.core.util.loadRewardAd
import app.core.util.loadFullAd
import com.common.util.StorageUtils
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.ToastUtils
import app.core.util.helper.ApiRepository
import app.core.util.helper.Base64Utils
import app.core.util.helper.FileUtils
import app.core.util.helper.SubmitCallback
import app.core.util.helper.dialog.FailureDialog
import app.core.util.helper.dialog.LoadingDialog
import app.core.util.helper.dialog.AgePickerDialog
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.OnMultiCompressListener
import me.shaohui.advancedluban.Luban

// 展示图片处理结果，可选择年龄重新生成，并保存到本地。
class PictureAgeActivity : BaseActivity() {
    /**
     * Created on first use by ensureProgressDialog and reused by every later request;
     * updateProgress dismisses it when a request ends either way.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Request type from the intent, defaulting to 1; it picks the submitTask branch, whether
     * results are read as JSON (25) or as a Base64 image, and what the save button does.
     */
    private var type = 1
    /**
     * A new dialog is built each time the age label is tapped, replacing the earlier reference.
     */
    private var ageSlider: AgePickerDialog? = null
    /**
     * Path of the main input image; it is shown as-is until a result bitmap replaces it, and is
     * turned into a File for compression.
     */
    private var imageUri: String? = null
    /**
     * Second input path, read only by the type 7 branch.
     */
    private var imageUriOne: String? = null
    /**
     * Sent with single-image requests; a value of 5 preselects index 0 in the age dialog and any
     * other value preselects index 1.
     */
    private var targetAge = 5
    /**
     * Last decoded result image; it stays null until a non-25 result arrives, so saving earlier
     * shows the failure toast.
     */
    private var bitmap: Bitmap? = null
    /**
     * Cleared and refilled on each type 7 request so repeated submissions do not pile up files.
     */
    private val imageFiles: MutableList<File> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_picture_age
    }

    override fun initData() = Unit


    /**
     * Sets up the screen from the intent and sends the first request before the user does
     * anything.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewCached<RelativeLayout>(R.id.rl_picture_lzpxf_all)!!)
        // Without an intent the defaults stay: type 1, age 5 and null image paths.
        if (intent != null) {
            type = intent.getIntExtra("type", 1)
            targetAge = intent.getIntExtra("target_age", 5)
            imageUri = intent.getStringExtra("imageUri")
            imageUriOne = intent.getStringExtra("imageUri_one")
        }
        // Only type 4 shows the age label at the start, e.g. target_age 60 gives "60岁的你"; every
        // other type hides it until an age is confirmed in the dialog.
        when (type) {
            4 -> {
                findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.text = "${targetAge}岁的你"
                findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.visibility =
                    View.VISIBLE
            }
            7 -> {
                findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.visibility =
                    View.GONE
            }
            else -> {
                findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.visibility =
                    View.GONE
            }
        }
        // The first request starts here, so the loading dialog opens as soon as the screen does.
        submitTask()
        Glide.with(this).load(imageUri).into(findViewCached<ImageView>(R.id.iv_picture_lzpxf_picture)!!)
        ClickBinder
            .bindClick(findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!,
                object : ClickBinder.OnClickAction {
                    override fun perform() {
                        // The dialog is built only inside the callback passed to loadRewardAd.
                        this@PictureAgeActivity.loadRewardAd {
                            ageSlider = AgePickerDialog(this@PictureAgeActivity)
                            ageSlider!!.setOnConfirmListener(object :
                                AgePickerDialog.OnConfirmListener {
                                // Confirming an age updates the label, makes it visible and sends
                                // a new request, whose result replaces the shown image and the
                                // stored bitmap.
                                override fun onConfirm(age: Int) {
                                    targetAge = age
                                    findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.text =
                                        "${targetAge}岁的你"
                                    findViewCached<TextView>(R.id.tv_picture_lzpxf_age_select)!!.visibility =
                                        View.VISIBLE
                                    submitTask()
                                }
                            })
                            // The preselection is set after show(): index 0 when the age is 5 and
                            // index 1 for any other age.
                            ageSlider!!.show()
                            if (targetAge == 5) {
                                ageSlider!!.setSelected(0)
                            } else {
                                ageSlider!!.setSelected(1)
                            }
                        }
                    }
                })
        // In type 25 the result is scores, not an image, so the button reads "完成" and only closes
        // the screen.
        if (type == 25) {
            findViewCached<TextView>(R.id.tv_picture_lzpxf_save)!!.text = "完成"
        }
        ClickBinder.bindClick(findViewCached<TextView>(R.id.tv_picture_lzpxf_save)!!,
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    // Runs inside the loadFullAd callback; other types save whatever bitmap is
                    // current, which may still be null.
                    this@PictureAgeActivity.loadFullAd {
                        if (type == 25) {
                            finish()
                        } else {
                            saveBitmap(bitmap)
                        }
                    }
                }
            })
        // Closing does not save anything.
        findViewCached<ImageView>(R.id.iv_picture_lzpxf_close)!!.setOnClickListener { finish() }
    }

    /**
     * Writes the bitmap to a file through FileUtils, broadcasts a media scan for that file URI and
     * puts the path at the head of the stored "templates" list before closing. A null bitmap shows
     * a retry toast and keeps the screen open; any exception shows "保存失败" and also keeps it open.
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val path = FileUtils.saveImage(bitmap, this)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, path)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                val imageUri = Uri.parse("file://$path")
                val imageIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri)
                sendBroadcast(imageIntent)
                // The empty list is replaced at once by the stored one; if none is stored or it is
                // empty, a fresh list is used. Example: stored [a, b] plus new path c becomes [c,
                // a, b].
                var list: MutableList<String> = ArrayList()
                list = StorageUtils.getInstance().getList<String>("templates")
                if (list != null && list.size > 0) {
                    list.add(0, path!!)
                } else {
                    list = ArrayList()
                    list.add(path!!)
                }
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

    /**
     * Called before handleResult in each success path, so the loading dialog closes before the
     * result is parsed. A failure also shows a FailureDialog.
     */
    private fun updateProgress(isSuccess: Boolean) {
        // Nothing is shown on a screen closed before the result arrived.
        if (isDestroyed) return
        if (!isSuccess) {
            // 显示Dialog
            FailureDialog(this@PictureAgeActivity).show()
        }
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * For type 25 a non-empty result is read as JSON, and four scores are shown with two decimals;
     * a missing key shows 0.00, and e.g. score_luma 0.8765 shows "0.88". A null or empty result
     * leaves the score panel hidden.
     */
    private fun handleResult(result: String?) {
        if (isDestroyed) return
        if (type == 25) {
            if (!result.isNullOrEmpty()) {
                val jsonObject = JSONObject(result)
                findViewCached<LinearLayout>(R.id.ly_pf)!!.visibility = View.VISIBLE
                jsonObject.optDouble("score_detail", 0.00)
                findViewCached<TextView>(R.id.tv_score_detail)!!.text = String.format(
                    "%.2f",
                    jsonObject.optDouble("score_detail", 0.00)
                )
                findViewCached<TextView>(R.id.stv_core_aesthetics_v2)!!.text = String.format(
                    "%.2f",
                    jsonObject.optDouble("score_aesthetics_v2", 0.00)
                )
                findViewCached<TextView>(R.id.tv_score_luma)!!.text = String.format(
                    "%.2f",
                    jsonObject.optDouble("score_luma", 0.00)
                )
                findViewCached<TextView>(R.id.tv_score_face)!!.text = String.format(
                    "%.2f",
                    jsonObject.optDouble("score_face", 0.00)
                )
            }
        } else {
            // Other types get Base64 image bytes; the decoded bitmap is kept for saveBitmap and
            // also shown.
            val bytes: ByteArray = Base64Utils.decode(result)
            bitmap = FileUtils.decodeBitmap(bytes)
            // 将结果图显示在图片控件上
            Glide.with(this).load(bitmap)
                .into(findViewCached<ImageView>(R.id.iv_picture_lzpxf_picture)!!)
        }
    }

    /**
     * Shows the loading dialog, then compresses and sends in one of three branches. Each callback
     * switches to the UI thread with runOnUiThread before it touches views.
     */
    private fun submitTask() {
        ensureProgressDialog()
        // Type 7 sends two images together and no age.
        if (type == 7) {
            imageFiles.clear()
            val file1: File = FileUtils.getFileByPath(imageUri)
            val file2: File = FileUtils.getFileByPath(imageUriOne)
            imageFiles.add(file1)
            imageFiles.add(file2)
            val compressTask = Luban.compress(this, imageFiles)
            compressTask.putGear(4)
            compressTask.launch(object : OnMultiCompressListener {
                    override fun onError(e: Throwable) {
                        runOnUiThread { updateProgress(false) }
                    }

                    override fun onSuccess(files: MutableList<File?>?) {
                        // The compressed files are read by position 0 and 1; if the list is null,
                        // the path passed on is null.
                        val path1: String? = if (files != null) files[0]?.absolutePath else null
                        val imageBytes1: ByteArray = FileUtils.readBytes(path1)
                        val base64Image1: String = Base64Utils.encode(imageBytes1)
                        val path2: String? = if (files != null) files[1]?.absolutePath else null
                        val imageBytes2: ByteArray = FileUtils.readBytes(path2)
                        val base64Image2: String = Base64Utils.encode(imageBytes2)
                        // The second image goes in the first image slot and the first image in the
                        // second; the age is -1 and the strings are empty.
                        ApiRepository().submit(
                            type,
                            base64Image2,
                            base64Image1,
                            "",
                            -1,
                            "",
                            object : SubmitCallback() {
                                override fun onResult(result: String) {
                                    runOnUiThread {
                                        updateProgress(true)
                                        handleResult(result)
                                    }
                                }

                                override fun onFail() {
                                    runOnUiThread {
                                        updateProgress(false)
                                    }
                                }
                            })
                    }

                    override fun onStart() {}
                })
        } else {
            // Type 12 sends one image with the fixed "jzcartoon" string and the current target
            // age.
            if (type == 12) {
                val compressTask = Luban.compress(this, FileUtils.getFileByPath(imageUri))
                compressTask.putGear(4)
                compressTask.launch(object : OnCompressListener {
                        override fun onSuccess(file: File?) {
                            val imageBytes: ByteArray = FileUtils.readBytes(file?.absolutePath)
                            // NO_WRAP gives one Base64 line with no line breaks, unlike the
                            // Base64Utils encoder used by type 7.
                            val base64Image: String =
                                Base64.encodeToString(imageBytes, Base64.NO_WRAP)
                            ApiRepository().submit(
                                type,
                                base64Image,
                                "",
                                "jzcartoon",
                                targetAge,
                                "",
                                object : SubmitCallback() {
                                    override fun onResult(result: String) {
                                        runOnUiThread {
                                            updateProgress(true)
                                            handleResult(result)
                                        }
                                    }

                                    override fun onFail() {
                                        runOnUiThread {
                                            updateProgress(false)
                                        }
                                    }
                                })
                        }

                        override fun onError(e: Throwable) {
                            runOnUiThread {
                                updateProgress(false)
                            }
                        }

                        override fun onStart() {}
                    })
            } else {
                // All other types send one image with an empty string in the place of "jzcartoon",
                // plus the target age.
                val compressTask = Luban.compress(this, FileUtils.getFileByPath(imageUri))
                compressTask.putGear(4)
                compressTask.launch(object : OnCompressListener {
                        override fun onSuccess(file: File?) {
                            val imageBytes: ByteArray = FileUtils.readBytes(file?.absolutePath)
                            val base64Image: String =
                                Base64.encodeToString(imageBytes, Base64.NO_WRAP)
                            ApiRepository().submit(
                                type,
                                base64Image,
                                "",
                                "",
                                targetAge,
                                "",
                                object : SubmitCallback() {
                                    override fun onResult(result: String) {
                                        runOnUiThread {
                                            updateProgress(true)
                                            handleResult(result)
                                        }
                                    }

                                    override fun onFail() {
                                        runOnUiThread {
                                            updateProgress(false)
                                        }
                                    }
                                })
                        }

                        override fun onError(e: Throwable) {
                            runOnUiThread {
                                updateProgress(false)
                            }
                        }

                        override fun onStart() {}
                    })
            }
        }
    }

    /**
     * Both branches call show(), so each new request shows the same dialog again.
     */
    private fun ensureProgressDialog() {
        if (progressDialog == null) {
            // 首次使用时创建加载框并显示
            progressDialog = LoadingDialog(this@PictureAgeActivity)
            progressDialog!!.show()
        } else progressDialog!!.show()
    }

    // 按 id 缓存查找到的视图
    private val viewCache = hashMapOf<Int, View?>()

    /**
     * The cast is unchecked, so asking for the wrong view type fails only where the result is
     * used.
     */
    private fun <T : View?> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<T>(id) } as T?
    }
}
