/*
 * Exercises MineActivity's account rows: logout, two-step unregistering, revoking consent, the
 * pages each row opens, the return from login, and the update check against TestServer. mine()
 * stores is_login and login_phone before building a screen. Passed null, it leaves the stored
 * login as it is, so a screen built later shows whatever state the earlier one left. Timed exits
 * are driven by idling the main looper for three seconds rather than waiting in real time.
 */
package com.nortaren.kkksja.erytua

import android.os.Looper
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.common.util.PreferenceHelper
import app.core.util.AgreementPrefs
import app.core.util.isLoggedIn
import com.app.weather.auth.LoginActivity
import com.nortaren.kkksja.oidujja.WebTypeActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineActivityTest {

    private fun mine(phone: String? = "13812345678"): MineActivity {
        if (phone != null) {
            PreferenceHelper.put("is_login", true)
            PreferenceHelper.put("login_phone", phone)
        }
        return Robolectric.buildActivity(MineActivity::class.java).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun logoutBringsBackTheLoginPrompt() {
        val mine = mine()
        // The phone number keeps its first three and last four digits, so 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", mine.text(R.id.tv_phone))
        assertEquals("V 1.0.0", mine.text(R.id.tv_version))

        mine.click(R.id.tv_logout)
        assertEquals("点击头像登录", mine.text(R.id.tv_phone))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_logout).visibility)
        assertFalse(isLoggedIn())
    }

    @Test
    fun unregisterAsksTwiceThenClearsTheAccountAndCloses() {
        AgreementPrefs.setAgreed(true)
        val mine = mine()
        mine.click(R.id.rl_account_unregist)
        // Both dialogs use one layout, so the same title and button ids are read from each;
        // confirming the first one opens the second.
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("注销提示", notice.findViewById<TextView>(R.id.psqk_qkuuei).text.toString())
        notice.findViewById<View>(R.id.wdixjer_ozld_dbxwsbh).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", confirm.findViewById<TextView>(R.id.psqk_qkuuei).text.toString())
        confirm.findViewById<View>(R.id.wdixjer_ozld_dbxwsbh).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        // Idling the looper for three seconds runs the delayed exit that the toast announces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(mine.isFinishing)
        assertFalse(isLoggedIn())
        assertFalse(AgreementPrefs.isAgreed())
        // A new screen built without setting login shows the prompt, which proves that
        // unregistering cleared the stored login.
        assertEquals("点击头像登录", mine(phone = null).text(R.id.tv_phone))
    }

    @Test
    fun revokingConsentClearsItAfterItsDialog() {
        AgreementPrefs.setAgreed(true)
        val mine = mine()
        mine.click(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wdixjer_ozld_dbxwsbh).performClick()
        // That button's listener runs on the main dispatcher.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AgreementPrefs.isAgreed())
        assertTrue(mine.isFinishing)
    }

    @Test
    fun rowsOpenTheirPagesAndTheAvatarOpensLogin() {
        val mine = mine(phone = null)
        val started = shadowOf(mine)
        // Each row opens WebTypeActivity with the preference key of its page as the url extra,
        // rather than an address.
        mapOf(
            R.id.rl_yjfk to "privacy_agreement", R.id.rl_ys to "user_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement"
        ).forEach { (row, key) ->
            mine.click(row)
            val page = started.nextStartedActivity
            assertEquals(WebTypeActivity::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("url"))
        }
        mine.click(R.id.rl_gywm)
        assertEquals(FeedbackActivity::class.java.name, started.nextStartedActivity.component!!.className)
        mine.click(R.id.rl_invite1)
        assertEquals(Intent.ACTION_CHOOSER, started.nextStartedActivity.action)

        mine.click(R.id.iv_check)
        // A second screen reading iv_check as selected shows that the tap was stored, not only
        // drawn.
        assertTrue(mine(phone = null).findViewById<View>(R.id.iv_check).isSelected)

        mine.click(R.id.iv_user_heart)
        val login = started.nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // As the login screen ends after a login.
        PreferenceHelper.put("is_login", true)
        PreferenceHelper.put("login_phone", "13900001111")
        // The screen refreshes on result code 200 by rereading the stored phone, so the
        // preferences are set before the result is delivered.
        started.receiveResult(login.intent, 200, Intent())
        assertEquals("139****1111", mine.text(R.id.tv_phone))
    }

    @Test
    fun updateRowSaysUpToDateOrShowsTheServersVersion() {
        TestServer.start()
        val current = mine()
        current.click(R.id.rl_update1)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }

        // Lowering the installed versionName below the server's 1.0.0 makes the next screen's
        // check offer an update. The first screen, built while the version was still 1.0.0, only
        // shows the up-to-date toast.
        shadowOf(current.packageManager).getInternalMutablePackageInfo(current.packageName).versionName = "0.9.5"
        val older = mine()
        older.click(R.id.rl_update1)
        TestServer.waitFor { older.updateDialog?.isShowing == true }
        val dialog = older.updateDialog!!
        assertEquals("发现新版本 V1.0.0", dialog.findViewById<TextView>(R.id.tv_version_title).text.toString())
        dialog.findViewById<View>(R.id.tv_update_now).performClick()
        assertEquals(
            "http://127.0.0.1:18080/pages/download.html",
            shadowOf(older).nextStartedActivity.data.toString()
        )
    }
}
