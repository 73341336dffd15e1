package com.nortaren.kkksja.gajjhjf.nbbcjs

import android.app.Activity
import android.os.Looper
import android.view.View
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.TestServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivityTest {
    @Test
    fun theShutterReturnsThePathOfThePhotoTaken() {
        val activity = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.iv_take_picture).performClick()
        TestServer.waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The screen decodes the photo with decodeFile, which native graphics cannot open on this JDK:
        // under legacy graphics, the file written is what is checked.
        assertTrue(File(shadowOf(activity).resultIntent.getStringExtra("imageUri")!!).length() > 0)
    }
}
