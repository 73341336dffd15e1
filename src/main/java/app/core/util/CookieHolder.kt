/*
 * Builds one app-wide OkHttp cookie jar on first use, caching cookies in memory and persisting
 * them to SharedPreferences so they survive restarts.
 */
package app.core.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.tyuha.oslkdj.HostActivity

object CookieHolder {
    private val cookiePersistor = SharedPrefsCookiePersistor(HostActivity.getAppContext())
    val cookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)
}
