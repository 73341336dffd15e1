/*
 * Registers a one-off launcher per request, launches the system prompt and turns its answer map
 * into a single Permission.
 */
package app.request.util

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import rx.Observable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions: [request] emits one [Permission] for them all once the user has
 * answered (at once when they are held already), granted only when every one of them is.
 */
class PermissionChecker(private val activity: ComponentActivity) {

    class Permission(val name: String, val granted: Boolean)

    fun request(vararg permissions: String): Observable<Permission> = Observable.unsafeCreate { subscriber ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        /**
         * Registering with a key and no lifecycle owner needs a unique key, which the shared
         * counter gives, and a manual unregister, done when the answer arrives.
         */
        launcher = activity.activityResultRegistry.register("permission_checker_${requests.incrementAndGet()}",
            ActivityResultContracts.RequestMultiplePermissions()) { answers ->
            launcher?.unregister()
            // The name joins every permission with commas; a permission missing from the answers
            // counts as refused.
            subscriber.onNext(Permission(permissions.joinToString(), permissions.all { answers[it] == true }))
            subscriber.onCompleted()
        }
        launcher.launch(arrayOf(*permissions))
    }

    companion object {
        private val requests = AtomicInteger()
    }
}
