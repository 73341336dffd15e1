/*
 * Makes and reads one-colour test pictures, and compares colours with a tolerance.
 */
package com.nortaren.kkksja.cartoon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.junit.Assert.assertTrue
import java.io.File

/** Pictures for the photo screens' tests (native graphics): one colour each. */
object Pictures {
    /**
     * Writes a PNG of width by height pixels, filled with one colour, to a new temp file. PNG is
     * lossless, so the file holds the colour exactly and any error comes from later steps.
     */
    fun file(colour: Int, width: Int = 64, height: Int = 48): File {
        val file = File.createTempFile("picture", ".png")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Read as bytes: native graphics can't open a file's descriptor on this JDK. */
    fun read(path: String): Bitmap = File(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /** Each channel within a JPEG's rounding of the expected one. */
    fun assertColour(expected: Int, actual: Int) {
        // Shifts of 16, 8 and 0 pick out red, green and blue; alpha is ignored, and each channel
        // may differ by up to 16.
        val near = listOf(16, 8, 0).all { Math.abs((expected shr it and 0xff) - (actual shr it and 0xff)) <= 16 }
        assertTrue("expected #%06X, was #%06X".format(expected and 0xffffff, actual and 0xffffff), near)
    }
}
