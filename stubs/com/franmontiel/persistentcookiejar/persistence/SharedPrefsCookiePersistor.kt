/*
 * Parses stored Set-Cookie text back, so expiry times return whole seconds, where the library
 * restores serialized cookies exactly.
 */
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Stand-in for PersistentCookieJar's persistor: each cookie is kept in SharedPreferences as its
 * Set-Cookie text together with the address it came from.
 */
class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val (url, header) = value.toString().split("\n", limit = 2)
        Cookie.parse(url.toHttpUrl(), header)
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach {
            val url = (if (it.secure) "https://" else "http://") + it.domain + it.path
            editor.putString(SetCookieCache.key(it), url + "\n" + it.toString())
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(SetCookieCache.key(it)) }
        editor.apply()
    }
}
