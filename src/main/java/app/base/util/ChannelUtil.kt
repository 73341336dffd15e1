/*
 * Looks the value up on every call, with nothing cached.
 */
package app.base.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel the app was shipped through: the manifest's UMENG_CHANNEL meta-data, else "official".
 */
object ChannelUtil {
    fun getChannel(context: Context): String {
        // Without GET_META_DATA, metaData is null and the answer is always "official". A value
        // that is not a string also reads as null, so it falls back too.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: "official"
    }
}
