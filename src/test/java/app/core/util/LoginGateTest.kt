/*
 * Checks the login gate and the click throttle under Robolectric. checkLogin sends a logged-out
 * user to LoginActivity without running the action, and runs the action once the is_login
 * preference is true. bindClick drops a second tap that follows the first at once.
 */
package app.core.util

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.ClickBinder
import app.common.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginGateTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theGateSeesTheLoginThatTheLoginScreenStores() {
        var ran = 0
        activity.checkLogin { ran++ }
        assertEquals("com.app.weather.auth.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, ran)

        // As the login screen stores a successful login.
        PreferenceHelper.put("is_login", true)
        activity.checkLogin { ran++ }
        assertEquals(1, ran)
        // Reading nextStartedActivity removes the intent it returns, so null here means the second
        // check started no screen at all.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aSecondTapWithinTwoSecondsIsIgnored() {
        var taps = 0
        val view = TextView(activity)
        ClickBinder.bindClick(view) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
    }
}
