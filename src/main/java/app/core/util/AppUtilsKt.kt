/*
 * Top-level helpers called straight from UI code: permission checks, colour and attribute lookup,
 * keyboard hiding, login gating, phone-number checks and ad hooks. hasPermission checks against
 * HostActivity.getAppContext(), while checkPermissions needs the caller's context. checkLogin
 * reads the is_login preference and either runs the caller's block or opens LoginActivity. The ad
 * hooks load nothing, and those given a callback run it at once.
 */
package app.core.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.common.util.PreferenceHelper
import com.app.weather.auth.LoginActivity
import com.tyuha.oslkdj.HostActivity
import org.jetbrains.anko.startActivity
import java.util.regex.Pattern

val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

fun getStoragePermissions(): Array<String> = STORAGE_PERMISSIONS

fun <T : View> T.setOnClick(block: (T) -> Unit) {
    setOnClickListener { block(it as T) }
}

fun View.getViewColor(@ColorRes colorId: Int) =
    context.getColorCompat(colorId)

/**
 * Stops at the first permission not granted; an empty list returns true.
 */
fun hasPermissions(vararg permissions: String): Boolean {
    permissions.forEach {
        if (!hasPermission(it)) return false
    }
    return true
}

fun hasPermission(permission: String): Boolean {
    // Below Android 6.0, permissions are granted at install time, so any permission reports true
    // without a check.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ContextCompat.checkSelfPermission(HostActivity.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.getColorCompat(@ColorRes colorId: Int) =
    ContextCompat.getColor(this, colorId)

/**
 * The context must be non-null whenever the array is non-empty; an empty array returns true
 * without using it.
 */
fun checkPermissions(permissions: Array<String>, context: Context?): Boolean {
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(
                context!!,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
    }
    return true
}

fun TypedValue.resolveResourceId(value: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(value, this, true)
    return resourceId
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}


fun isLoggedIn(): Boolean = PreferenceHelper.getBoolean("is_login")

fun launchLogin(context: FragmentActivity) {
    context.startActivity<LoginActivity>()
}

fun FragmentActivity.checkLogin(block: (() -> Unit)?): Boolean {
    return if (isLoggedIn()) {
        block?.invoke()
        true
    } else {
        launchLogin(this)
        false
    }
}

fun isPhoneNumber(input: String?): Boolean {
    try {
        // Accepts eleven digits where the first is 1 and the second is 3 to 9, such as
        // 13812345678; a null input makes the matcher throw, which the catch turns into false.
        val pattern: Pattern = Pattern.compile("^1[3-9]\\d{9}\$")
        return pattern.matcher(input).matches()
    } catch (e: Exception) {
        return false
    }
}


fun maskPhoneNumber(phoneNumber: String): String {
    // Replaces characters 3 to 6 with four asterisks, so 13812345678 becomes 138****5678; input
    // shorter than seven characters throws and yields an empty string.
    return try {
        val middle = phoneNumber.substring(3, 7)
        val masked = middle.replace(middle, "****")
        phoneNumber.substring(0, 3) + masked + phoneNumber.substring(7)
    } catch (e: Exception) {
        ""
    }
}

// No-op: native ads are not loaded.
fun Activity.loadNativeAd(container: ViewGroup, tag: Int = 0) {
}

fun Activity.loadFullAd(redo: (() -> Unit)?) {
    redo?.invoke()
}

fun Activity.loadRewardAd(reward: (() -> Unit)?) {
    reward?.invoke()
}

fun Activity.showInterstitial(event: (() -> Unit)?) {
    event?.invoke()
}
