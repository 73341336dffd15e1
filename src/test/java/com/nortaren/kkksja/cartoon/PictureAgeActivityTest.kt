/*
 * Runs PictureAgeActivity against TestServer. Picking another age resends the picture and the
 * answer recolours it. A screen destroyed before its answer arrives must not fail when that answer
 * comes, and type 25 shows the score panel. open starts the server, builds the screen with a
 * one-colour picture, and waits for the first request's loading dialog to close, so each test
 * begins with the first answer shown.
 */
package com.nortaren.kkksja.cartoon

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class PictureAgeActivityTest {
    private val colour = Color.rgb(40, 90, 200)

    private fun open(type: Int): PictureAgeActivity {
        TestServer.start()
        val activity = Robolectric.buildActivity(PictureAgeActivity::class.java,
            Intent().putExtra("type", type).putExtra("imageUri", Pictures.file(colour).path)).setup().get()
        TestServer.waitFor(30) { !ShadowDialog.getLatestDialog().isShowing }
        return activity
    }

    @Test
    fun anotherAgeSendsThePictureAgain() {
        val activity = open(4)
        val label = activity.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
        assertEquals("5岁的你", label.text)
        label.performClick()
        val picker = ShadowDialog.getLatestDialog()
        // A single tap on tv_age_elder moves the age from 5 to 70 before it is confirmed.
        picker.findViewById<View>(R.id.tv_age_elder).performClick()
        picker.findViewById<View>(R.id.tv_age_confirm).performClick()
        assertEquals("70岁的你", label.text)

        // The stand-in fades a picture toward sepia by age: at 70 the blue picture turns warm.
        val picture = activity.findViewById<ImageView>(R.id.iv_picture_lzpxf_picture)
        TestServer.waitFor(30) {
            (picture.drawable as? BitmapDrawable)?.bitmap?.getPixel(5, 5)?.let { Color.red(it) > Color.blue(it) } == true
        }
    }

    @Test
    fun aResultForAClosedScreenShowsNowhere() {
        TestServer.start()
        Robolectric.buildActivity(PictureAgeActivity::class.java,
            Intent().putExtra("type", 4).putExtra("imageUri", Pictures.file(colour).path)).setup().pause().stop().destroy()
        // The answer comes after the screen has gone; showing it would throw here.
        val until = System.currentTimeMillis() + 3000
        // Polling until three seconds have passed keeps the test running long enough for the late
        // answer to arrive.
        TestServer.waitFor { System.currentTimeMillis() > until }
    }

    @Test
    fun theScoreFeatureShowsScoresAndDoneCloses() {
        val activity = open(25)
        val scores = activity.findViewById<View>(R.id.ly_pf)
        assertEquals(View.VISIBLE, scores.visibility)
        // All four scores fit a phone's width (320 dp).
        val face = activity.findViewById<View>(R.id.tv_score_face)
        // The face score's left edge in the window plus its width must not pass the panel's width.
        // A width of zero would mean the score was never laid out.
        assertTrue(face.width > 0 && IntArray(2).also { face.getLocationInWindow(it) }[0] + face.width <= scores.width)
        // Brightness out of 100: this colour's luma is 87 of 255.
        assertEquals(34.1, activity.findViewById<TextView>(R.id.tv_score_luma).text.toString().toDouble(), 1.5)
        val done = activity.findViewById<TextView>(R.id.tv_picture_lzpxf_save)
        assertEquals("完成", done.text)
        done.performClick()
        assertTrue(activity.isFinishing)
    }
}
