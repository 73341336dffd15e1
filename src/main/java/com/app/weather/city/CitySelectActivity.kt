/*
 * Screen where the user either opens city search or locates their current position. Both locate
 * buttons go through checkPermissionAndLocate. When permissions and GPS are available,
 * startLocating shows a loading dialog, sets isLocating and starts LocationTracker; otherwise a
 * permission dialog is shown first, and city search is the fallback. locationObserver is
 * registered in initParams and removed in onDestroy, and it sends each tracker update either to
 * onLocationResult or to onLocateFailed. Coming back from the system location settings (request
 * 999) retries locating once GPS is on.
 */
package com.app.weather.city

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.ToastUtils
import app.common.util.CityResolver
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.LocationTracker
import com.rh.weather.yunxing.util.isInternetAvailable
import app.core.util.checkPermissions
import app.permission.dialog.PermissionRequestDialog
import app.rx.util.PermissionHelper
import com.nortaren.weather.main.MainActivity
import com.nortaren.weather.base.BaseVmActivity
import com.nortaren.weather.nav.SearchRouter
import com.rh.weather.yunxing.ui.adress.dialog.YXRequestLocationPermissionDialog as GpsDialog
import com.rh.weather.yunxing.ui.adress.dialog.YXLocationDialog as LoadingDialogFragment
import com.rh.weather.yunxing.R
import com.mirero.weather.WeatherViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Observer

class CitySelectActivity : BaseVmActivity<WeatherViewModel>() {

    private var loadingDialog: LoadingDialogFragment? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true only by startLocating, so tracker updates that arrive before the user asks to
     * locate are ignored.
     */
    private var isLocating = false

    /**
     * The same array is used both for the initial check and for the runtime request.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_city_select
    }

    override fun initData() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<TextView>(R.id.tv_title))

        ClickBinder.bindClick(
            findViewById<LinearLayout>(R.id.ll_search),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    openCitySearch()
                }
            })

        ClickBinder.bindClick(
            findViewById<ImageView>(R.id.iv_error),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    checkPermissionAndLocate()
                }
            })

        ClickBinder.bindClick(
            findViewById<TextView>(R.id.iv_add_weather),
            object : ClickBinder.OnClickAction {
                override fun perform() {
                    checkPermissionAndLocate()
                }
            })

        // Must be paired with deleteObserver in onDestroy, or the tracker keeps a reference to
        // this finished activity.
        LocationTracker.getInstance().registerObserver(locationObserver)
    }

    override fun observeViewModel() {
    }

    override fun createViewModel(): WeatherViewModel {
        return getViewModel(clazz = WeatherViewModel::class)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every runnable still pending on mainHandler.
        mainHandler.removeCallbacksAndMessages(null)
        LocationTracker.getInstance().deleteObserver(locationObserver)
    }

    // Only reacts to results of a locating run started from this screen
    private val locationObserver = Observer { o, arg ->
        if (!isLocating) return@Observer
        // The cast only holds because this observer is registered with LocationTracker alone.
        val location = (o as LocationTracker).location
        if (location.state == 1) {
            val currentCity = CityResolver.currentCity()
            // A classify result of 0 counts as failure and 1 or 2 as success; any other value
            // leaves the dialog and screen unchanged.
            val resolved = CityResolver.classify(location)
            when (resolved) {
                0 -> {
                    onLocateFailed()
                }
                1, 2 -> {
                    // Uses the district if present, else the city, else an empty string.
                    val address = location.district ?: location.city ?: ""
                    onLocationResult(address, currentCity != null)
                }
            }
        } else {
            onLocateFailed()
        }
    }

    fun onLocationResult(address: String, hasCurrentCity: Boolean) {
        // The success path passes state 2 with the address to the dialog; onLocateFailed passes
        // state 3.
        loadingDialog?.setState(2, address)
        mainHandler.postDelayed(CitySelectEventPoster, 100L)
        navigateToMain()
    }

    fun onLocateFailed() {
        // The message is chosen in order. No network gives the network toast. With a network but
        // GPS off, a toast is shown plus the GPS settings dialog. Otherwise a plain failure toast
        // is shown.
        if (isInternetAvailable()) {
            if (isGpsEnabled()) {
                ToastUtils.showToast("定位失败")
            } else {
                ToastUtils.showToast("请打开系统定位开关")
                showGpsDialog()
            }
        } else {
            ToastUtils.showToast("请连接网络")
        }
        loadingDialog?.setState(3)
    }

    fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity, and finish then removes
        // this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    fun showLoadingDialog() {
        // The dialog is created once and reused by later locate attempts.
        if (loadingDialog == null) loadingDialog = LoadingDialogFragment()
        loadingDialog?.show(supportFragmentManager, "")
    }

    private fun openCitySearch() {
        SearchRouter.openSearch(this, 0)
        finish()
    }

    private fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun showGpsDialog() {
        val dialog = GpsDialog()
        dialog.onLocationDialogClickListener = object : GpsDialog.OnLocationDialogClickListener {
            override fun onConfirm() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Request code 999 is matched in onActivityResult to retry locating.
                startActivityForResult(intent, 999)
            }

            override fun onCancel() {
                ToastUtils.showToast("请手动选择城市")
            }
        }
        dialog.show(supportFragmentManager, "")
    }

    private fun startLocating() {
        showLoadingDialog()
        isLocating = true
        LocationTracker.getInstance().start()
    }

    private fun checkPermissionAndLocate() {
        // Locating starts directly only when both hold, so permissions granted with GPS off still
        // go through the permission dialog.
        if (checkPermissions(locationPermissions, this) && isGpsEnabled()) {
            startLocating()
        } else {
            val permDialog = PermissionRequestDialog(this, 3)
            permDialog.setCallback(object : PermissionRequestDialog.Callback {
                override fun onConfirm() {
                    PermissionHelper(this@CitySelectActivity)
                        .request(*locationPermissions)
                        .subscribe {
                            // Every result other than granted with GPS on sends the user to city
                            // search, which also finishes this screen.
                            if (it.granted && isGpsEnabled()) {
                                startLocating()
                            } else {
                                if (it.denied) {
                                    openCitySearch()
                                } else {
                                    openCitySearch()
                                }
                            }
                        }
                }
            })
            permDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, and only the current GPS state decides whether to retry.
        if (requestCode == 999 && isGpsEnabled()) {
            startLocating()
        }
    }
}
