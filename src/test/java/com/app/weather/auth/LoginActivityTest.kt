/*
 * Drives LoginActivity against the local TestServer. loginScreen builds a fresh screen, fills in
 * the phone and the code, and taps the agreement box. Each test then taps the SMS or login button
 * and polls with TestServer.waitFor until the server or the screen has answered. It checks refusal
 * of a wrong code, the stored login and token, renewal of a token the server did not issue, the
 * agreement rule, the sixty-second resend countdown, and the message for a failed token request.
 */
package com.app.weather.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.util.PreferenceHelper
import app.core.util.isLoggedIn
import com.nortaren.kkksja.erytua.MineActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val phone = "13812345678"

    /**
     * Holds the latest screen's controller so a test can drive its lifecycle; the countdown test
     * destroys the screen through it.
     */
    private lateinit var controller: ActivityController<LoginActivity>

    /**
     * Every call replaces controller with a new screen. The agreement tap toggles the box, so a
     * second tap on it turns the agreement off again.
     */
    private fun loginScreen(code: String, phone: String = this.phone): LoginActivity {
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<EditText>(R.id.et_sms).setText(code)
        activity.findViewById<View>(R.id.iv_select_agree).performClick()
        return activity
    }

    @Test
    fun aWrongCodeIsRefusedAndTheIssuedCodeLogsIn() {
        val server = TestServer.start()
        // Starts with an empty code; the real one is read from the server once it has been sent.
        val first = loginScreen("")
        val getSms = first.findViewById<TextView>(R.id.tv_get_sms)
        getSms.performClick()
        // Polls until the server has recorded a code for this number, because sending is
        // asynchronous.
        TestServer.waitFor { server.smsCode(phone) != null }
        val code = server.smsCode(phone)!!

        // Picks a code that surely differs from the issued one: 1111 when the server sent 0000,
        // otherwise 0000.
        first.findViewById<EditText>(R.id.et_sms).setText(if (code == "0000") "1111" else "0000")
        first.findViewById<TextView>(R.id.tv_btn).performClick()
        TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(isLoggedIn())
        assertFalse(first.isFinishing)

        // A second screen with the issued code, because the first stays open after the refusal.
        val second = loginScreen(code)
        second.findViewById<TextView>(R.id.tv_btn).performClick()
        TestServer.waitFor(30) { second.isFinishing }
        // A successful login finishes the screen with result code 200.
        assertEquals(200, shadowOf(second).resultCode)
        assertTrue(isLoggedIn())
        assertTrue(PreferenceHelper.getString("login_token").isNotEmpty())

        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // The Mine screen shows the stored number with its middle four digits masked, so
        // 13812345678 becomes 138****5678.
        assertEquals("138****5678", mine.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun aTokenTheServerDidNotIssueIsRenewedAndTheLoginGoesOn() {
        val server = TestServer.start()
        val phone = "13700002222"
        // Presets a token the server never issued; the login must still succeed and replace it
        // with a new one.
        PreferenceHelper.put("login_token", "issued-before-a-restart")
        val activity = loginScreen("", phone)
        activity.findViewById<TextView>(R.id.tv_get_sms).performClick()
        TestServer.waitFor { server.smsCode(phone) != null }
        activity.findViewById<EditText>(R.id.et_sms).setText(server.smsCode(phone))
        activity.findViewById<TextView>(R.id.tv_btn).performClick()
        TestServer.waitFor(30) { activity.isFinishing }
        assertTrue(isLoggedIn())
        assertNotEquals("issued-before-a-restart", PreferenceHelper.getString("login_token"))
    }

    @Test
    fun loginNeedsTheAgreementAndTheResendWaitsSixtySeconds() {
        TestServer.start()
        // Another number, so that the code it is sent is not the one the other test waits for.
        val activity = loginScreen("1234", "13900001111")
        // This second tap clears the agreement box, so the login tap below is refused with the
        // agreement toast.
        activity.findViewById<View>(R.id.iv_select_agree).performClick()
        activity.findViewById<TextView>(R.id.tv_btn).performClick()
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())

        val getSms = activity.findViewById<TextView>(R.id.tv_get_sms)
        getSms.performClick()
        // Running the queued main-looper work shows the first tick, 59s.
        ShadowLooper.idleMainLooper()
        assertEquals("重新获取（59s）", getSms.text.toString())
        // Advances the looper clock 58 seconds to reach 1s; one more second restores the plain
        // label and the codeEnabled flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58))
        assertEquals("重新获取（1s）", getSms.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("重新获取", getSms.text.toString())
        assertTrue(activity.codeEnabled)

        // Closed during the next countdown, the screen is left as it was. The button takes one tap
        // in two seconds.
        Thread.sleep(2000)
        getSms.performClick()
        ShadowLooper.idleMainLooper()
        // Destroying the screen stops the countdown, so two more seconds on the clock leave the
        // label at 59s.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("重新获取（59s）", getSms.text.toString())
    }

    @Test
    fun aTokenRequestThatFailsSaysSo() {
        // With the server stopped the token request fails; finally restarts the server so later
        // tests find it running.
        TestServer.stop()
        try {
            // An empty stored token makes the login ask the server for one first, and that request
            // is what fails here.
            PreferenceHelper.put("login_token", "")
            loginScreen("1234").findViewById<TextView>(R.id.tv_btn).performClick()
            TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("网络请求错误，请检查网络状态", ShadowToast.getTextOfLatestToast())
        } finally {
            TestServer.start()
        }
    }
}
