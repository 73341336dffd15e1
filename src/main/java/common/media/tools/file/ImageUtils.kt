/*
 * Together, the two methods turn a photo upright: readExifRotation reads the angle, and rotate
 * applies it.
 */
package common.media.tools.file

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/** A photo's rotation as its camera recorded it, and turning a picture. */
object ImageUtils {
    /**
     * Flips, transposes and missing tags all fall to the else branch and give 0.
     */
    fun readExifRotation(path: String?): Int = when (ExifInterface(path ?: "").getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
