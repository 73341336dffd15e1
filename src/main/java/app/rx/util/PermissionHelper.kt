package app.rx.util

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import rx.Observable

/**
 * Asks the system for runtime permissions and hands on the answer as one [Result].
 */
class PermissionHelper(private val activity: FragmentActivity) {

    /** [granted]: every permission asked for was given; [denied]: at least one was refused. */
    class Result(val granted: Boolean) {
        val denied = !granted
    }

    fun request(vararg permissions: String): Observable<Result> = Observable.create { subscriber ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions", ActivityResultContracts.RequestMultiplePermissions()
        ) { answers ->
            launcher?.unregister()
            subscriber.onNext(Result(answers.isNotEmpty() && answers.values.all { it }))
            subscriber.onCompleted()
        }
        launcher.launch(arrayOf(*permissions))
    }
}
