/*
 * Stand-in for CameraX's core (androidx.camera:camera-core, not served here). A camera is a device and
 * none stands behind this one: the app's calls run, binding and the preview show nothing, and a
 * capture writes a picture of colour bars (the target resolution, mirrored when its metadata asks)
 * as a JPEG to the file asked for, then reports it on the given executor, as a device's capture does.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector()

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

abstract class UseCase

class Preview private constructor() : UseCase() {
    interface SurfaceProvider

    /** No lens, no frames: nothing reaches the surface. */
    fun setSurfaceProvider(provider: SurfaceProvider?) {}

    class Builder {
        /**
         * Rotation and resolution are ignored here, whereas CameraX uses them to size and orient
         * the preview stream.
         */
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int, private val resolution: Size) : UseCase() {

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exc: ImageCaptureException)
    }

    /**
     * Flash mode and target rotation change nothing in the picture here, whereas CameraX fires the
     * flash as set and applies the rotation to the saved JPEG.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            try {
                val picture = Bitmap.createBitmap(resolution.width, resolution.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(picture)
                val paint = Paint()
                val bar = resolution.width / BARS.size.toFloat()
                BARS.forEachIndexed { index, colour ->
                    val place = if (options.metadata.isReversedHorizontal) BARS.size - 1 - index else index
                    paint.color = colour
                    canvas.drawRect(place * bar, 0f, (place + 1) * bar, resolution.height.toFloat(), paint)
                }
                FileOutputStream(options.file).use {
                    if (!picture.compress(Bitmap.CompressFormat.JPEG, 95, it)) throw IOException("can't write ${options.file}")
                }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            } catch (e: IOException) {
                callback.onError(ImageCaptureException(e.message ?: "capture failed", e))
            }
        }
    }

    class Builder {
        // 2 is CameraX's FLASH_MODE_OFF.
        private var flashMode = 2
        private var rotation = 0
        private var resolution = Size(640, 480)

        /**
         * The mode is dropped here, whereas in CameraX it trades capture latency against image
         * quality.
         */
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = ImageCapture(flashMode, rotation, resolution)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        private val BARS = intArrayOf(Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE)
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}

interface ImageProxy {
    val imageInfo: ImageInfo

    fun close()
}

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    /** No lens, no frames: the analyzer is never called. */
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {}

    class Builder {
        /**
         * Resolution and rotation are ignored here, whereas CameraX uses them to size and orient
         * the frames it hands to the analyzer.
         */
        fun setTargetResolution(size: Size) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis()
    }
}
