/*
 * Tests how DisplayResultActivity passes chosen pictures on. open starts it with a type and the
 * isCameraToGallery flag. openGallery taps the gallery button, checks the gallery request and
 * returns a function that answers it with a file, as the gallery would. Type 1 sends one picture
 * to CartoonResultActivity and finishes. Type 7 waits for a second picture before opening
 * PictureAgeActivity. Type 13 with the camera sends the camera's path on to HDUFJUB.
 */
package com.app.weather.features.result

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.nortaren.kkksja.cartoon.CartoonResultActivity
import com.nortaren.kkksja.cartoon.PictureAgeActivity
import com.nortaren.kkksja.gajjhjf.nbbcjs.ComicCameraActivity
import com.nortaren.kkksja.gajjhjf.uushha.HDUFJUB
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DisplayResultActivityTest {
    private fun open(type: Int, toGallery: Boolean = false) = Robolectric.buildActivity(DisplayResultActivity::class.java,
        Intent().putExtra("type", type).putExtra("isCameraToGallery", toGallery)).setup().get()

    /** Taps the gallery button (a second tap within 2 s is dropped); the answer picks a file as the gallery would. */
    private fun openGallery(activity: Activity): (File) -> Unit {
        activity.findViewById<TextView>(R.id.tv_display_result_gallery).performClick()
        // nextStartedActivityForResult removes the request, so it is read once and kept in the
        // returned function.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.data)
        // Each call answers the same captured request, which lets the fusion test pick twice with
        // one gallery request.
        return { file -> shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    @Test
    fun aPictureFromTheGalleryOpensTheFeaturesResultScreen() {
        val activity = open(1)
        // A real temporary file: the next screen gets its plain path, not the file URI that the
        // answer carries.
        val picture = File.createTempFile("picked", ".png")
        openGallery(activity)(picture)

        val result = shadowOf(activity).nextStartedActivity
        assertEquals(CartoonResultActivity::class.java.name, result.component!!.className)
        assertEquals(picture.path, result.getStringExtra("imageUri"))
        assertEquals(1, result.getIntExtra("type", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fusionTakesTwoPictures() {
        // Type 7 needs two pictures: the first pick only changes the tip, and the screen stays
        // open.
        val activity = open(7)
        val first = File.createTempFile("first", ".png")
        val second = File.createTempFile("second", ".png")
        val pick = openGallery(activity)
        pick(first)
        assertEquals("再选择第二张照片", activity.findViewById<TextView>(R.id.tv_display_result_tip).text)
        assertFalse(activity.isFinishing)
        pick(second)

        val result = shadowOf(activity).nextStartedActivity
        assertEquals(PictureAgeActivity::class.java.name, result.component!!.className)
        // The first pick travels as imageUri and the second as imageUri_one.
        assertEquals(first.path, result.getStringExtra("imageUri"))
        assertEquals(second.path, result.getStringExtra("imageUri_one"))
    }

    @Test
    fun aPhotoFromTheCameraOpensTheResultScreenToo() {
        // Camera permission is granted in advance, so the tap opens the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = open(13, toGallery = true)
        activity.findViewById<TextView>(R.id.tv_display_result_camera).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, camera.intent.component!!.className)
        // The camera is asked to take a picture through the isTake extra.
        assertTrue(camera.intent.getBooleanExtra("isTake", false))

        // The camera answers with a path in the imageUri extra, not with a data URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", "/photos/1.png"))
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(HDUFJUB::class.java.name, result.component!!.className)
        assertEquals("/photos/1.png", result.getStringExtra("imageUri"))
    }
}
