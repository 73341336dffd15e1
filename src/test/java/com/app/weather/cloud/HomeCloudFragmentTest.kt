/*
 * Adds HomeCloudFragment to a bare activity, lets the main looper run, and checks that the
 * fragment is resumed and its top bar is padded down by the status-bar height.
 */
package com.app.weather.cloud

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.rh.weather.yunxing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeCloudFragmentTest {

    @Test
    fun tabFiveOpensWithItsTopBarBelowTheStatusBar() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HomeCloudFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        assertTrue(fragment.isResumed)
        val top = fragment.requireView().findViewById<View>(R.id.rl_cloud_top)
        // The platform's status_bar_height dimension is looked up by name in the android package,
        // and the top padding must equal it in pixels.
        val statusBar = activity.resources.getDimensionPixelSize(
            activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        )
        assertEquals(statusBar, top.paddingTop)
    }
}
