/*
 * Checks ComicCameraActivity's shutter. Once the screen is set up and its preview laid out, a tap
 * finishes with RESULT_OK and puts the path of the written photo under imageUri. Before the camera
 * is bound, a tap must neither throw nor close the screen.
 */
package com.nortaren.kkksja.gajjhjf.nbbcjs

import android.app.Activity
import android.os.Looper
import android.view.View
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // Idling lets the laid-out preview bind the camera before the shutter is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.iv_take_picture).performClick()
        TestServer.waitFor { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The screen decodes the photo with decodeFile, which native graphics can't open on JDK 17
        // (FileDescriptor.fd is closed to it): under legacy graphics, the file written is what is checked.
        assertTrue(File(shadowOf(activity).resultIntent.getStringExtra("imageUri")!!).length() > 0)
    }

    @Test
    fun theShutterBeforeTheCameraIsReadyDoesNothing() {
        // The camera is bound once the preview is laid out, which a created screen isn't yet.
        val activity = Robolectric.buildActivity(ComicCameraActivity::class.java).create().get()
        // What the click throws goes to the thread's handler, which on a device ends the app.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val thrown = mutableListOf<Throwable>()
        // Anything thrown on this thread during the click is collected instead of ending the run.
        // The old handler is put back in the finally block so later tests keep it.
        thread.setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            activity.findViewById<View>(R.id.iv_take_picture).performClick()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), thrown)
        assertFalse(activity.isFinishing)
    }
}
