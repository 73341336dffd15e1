/*
 * Wraps PermissionChecker and keeps only its granted flag.
 */
package app.rx.util

import androidx.fragment.app.FragmentActivity
import app.request.util.PermissionChecker
import rx.Observable

/**
 * Asks the system for runtime permissions (through [PermissionChecker]) and hands on the answer as
 * one [Result].
 */
class PermissionHelper(private val activity: FragmentActivity) {

    /** [granted]: every permission asked for was given; [denied]: at least one was refused. */
    class Result(val granted: Boolean) {
        val denied = !granted
    }

    /**
     * Each call makes a new PermissionChecker, so every request registers its own launcher; the
     * permission names are dropped.
     */
    fun request(vararg permissions: String): Observable<Result> =
        PermissionChecker(activity).request(*permissions).map { Result(it.granted) }
}
