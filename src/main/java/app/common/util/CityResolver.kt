/*
 * locate must run first: it asks the server, fills the GeoLocation and keeps the found city in
 * memory. classify then uses that city only if the location's code still matches it, and moves it
 * to the front of the saved list. The held city lasts only as long as the process.
 */
package app.common.util

import app.network.api.ApiClient
import com.weather.model.CityInfo
import com.weather.model.GeoLocation

/**
 * The city of a location, from the server's city data, and how a located city joins the saved ones.
 */
object CityResolver {
    /**
     * Set only by locate and read only by classify; it is replaced, never cleared.
     */
    private var located: CityInfo? = null

    /** The saved city marked as the location, if any. */
    fun currentCity(): CityInfo? = CityManager.getCityList().find { it.isLocation }

    /**
     * Names the location's coordinates after the nearest place the server knows near them; false when
     * it knows none there.
     */
    suspend fun locate(location: GeoLocation): Boolean {
        // A null data field and an empty list both end in false, with the location left as it was.
        val places = ApiClient(2).createService().searchCity(null, location.latitude, location.longitude).data
        val city = places?.firstOrNull() ?: return false
        located = city
        location.province = city.province
        location.city = city.city
        location.district = city.district
        location.code = city.code
        return true
    }

    /**
     * Saves the located city first among the saved ones, as the only location: 1 when it was not
     * saved yet, 2 when it was; 0 when the location names no city that [locate] found.
     */
    fun classify(location: GeoLocation): Int {
        // Example: after locate found a city with code A, a location whose code is now B gives 0
        // and writes nothing.
        val city = located?.takeIf { it.code == location.code } ?: return 0
        val cities = CityManager.getCityList()
        val saved = cities.find { it.cityId == city.cityId && it.code == city.code }
        // Taking out the already saved copy and reinserting it at index 0 moves it first while
        // keeping its stored fields, such as isDefault.
        if (saved != null) cities.remove(saved)
        // Clearing every other flag keeps at most one saved city marked as the location.
        cities.forEach { it.isLocation = false }
        val first = saved ?: city
        first.isLocation = true
        cities.add(0, first)
        CityManager.saveCities(cities)
        return if (saved == null) 1 else 2
    }
}
