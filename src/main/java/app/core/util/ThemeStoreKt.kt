package app.core.util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Built on first read only.
 */
private val gson by lazy { Gson() }

// 2131755017 is the default theme style resource
fun getTheme() = MMKV.defaultMMKV().getInt("theme", 2131755017)
