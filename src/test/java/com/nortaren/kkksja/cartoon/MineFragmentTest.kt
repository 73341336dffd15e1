/*
 * Hosts MineFragment in a plain AppCompatActivity and checks where its taps lead. Feature cards
 * open LoginActivity until the is_login preference is true, and after that they open
 * FunctionalDisplayActivity with the card's type. The report link opens FeedbackActivity whether
 * or not anyone is logged in.
 */
package com.nortaren.kkksja.cartoon

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.common.util.PreferenceHelper
import com.nortaren.kkksja.erytua.FeedbackActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        // commitNow attaches the fragment at once, so its views can be found by id right after
        // construction.
        supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
    }

    private fun tap(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun aFeatureCardOpensItsIntroOnceLoggedIn() {
        tap(R.id.ll_mhl)
        assertEquals("com.app.weather.auth.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)

        PreferenceHelper.put("is_login", true)
        tap(R.id.ll_txlsxf)
        val intro = shadowOf(activity).nextStartedActivity
        assertEquals(FunctionalDisplayActivity::class.java.name, intro.component!!.className)
        assertEquals(11, intro.getIntExtra("type", 0))
    }

    @Test
    fun theReportLinkOpensFeedbackWithoutLogin() {
        tap(R.id.tv_report)
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        // The report passes its type as jubao_type, which is 11 here, the same value the ll_txlsxf
        // card sends as type.
        assertEquals(11, feedback.getIntExtra("jubao_type", 0))
    }
}
