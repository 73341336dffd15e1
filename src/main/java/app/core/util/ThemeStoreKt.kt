/*
 * Reads the saved theme style from default MMKV, falling back to AppTheme.
 */
package app.core.util

import com.google.gson.Gson
import com.rh.weather.yunxing.R
import com.tencent.mmkv.MMKV

private val gson by lazy { Gson() }

fun getTheme() = MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
