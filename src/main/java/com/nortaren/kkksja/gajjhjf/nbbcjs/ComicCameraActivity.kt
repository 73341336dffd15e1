/*
 * Runs a CameraX capture screen that takes one photo, writes it as a PNG, and hands its path back
 * to the caller through the activity result. initParams registers for events and display changes,
 * shows the newest gallery image as a thumbnail, and waits for the preview view to be laid out
 * before startCamera binds preview, capture and analysis use cases. takePhoto writes the file on a
 * single background thread, and onImageSaved returns to the main thread to show the shot.
 * handleSavedImage may mirror or rotate the file, then sets the result and finishes.
 * cameraSelector, flashMode and imageCapture are shared state that startCamera rebuilds and that
 * takePhoto and the click listeners read.
 */
package com.nortaren.kkksja.gajjhjf.nbbcjs

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.rh.weather.yunxing.R
import com.nortaren.weather.base.BaseActivity
import common.click.guard.ActionGuard
import com.bumptech.glide.Glide
import app.core.util.helper.FileUtils
import common.media.tools.file.ImageUtils
import common.media.tools.file.RoundCornerTransform
import app.common.util.ClickBinder
import app.common.util.PreferenceHelper
import app.common.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class ComicCameraActivity  : BaseActivity() {


    /**
     * Single worker thread used both by the frame analyzer and by takePicture callbacks; created
     * in initParams and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Set in onImageSaved to the URI CameraX reports, or to a file URI of the target file when
     * CameraX reports none.
     */
    var savedUri: Uri? = null
    /**
     * Null until the provider listener in startCamera runs, and replaced with a new instance every
     * time startCamera rebinds.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Read from the launching intent; when true the saved photo is also announced to the media
     * store before the result is set.
     */
    private var isTake=false


    /**
     * Starts on the front camera; switchCamera flips it and handleSavedImage checks it to decide
     * which shots to mirror.
     */
    private var cameraSelector =CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Id of the display showing the preview, captured after layout so displayListener reacts only
     * to changes on that display.
     */
    private var displayId: Int = -1
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Folder under FileUtils.getRootPath() named after the app_name string; takePhoto creates it
     * on demand.
     */
    private val outputDirectory: String by lazy { FileUtils.getRootPath().path + "/" + resources.getString(
        R.string.app_name
    ) }
    /**
     * Filled by loadSystemImagePaths; only its first entry is used, as the gallery thumbnail.
     */
    private  val imagePaths = mutableListOf<String>()

    /**
     * The observer swaps the flash icon on every assignment, so setting the same value again still
     * refreshes the icon. In CameraX, 1 and 2 are ImageCapture.FLASH_MODE_ON and FLASH_MODE_OFF.
     */
    private var flashMode:Int  by Delegates.observable(2) { _, oldValue, newValue ->
        (findViewById(R.id.iv_light)as ImageView).setImageResource(if(newValue==1)R.mipmap.icon_flash_normal_back else R.mipmap.icon_flash_normal_close_back)
    }


    /**
     * Request code 1001 resumes the photo once storage access is settled: on Android R and later
     * only if all-files access was granted, otherwise at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val REQUEST_CODE_MANAGE_STORAGE = 1001
        when (requestCode) {
            REQUEST_CODE_MANAGE_STORAGE -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        takePhoto()
                    } else {
                        ToastUtils.showToast("无法使用文件权限")
                    }
                } else {
                    takePhoto()
                }
            }
        }
    }

    /**
     * Releases the worker thread, the display listener and the EventBus registration made in
     * initParams.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread; a String event equal to the literal below closes the screen
     * unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromMsg: String) {
        when (fromMsg) {
            "111" -> {
                if (!isFinishing) {
                    finish()
                }

            }
        }
    }

    /**
     * Registers with EventBus first so onDestroy's unregister always pairs with it.
     */
    override fun initParams(bundle: Bundle?) {
        EventBus.getDefault().register(this)

        // The thumbnail list is filled only if read permission is already held; no permission
        // request is made here.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            loadSystemImagePaths(this)
        }
        isTake=intent.getBooleanExtra("isTake",false)
        val type=intent.getIntExtra("type",1)
        // The stored counter stops rising once it reaches 10, so it records at most ten openings.
        var cameraDialogCount =
                PreferenceHelper.getInt("comera_dialog_count", 0)
        if (cameraDialogCount < 10) {
            cameraDialogCount++
            PreferenceHelper.put("comera_dialog_count", cameraDialogCount)
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler delivers display callbacks on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)
        flashMode=2
        // 等待直到CameraPreview准备完毕

        // Wait for the views to be properly laid out
        (findViewById(R.id.previewView) as PreviewView).post {
            @Suppress("DEPRECATION")
            (findViewById(R.id.previewView) as PreviewView).display.displayId
            // Runs inside post so the view is attached and its display is not null; startCamera
            // relies on the same display for metrics and rotation.
            @Suppress("DEPRECATION")
            displayId = (findViewById(R.id.previewView) as PreviewView).display.displayId
            startCamera()
        }

        if (imagePaths.size>0) {
            // Radius of 10 dp; with all four corners turned off the image is not rounded.
            val transform = RoundCornerTransform(this, dp2px(this, 10))
            transform.setCorners(false, false, false, false)
            Glide.with(this)
                    .load(imagePaths[0])
                    .transform(transform)
                    .into(findViewById(R.id.iv_gallery) as ImageView)
        }


        (findViewById(R.id.iv_light) as ImageView).setOnClickListener(
            FlashClickListener(this))
        (findViewById(R.id.iv_close) as ImageView).setOnClickListener {
            finish()
        }
        ClickBinder.bindClick((findViewById(R.id.tv_switch_camera) as ImageView), SwitchCameraClickListener(this))
        ClickBinder.bindClick((findViewById(R.id.iv_take_picture) as ImageView), object : ClickBinder.OnClickAction {
            override fun perform() {
                takePhoto()
            }
        })

    }



    /**
     * Binds use cases to the activity lifecycle; also serves as the rebind step after a camera
     * switch, since it unbinds everything first.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so Toasts and view lookups inside it happen on
        // the UI thread.
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            val metrics = DisplayMetrics().also { (findViewById(R.id.previewView)as PreviewView).display.getRealMetrics(it) }
            calculateAspectRatio(metrics.widthPixels, metrics.heightPixels)
            val rotation = (findViewById(R.id.previewView)as PreviewView).display.rotation
            val localCameraProvider =
                    cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

            // All three use cases ask for 1080x1920 at the display's current rotation; CameraX
            // chooses the closest size it supports.
            preview = Preview.Builder()
                    .setTargetRotation(rotation)
                    .setTargetResolution(android.util.Size(1080,1920))
                    .build()

            // Reads flashMode at build time, so a rebuilt capture use case keeps the mode last
            // chosen.
            imageCapture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                    .setTargetResolution(android.util.Size(1080,1920))
                    .build()

            val imageAnalysis = ImageAnalysis.Builder()
               .setTargetResolution(android.util.Size(1080,1920))
               .setTargetRotation(rotation)
               .build()
            imageAnalysis.setAnalyzer(cameraExecutor) { image ->
                image.imageInfo.rotationDegrees
                // A frame not closed stops the next ones from coming.
                image.close()
            }


            // Clears any earlier binding, such as the other camera's, before binding the new
            // selector.
            localCameraProvider.unbindAll()
            try {
                // A binding failure, for example on a device without the selected camera, is only
                // logged and leaves the preview empty.
                localCameraProvider.bindToLifecycle(
                        this,
                        cameraSelector,
                        preview,
                        imageCapture,
                        imageAnalysis
                )

                // Attach the preview to preview view, aka View Finder
                preview?.setSurfaceProvider((findViewById(R.id.previewView)as PreviewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Toggles between the default front and back cameras and rebuilds every use case for the new
     * one.
     */
    private fun switchCamera() {
        if(cameraSelector==CameraSelector.DEFAULT_BACK_CAMERA){
            cameraSelector=CameraSelector.DEFAULT_FRONT_CAMERA
        }else{
            cameraSelector=CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * Adds 0.5 for rounding but returns a Float; 10 dp at density 3.0 gives 30.5.
     */
    fun dp2px(context: Context, dp: Int): Float {
        return dp * context.resources.displayMetrics.density + 0.5f
    }


    private fun takePhoto() {
        // Does nothing if pressed before startCamera has bound the use cases.
        val imageCapture = imageCapture ?: return
        // With the default preference the back camera is not flipped (!true) and the front camera
        // is flipped (!false); setting camera_mirror reverses each case.
        val metadata= ImageCapture.Metadata()
        if(cameraSelector==CameraSelector.DEFAULT_BACK_CAMERA) {
            metadata.isReversedHorizontal = !PreferenceHelper.getBoolean("camera_mirror", true)
        }else{
            metadata.isReversedHorizontal = !PreferenceHelper.getBoolean("camera_mirror", false)
        }

        if (!File(outputDirectory).exists())
            File(outputDirectory).mkdirs()

        // Named by the current time in milliseconds, so each shot goes to a new file rather than
        // overwriting the last.
        val photoFile = File( outputDirectory,
             System.currentTimeMillis().toString() + ".png"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()
        // Callbacks run on cameraExecutor, not the main thread; errors are only logged and the
        // screen stays open.
        imageCapture.takePicture(outputOptions, cameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exc: ImageCaptureException) {
                        Log.e("ComicCameraActivity", "Photo capture failed: ${exc.message}")
                        exc.printStackTrace()
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // File-based output options may return a null savedUri, so the URI is
                        // built from the target file.
                        if(output.savedUri==null){
                            savedUri = Uri.fromFile(photoFile)
                        }else{
                            savedUri = output.savedUri
                        }
                        // View changes and handleSavedImage must run on the UI thread; the preview
                        // and controls are hidden and the still is shown in their place.
                        runOnUiThread {
                            (findViewById(R.id.previewView)as PreviewView).visibility=View.GONE
                            (findViewById(R.id.rl_take_picture)as RelativeLayout).visibility=View.GONE
                            (findViewById(R.id.iv_take_image_show)as ImageView).visibility=View.VISIBLE
                            (findViewById<RelativeLayout>(R.id.rl_setting_take_camera)).visibility=View.GONE
                            Glide.with(this@ComicCameraActivity)
                                .load(savedUri)
                                    .into(findViewById(R.id.iv_take_image_show) as ImageView)
                            handleSavedImage(savedUri)
                        }
                    }
                })
    }

    /**
     * Clears and refills imagePaths from every row of the external images table, keeping only
     * existing files with an image extension. On a null or empty cursor it returns null and leaves
     * the list empty.
     */
    private fun loadSystemImagePaths(context: Context): MutableList<String>? {
        imagePaths.clear()
        val list = mutableListOf<String>()
        val cr = context.contentResolver
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = cr.query(uri, null, null, null, null)
        if (null == cursor || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()) {
            val index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            val path = cursor.getString(index)
            // The extension is everything after the last dot in the path.
            val postfix = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase(Locale.getDefault())
            // "/x/IMG_1.JPG" yields "jpg" and is kept; a path with no dot yields the whole
            // lowercased path and is skipped.
            if (!postfix.equals("jpg") && !postfix.equals("png") && !postfix.equals("jpeg") && !postfix.equals("bmp"))
                continue
            // The media store can list paths whose file no longer exists; those are dropped.
            val f = File(path)
            if (!f.exists())
                continue
            list.add(path)
        }
        cursor.close()
        val files = list.toList()
        for (path in files) {
            imagePaths.add(path)
        }
        return imagePaths
    }


    /**
     * Resolves the saved URI to a file path, may rewrite that file, then returns the path as the
     * "imageUri" extra and closes the screen. Both result branches send the same extra.
     */
    private fun handleSavedImage(savedUri: Uri?) {
        val p= FileUtils.getPathFromUri(this, savedUri)
        // The manufacturer string is uppercased before comparing. For the first two checked
        // manufacturers on Android Q or later the file is left as CameraX wrote it.
        if (Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

        }else if(Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("VIVO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

        }else if(Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // For the third manufacturer on Q or later only back-camera shots are rewritten:
            // turned upright by the EXIF angle, then mirrored.
            val bitmap = BitmapFactory.decodeFile(p)
            if (cameraSelector==CameraSelector.DEFAULT_BACK_CAMERA){
                var b= bitmap
                val orientationAngle = ImageUtils.readExifRotation(p)
                if (orientationAngle != 0) {
                    b=ImageUtils.rotate(b, orientationAngle)
                }
                // A scale of -1 on x mirrors the image left to right; the result overwrites the
                // original file as PNG, which ignores the quality value.
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)
                val bmp = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true)
                val f = File(p)
                if (!f.exists()) f.mkdirs()
                try {
                    FileOutputStream(f).use { fileOutputStream ->
                        val re = bmp.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                        if (re) {
                            fileOutputStream.flush()
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }else{
            // On every other device and Android version only front-camera shots are mirrored and
            // overwritten.
            if (cameraSelector==CameraSelector.DEFAULT_FRONT_CAMERA) {

                val bitmap = BitmapFactory.decodeFile(p)
                val matrix = Matrix()
                matrix.postScale(-1f, 1f)
                val bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                val f = File(p)
                if (!f.exists()) f.mkdirs()
                try {
                    FileOutputStream(f).use { fileOutputStream ->
                        val re = bmp.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                        if (re) {
                            fileOutputStream.flush()
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
        // Unless the device matches the first or third manufacturer check on Q or later, a
        // MediaStore row holding the path is inserted. A scan broadcast is always sent.
        if (isTake) {
            if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()).equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, p)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    try {
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            // 更新媒体库
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://${p}")
                )
            )
            setResult(RESULT_OK, Intent().putExtra("imageUri", p))
        }else{
            setResult(RESULT_OK, Intent().putExtra("imageUri",p))
        }
        finish()
    }



    /**
     * Picks the standard ratio nearest the long-to-short side ratio: 1080x2340 gives 2.17, nearer
     * 16:9 (0.39 away) than 4:3 (0.83), so the result is RATIO_16_9.
     */
    private fun calculateAspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    override fun initData() {
    }

    /**
     * Keeps the capture rotation in step with the screen, so photos taken after a rotation are
     * oriented for the new angle.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Returns Unit when the preview view cannot be found; other displays' changes are ignored.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId) {
                @Suppress("DEPRECATION")
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                @Suppress("DEPRECATION")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    override fun getLayoutId(): Int = R.layout.activity_comic_camera

    /**
     * Holds the activity explicitly because it is a nested, not inner, class; the toggle runs
     * inside ActionGuard.guardedRun.
     */
    private class FlashClickListener(private val activity: ComicCameraActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            ActionGuard.guardedRun(activity) {
                // Any value other than 2 switches to 2, and 2 switches to 1, so the mode
                // alternates between those two values.
                if(activity.flashMode!=2){
                    activity.flashMode=2
                }else{
                    activity.flashMode=1
                }
                // Applies the new mode to the bound use case at once; if the camera is not bound
                // yet, startCamera picks it up from flashMode.
                activity.imageCapture?.flashMode=activity.flashMode
            }
        }
    }

    /**
     * Runs switchCamera through ActionGuard.guardedRun, in the same way the flash button runs its
     * toggle.
     */
    private class SwitchCameraClickListener(private val activity: ComicCameraActivity) : ClickBinder.OnClickAction {
        override fun perform() {
            ActionGuard.guardedRun(activity) {
                activity.switchCamera()
            }
        }
    }


}
