/*
 * Stores and reads lists as JSON strings in PreferenceHelper using Gson, and callers reach it
 * through the one shared instance that getInstance returns.
 */
package com.common.util

import app.common.util.PreferenceHelper
import com.google.gson.Gson

/**
 * Lists kept in the app's key-value store as JSON: "templates" holds the paths of the saved
 * pictures, newest first. A list never stored reads as empty.
 */
class StorageUtils private constructor() {

    @Suppress("UNCHECKED_CAST")
    fun <T> getList(key: String): MutableList<T> {
        val json = PreferenceHelper.getString(key)
        // The list is parsed as a raw ArrayList, so T is erased and no element is checked or
        // converted to T here.
        return if (json.isEmpty()) ArrayList() else Gson().fromJson(json, ArrayList::class.java) as MutableList<T>
    }

    fun <T> putList(key: String, list: List<T>?) {
        // A null list is written as "[]", which getList later parses to an empty list rather than
        // taking the empty-string branch.
        PreferenceHelper.putString(key, Gson().toJson(list ?: emptyList<T>()))
    }

    companion object {
        private val instance = StorageUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
