/*
 * Drives SplashActivity from a first launch through the consent dialog, and through a later launch
 * that already has consent. After agreeing, or on a later launch, the next screen opens exactly
 * 3000 ms later. That screen is CitySelectActivity when no city is saved and MainActivity when one
 * is; refusing consent closes the app. The last test checks that the agreement page addresses
 * fetched from TestServer are stored in PreferenceHelper.
 */
package com.nortaren.kkksja.splash

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import app.common.util.CityManager
import app.common.util.PreferenceHelper
import app.core.util.AgreementPrefs
import com.rh.weather.yunxing.R
import com.weather.model.CityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).performClick()

    @Test
    fun firstLaunchAsksConsentAndAgreeOpensCitySelectionThreeSecondsLater() {
        val splash = launch()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // onKeyDown returning true means the back key is consumed while the consent dialog is up.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        tap(R.id.tv_agree)
        assertTrue(AgreementPrefs.isAgreed())
        // 2900 ms starts nothing and 100 ms more starts the city screen, which pins the delay at
        // three seconds.
        idle(2900)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(100)
        assertEquals("com.app.weather.city.CitySelectActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeClosesTheApp() {
        val splash = launch()
        tap(R.id.tv_cancel)
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgreed())
    }

    @Test
    fun laterLaunchSkipsTheDialogAndOpensTheMainScreenWhenACityIsSaved() {
        AgreementPrefs.setAgreed(true)
        // A saved city is what sends the launch to MainActivity instead of city selection.
        CityManager.saveCities(listOf(CityInfo("北京", "101010100")))
        launch()
        // With consent already stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog())
        idle(3000)
        assertEquals("com.nortaren.weather.main.MainActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAgreementAddressesAreTheServersOnes() {
        TestServer.start()
        launch()
        // An earlier test's call may still be writing: wait until both addresses are stored.
        TestServer.waitFor { listOf("user_agreement", "privacy_agreement").all { PreferenceHelper.getString(it).isNotEmpty() } }
        assertEquals("http://127.0.0.1:18080/pages/user.html", PreferenceHelper.getString("user_agreement"))
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", PreferenceHelper.getString("privacy_agreement"))
    }
}
