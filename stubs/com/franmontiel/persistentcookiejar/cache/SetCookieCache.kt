package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/**
 * Stand-in for PersistentCookieJar's in-memory cache: one cookie per name, domain and path, a newer
 * one replacing the older.
 */
class SetCookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    fun all(): List<Cookie> = cookies.values.toList()

    fun removeExpired(): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cookies.values.filter { it.expiresAt < now }
        expired.forEach { cookies.remove(key(it)) }
        return expired
    }

    companion object {
        fun key(cookie: Cookie) = (if (cookie.secure) "https" else "http") + "://" + cookie.domain + cookie.path + "|" + cookie.name
    }
}
