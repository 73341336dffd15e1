/*
 * Tests city selection by location on CitySelectActivity against TestServer and Robolectric's
 * location and permission shadows. Before each test the server is started and a fresh screen is
 * built. fixAt enables GPS and plants a last known position. locateAnswering taps locate, confirms
 * the screen's explanation dialog and hands in the system's answer itself. The tests cover a found
 * city being saved as the location, the search screen after a refusal, the failure far from any
 * city, and closing the offer to switch GPS on.
 */
package com.app.weather.city

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common.util.CityManager
import com.rh.weather.yunxing.R
import com.rh.weather.yunxing.ui.adress.dialog.YXLocationDialog
import com.rh.weather.yunxing.ui.adress.dialog.YXRequestLocationPermissionDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.TestServer

@RunWith(RobolectricTestRunner::class)
class CitySelectActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The request must ask for exactly these three permissions in this order, as locateAnswering
     * compares the lists.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
    )
    private lateinit var controller: ActivityController<CitySelectActivity>
    /**
     * A getter, so it always reads the screen of the current controller.
     */
    private val screen get() = controller.get()

    @Before
    fun start() {
        TestServer.start()
        controller = Robolectric.buildActivity(CitySelectActivity::class.java).setup()
    }

    // The tracker outlives the screen, as in the app: the screen leaves it when destroyed.
    @After
    fun close() {
        controller.destroy()
    }

    /**
     * Plants the position as the GPS provider's last known location with the provider switched on,
     * which is where the screen's lookup finds it.
     */
    private fun fixAt(latitude: Double, longitude: Double) {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
        })
    }

    /** Taps "locate", confirms the app's own explanation, and answers the system's question. */
    private fun locateAnswering(grant: Boolean) {
        screen.findViewById<View>(R.id.iv_error).performClick()
        val explanation = ShadowDialog.getLatestDialog()
        assertEquals("需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限",
            explanation.findViewById<TextView>(R.id.tv_content).text.toString())
        // Tapping bt_quit on the explanation is what leads to the system permission request read
        // below.
        explanation.findViewById<View>(R.id.bt_quit).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // The grant is recorded in the application shadow before the callback, so later permission
        // checks also see it granted.
        if (grant) shadowOf(app).grantPermissions(*permissions)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Robolectric delivers no answer by itself, so the result is passed to the screen with one
        // code per requested permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size) { answer })
    }

    /**
     * Null when nothing was started; like nextStartedActivity, it removes the intent it reads.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun locatingSavesTheCityThereAsTheLocationAndOpensTheMainScreen() {
        // Shanghai is saved first; after locating, the found city must come first, marked as the
        // location, with Shanghai kept second and its district empty.
        CityManager.saveCities(listOf(com.weather.model.CityInfo("上海市", "101020100")))
        // A position that the lookup resolves to 海淀区 in 北京市, as the assertions below expect.
        fixAt(39.96, 116.30)
        locateAnswering(grant = true)
        TestServer.waitFor(30) { screen.isFinishing }
        assertEquals("com.nortaren.weather.main.MainActivity", nextScreen())
        val cities = CityManager.getCityList()
        assertEquals(listOf("海淀区", ""), cities.map { it.district })
        assertEquals(listOf(true, false), cities.map { it.isLocation })
        assertEquals("北京市", cities[0].city)
    }

    @Test
    fun refusingThePermissionOpensTheCitySearchInstead() {
        locateAnswering(grant = false)
        val search = shadowOf(app).nextStartedActivity
        assertEquals("com.nortaren.weather.nav.AllCitySearchActivity", search.component!!.className)
        // The search screen is opened with type 0, and the city screen finishes.
        assertEquals(0, search.getIntExtra("type", -1))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aFixFarFromAnyKnownCityFailsAndStays() {
        // Permissions are granted in advance, so this test answers no request.
        shadowOf(app).grantPermissions(*permissions)
        // The point 0,0 lies far from any known city, so the lookup fails.
        fixAt(0.0, 0.0)
        screen.findViewById<View>(R.id.iv_add_weather).performClick()
        TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(CityManager.getCityList().isEmpty())
        // The locating dialog closes itself a second later, also when the user has left by then.
        controller.pause().stop()
        // The sleep is in real time and longer than the dialog's one-second delay; idle then runs
        // the closing work that was posted.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.fragments.none { it is YXLocationDialog })
    }

    @Test
    fun closingTheOfferToSwitchTheGpsOnOpensNoSettings() {
        shadowOf(app).grantPermissions(*permissions)
        fixAt(0.0, 0.0)
        screen.findViewById<View>(R.id.iv_add_weather).performClick()
        // The GPS goes off while the fix is looked up.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        TestServer.waitFor(30) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        // Runs pending fragment transactions so the offer dialog is attached before it is looked
        // up.
        screen.supportFragmentManager.executePendingTransactions()
        val offer = screen.supportFragmentManager.fragments.filterIsInstance<YXRequestLocationPermissionDialog>().single()
        // Tapping ttqtqc_hqkbxm closes the offer, which gives the manual-choice toast.
        offer.requireView().findViewById<View>(R.id.ttqtqc_hqkbxm).performClick()
        assertEquals("请手动选择城市", ShadowToast.getTextOfLatestToast())
        // No settings screen, nor any other, was started.
        assertEquals(null, nextScreen())
    }
}
