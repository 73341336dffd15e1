/*
 * Tests AirDetailActivity, which shows one pollutant's value against its bands. open builds the
 * detail screen from the last started intent, so each test first starts it: one by tapping PM2.5
 * in the air-quality tab, the other by calling AirDetailActivity.start directly with a carbon
 * monoxide value. The tests check the badge text and image for the band the value falls in, and
 * that a value exactly on a band's limit goes to the lower band.
 */
package com.nortaren.kkksja.airquality

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.util.CityManager
import com.rh.weather.yunxing.R
import com.weather.model.AirIndex
import com.weather.model.CityInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class AirDetailActivityTest {

    private fun open(): AirDetailActivity {
        // nextStartedActivity removes the intent, so open must follow exactly one start.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // visible() attaches and lays out the views, which gives the bars the widths that the
        // badge position is compared with.
        return Robolectric.buildActivity(AirDetailActivity::class.java, intent).setup().visible().get()
    }

    private fun badge(activity: AirDetailActivity) = activity.findViewById<TextView>(R.id.tv_air_value)

    @Test
    fun tappingAPollutantOpensItsDetailInTheBandItsValueFallsIn() {
        TestServer.start()
        CityManager.saveCities(listOf(CityInfo("北京", "101010100")))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AirQualityFragment()).commitNow()
        val pollutants = host.findViewById<LinearLayout>(R.id.ll_pollutants)
        // Waits until the server's six pollutants are listed, because the tab loads
        // asynchronously.
        TestServer.waitFor { pollutants.childCount == 6 }
        pollutants.getChildAt(0).performClick()

        val detail = open()
        assertEquals("细颗粒物PM2.5", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        // 42 falls in the second band, so the badge reads 良 and uses the second badge image.
        assertEquals("42良", badge(detail).text.toString())
        assertEquals(R.mipmap.ic_air_badge_2, shadowOf(badge(detail).background).createdFromResId)
        assertEquals("35", detail.findViewById<TextView>(R.id.tv_air_detail_1).text.toString())
        assertEquals(detail.getString(R.string.air_pm25_source), detail.findViewById<TextView>(R.id.tv_source).text.toString())
    }

    @Test
    fun aValueOnALimitBelongsToTheLowerBand() {
        AirDetailActivity.start(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), AirIndex("一氧化碳", "CO", 5))
        val detail = open()
        // CO at exactly 5 is in the first band: 优 and the first badge image.
        assertEquals("5优", badge(detail).text.toString())
        assertEquals(R.mipmap.ic_air_badge_1, shadowOf(badge(detail).background).createdFromResId)
        // At the top of the first band the badge stands at the end of the first bar.
        val firstBar = detail.findViewById<ProgressBar>(R.id.progressBar_air_detail_1)
        // The badge's translationX equals the full width of the first bar.
        assertEquals(firstBar.width.toFloat(), badge(detail).translationX)
    }
}
