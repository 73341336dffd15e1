/*
 * Opens the preview screen with type 5 on a blue picture and waits for TestServer's video to play
 * in place of the picture. Saving must pass the same bytes to the media scanner as video/mp4 and
 * close the screen.
 */
package com.nortaren.kkksja.cartoon

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.nortaren.kkksja.gajjhjf.vvvzhsj.PictureVideoView
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import server.TestServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicturePreviewActivityTest {
    @Test
    fun theLivePhotoPlaysTheServersVideoAndSaveKeepsIt() {
        TestServer.start()
        val activity = Robolectric.buildActivity(PicturePreviewActivity::class.java,
            Intent().putExtra("type", 5).putExtra("imageUri", Pictures.file(Color.BLUE).path)).setup().get()
        val video = activity.findViewById<PictureVideoView>(R.id.sv_picture_hzp_video)
        TestServer.waitFor(60) { video.visibility == View.VISIBLE }

        val played = File(shadowOf(video).videoPath)
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, which shows that the played file is
        // a video and not the picture.
        assertEquals("ftyp", String(played.readBytes().copyOfRange(4, 8)))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_picture_hzp_picture).visibility)

        activity.findViewById<View>(R.id.tv_picture_hzp_save).performClick()
        assertTrue(activity.isFinishing)
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().single())
        // Byte-for-byte equality shows that the saved file has exactly the content that played.
        assertTrue(saved.readBytes().contentEquals(played.readBytes()))
        assertEquals(setOf("video/mp4"), ShadowMediaScannerConnection.getSavedMimeTypes())
    }
}
