/*
 * MMKV must be initialized before the first read or write. Every call fetches the default store
 * afresh.
 */
package app.common.util

import com.tencent.mmkv.MMKV

/**
 * The app's one key-value store, on MMKV's default store. A key missing reads as "", false or 0.
 */
object PreferenceHelper {
    private val store get() = MMKV.defaultMMKV()

    /**
     * Boolean, Int and Long are stored natively. Anything else, such as a Float or Double, is
     * stored as its toString, so put(key, 1.5) can only be read back, as "1.5", with getString.
     */
    fun <T> put(key: String, value: T) {
        when (value) {
            is Boolean -> store.encode(key, value)
            is Int -> store.encode(key, value)
            is Long -> store.encode(key, value)
            else -> store.encode(key, value?.toString())
        }
    }

    fun putString(key: String, value: String?) = put(key, value)

    /**
     * The second ?: covers a null from MMKV, so callers always get a non-null string.
     */
    fun getString(key: String): String = store.decodeString(key, "") ?: ""

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = store.decodeBool(key, defaultValue)

    fun getInt(key: String, defaultValue: Int = 0): Int = store.decodeInt(key, defaultValue)
}
