/*
 * start picks a provider and gets a fix. resolve copies the coordinates into the shared
 * GeoLocation and names them on an IO coroutine. publish then sets the state and notifies
 * observers. One instance and one GeoLocation serve every run, so observers always read the latest
 * result from the same object.
 */
package app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tyuha.oslkdj.HostActivity
import com.weather.model.GeoLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Observable
import java.util.Observer

/**
 * Where the phone is: a fix from Android's LocationManager (the last known one, else the next one),
 * named by the server's city data (CityResolver). Observers hear of each result on the main thread:
 * [location] with state 1 when a place was found, 0 when not.
 */
class LocationTracker private constructor() : Observable() {
    /**
     * Changed in place by every run. A failed lookup keeps the previous run's place names, and
     * only the state is set to 0.
     */
    val location = GeoLocation()
    /**
     * Used to move the result from the IO coroutine back to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerObserver(observer: Observer) = addObserver(observer)

    @SuppressLint("MissingPermission")
    fun start() {
        val manager = HostActivity.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) } ?: return publish(false)
        // The last known fix is used whatever its age. A fresh fix is requested only when there is
        // none.
        val last = manager.getLastKnownLocation(provider)
        if (last != null) {
            resolve(last)
        } else {
            // Requests a single update, delivered on the main looper. If no fix ever arrives, no
            // result is published.
            manager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(fix: Location) = resolve(fix)
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        }
    }

    private fun resolve(fix: Location) {
        location.latitude = fix.latitude
        location.longitude = fix.longitude
        // A new scope is made for each fix and is not tied to any lifecycle, so the lookup keeps
        // running after the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val found = try {
                CityResolver.locate(location)
            } catch (e: Exception) {
                // Any exception from the network call counts as not found instead of escaping the
                // coroutine.
                false
            }
            // Posting keeps notifyObservers on the main thread, so observers may touch views.
            mainHandler.post { publish(found) }
        }
    }

    private fun publish(found: Boolean) {
        location.state = if (found) 1 else 0
        // java.util.Observable notifies only after setChanged has been called; without it,
        // observers would hear nothing.
        setChanged()
        notifyObservers()
    }

    companion object {
        /**
         * Created on first use, under lazy's default synchronized mode.
         */
        private val tracker by lazy { LocationTracker() }

        @JvmStatic
        fun getInstance(): LocationTracker = tracker
    }
}
