/*
 * The picture is centre-cropped to the target size and then drawn through a shader as a rounded
 * rectangle. Any corner flagged square is painted over again with a plain square. The flags and
 * the radius make up the cache key and equality, so Glide keeps each configuration's results
 * apart.
 */
package common.media.tools.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * A Glide transformation: the picture cropped to the view and its corners rounded by [radius] px;
 * [setCorners] names the corners that stay square.
 */
class RoundCornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * The order is leftTop, rightTop, leftBottom, rightBottom. All four start false, so by default
     * every corner is rounded.
     */
    private var square = BooleanArray(4)

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        square = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The shader paints source pixels at their own positions, so each shape drawn below
        // reveals that part of the picture.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        val width = source.width.toFloat()
        val height = source.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, width, height), radius, radius, paint)
        // Each flagged corner gets a radius-sized square of the picture, which covers the rounded
        // cut. For example, with a radius of 20 on a 200 px width, the right-top square spans
        // 180–200 × 0–20.
        if (square[0]) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (square[1]) canvas.drawRect(width - radius, 0f, width, radius, paint)
        if (square[2]) canvas.drawRect(0f, height - radius, radius, height, paint)
        if (square[3]) canvas.drawRect(width - radius, height - radius, width, height, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius and the flags go into the key, so a transform with different corners or
        // radius doesn't reuse another's cached bitmap.
        messageDigest.update("RoundCornerTransform$radius${square.joinToString()}".toByteArray())
    }

    /**
     * contentEquals compares the flags by value, matching the disk cache key and hashCode.
     */
    override fun equals(other: Any?) = other is RoundCornerTransform && other.radius == radius && other.square.contentEquals(square)

    override fun hashCode() = radius.hashCode() * 31 + square.contentHashCode()
}
