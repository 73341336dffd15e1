package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.intentFor

/**
 * Stand-in for Anko's fragment helper: starts an activity by its type from a fragment.
 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentFor<T>(requireContext(), params))
