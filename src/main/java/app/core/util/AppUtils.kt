/*
 * Asks the package manager for this app's own package info on every call; a null versionName
 * becomes "".
 */
package app.core.util

import com.tyuha.oslkdj.HostActivity

object AppUtils {

    /** This build's version name, as the manifest gives it ("" when it gives none). */
    fun getVersionName(): String {
        val context = HostActivity.getAppContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
