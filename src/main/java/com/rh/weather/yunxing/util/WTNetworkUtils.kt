/*
 * Reports whether the device has an active Wi-Fi, cellular or ethernet network, and turns
 * exceptions from suspend API calls into error results. From API M onward it checks the active
 * network's capabilities; older releases check the legacy network type.
 */
package com.rh.weather.yunxing.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.tyuha.oslkdj.HostActivity
import com.data.bean.result.ApiResult

/**
 * 网络工具。
 */
fun isInternetAvailable(): Boolean {
    val ctx = HostActivity.getAppContext()
    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        cm?.let {
            // The non-local return makes the whole function return false when there is no active
            // network or it has no capabilities.
            val net = it.getNetworkCapabilities(it.activeNetwork) ?: return false
            net.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    net.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    net.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    } else {
        // The legacy path counts only Wi-Fi and mobile, so ethernet reports false here.
        @Suppress("DEPRECATION")
        cm?.activeNetworkInfo?.let { info ->
            info.type == ConnectivityManager.TYPE_WIFI ||
                    info.type == ConnectivityManager.TYPE_MOBILE
        } ?: false
    }
}

suspend fun <T : Any> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        call()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
