package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.Serializable

/**
 * Stand-in for the Anko helpers the app calls (Anko is not served): starting an activity by its
 * type with extras, and colour resources set as view properties.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(this, params))

fun <T> intentFor(context: Context, clazz: Class<T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, clazz)
    // Null and unlisted types such as Parcelable are dropped silently here; Anko stores those and
    // throws only on types it can't put.
    params.forEach { (key, value) ->
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
        }
    }
    return intent
}

inline fun <reified T : Activity> intentFor(context: Context, params: Array<out Pair<String, Any?>>): Intent =
    intentFor(context, T::class.java, params)

var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(colorId) = setBackgroundColor(context.getColor(colorId))

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(colorId) = setTextColor(context.getColor(colorId))
