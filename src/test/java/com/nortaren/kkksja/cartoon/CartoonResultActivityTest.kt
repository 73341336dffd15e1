/*
 * Drives the cartoon result screen, opened with type 1 on a one-colour picture, through four
 * paths: a style answered by TestServer and then saved, a switch back to 原图 while that answer is
 * still pending, and an upload that fails. The activity field builds a new screen for each test,
 * before the test body starts the server. shown() returns the bitmap an ImageView holds, or null
 * while it holds no BitmapDrawable. Because the picture is one colour, any sampled pixel stands
 * for the whole.
 */
package com.nortaren.kkksja.cartoon

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import app.core.util.helper.dialog.FailureDialog
import com.common.util.StorageUtils
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class CartoonResultActivityTest {
    private val colour = Color.rgb(200, 80, 40)
    private val activity = Robolectric.buildActivity(CartoonResultActivity::class.java,
        Intent().putExtra("type", 1).putExtra("imageUri", Pictures.file(colour).path)).setup().get()

    private fun shown(id: Int = R.id.iv_picture) = (activity.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap

    @Test
    fun aStyleShowsThePictureAsTheServerChangedItAndSaveKeepsIt() {
        TestServer.start()
        // The picked picture shows, and in the 原图 thumbnail.
        TestServer.waitFor { listOf(R.id.iv_picture, R.id.iv_yuantu).all { shown(it)?.getPixel(5, 5) == colour } }
        // 全图港漫 (hkcartoon): the stand-in inverts the picture.
        activity.findViewById<View>(R.id.rl_qtgmf).performClick()
        // The wait ends on any change from the picked colour, so a result that is off by rounding
        // still ends it; the exact value is checked next.
        TestServer.waitFor(30) { shown()?.let { it.getPixel(it.width / 2, it.height / 2) != colour } == true }
        // Taking each channel of rgb(200, 80, 40) from 255 gives 55, 175 and 215.
        val inverted = Color.rgb(55, 175, 215)
        Pictures.assertColour(inverted, shown()!!.let { it.getPixel(it.width / 2, it.height / 2) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_select_3).visibility)

        activity.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(activity.isFinishing)
        // The save puts the result's path first in the templates list, and that same path is the
        // only one passed to the media scanner.
        val saved = StorageUtils.getInstance().getList<String>("templates").first()
        Pictures.assertColour(inverted, Pictures.read(saved).getPixel(10, 10))
        assertEquals(setOf(saved), ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun anAnswerComingAfterTheOriginalWasPickedIsKeptForItsStyle() {
        TestServer.start()
        TestServer.waitFor { shown()?.getPixel(5, 5) == colour }
        activity.findViewById<View>(R.id.rl_qtgmf).performClick()
        // The loader is kept so a later check can show whether a repeat tap opens it again.
        val loader = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.rl_yutu).performClick()
        TestServer.waitFor(30) { !loader.isShowing }
        // 原图 stays on show; back on 全图港漫, its picture shows without asking again.
        TestServer.waitFor { shown() != null }
        assertEquals(colour, shown()!!.getPixel(5, 5))
        // The style takes one tap in two seconds.
        Thread.sleep(2000)
        activity.findViewById<View>(R.id.rl_qtgmf).performClick()
        // The loader staying hidden shows that the answer which arrived while 原图 was selected is
        // reused rather than requested again.
        assertFalse(loader.isShowing)
        TestServer.waitFor { shown()?.getPixel(5, 5) != colour }
    }

    @Test
    fun aFailedUploadShowsTheFailureDialog() {
        // Stopping the server makes the upload fail; the finally block restarts it so the tests
        // that follow can still reach it.
        TestServer.stop()
        try {
            activity.findViewById<View>(R.id.rl_rmf).performClick()
            TestServer.waitFor(30) { ShadowDialog.getLatestDialog() is FailureDialog }
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            TestServer.start()
        }
    }
}
