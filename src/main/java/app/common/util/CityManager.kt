/*
 * Every method reads the whole list back from JSON, works on that fresh copy and writes the whole
 * list again. Nothing is cached, so changes to a list returned by getCityList stay unsaved until
 * saveCities is called. A city is matched by the pair cityId and code, never by one of them alone.
 */
package app.common.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weather.model.CityInfo

/**
 * The saved cities, in their order, kept as JSON under "city_manager" in the key-value store.
 */
object CityManager {
    private const val KEY = "city_manager"

    fun getCityList(): MutableList<CityInfo> {
        val json = PreferenceHelper.getString(KEY)
        // A key that was never written reads as "", which gives a new empty list instead of
        // handing an empty string to Gson.
        if (json.isEmpty()) return mutableListOf()
        // The anonymous TypeToken keeps CityInfo as the element type at runtime. Text that is not
        // valid JSON makes Gson throw here.
        return Gson().fromJson(json, object : TypeToken<MutableList<CityInfo>>() {}.type)
    }

    fun saveCities(cities: List<CityInfo>) {
        PreferenceHelper.putString(KEY, Gson().toJson(cities))
    }

    fun deleteCity(city: CityInfo): Boolean {
        val cities = getCityList()
        // Every entry with the same cityId and code is dropped, and the store is written only when
        // at least one entry was.
        val removed = cities.removeAll { it.cityId == city.cityId && it.code == city.code }
        if (removed) saveCities(cities)
        return removed
    }

    /**
     * Makes the city the default one. False when it already was, so nothing changed.
     */
    fun setDefaultCity(city: CityInfo): Boolean {
        val cities = getCityList()
        // If the saved copy of this city is already the default, nothing is written. A city that
        // isn't saved at all passes this check; the loop below then clears isDefault on every
        // city, and the method still returns true.
        if (cities.any { it.isDefault && it.cityId == city.cityId && it.code == city.code }) return false
        cities.forEach { it.isDefault = it.cityId == city.cityId && it.code == city.code }
        saveCities(cities)
        return true
    }

    /** Saves the city after the others; false when it was saved already. */
    fun addCity(city: CityInfo): Boolean {
        val cities = getCityList()
        // Duplicates are judged on the cityId and code pair, so a city with either value different
        // counts as new.
        if (cities.any { it.cityId == city.cityId && it.code == city.code }) return false
        cities.add(city)
        saveCities(cities)
        return true
    }
}
