/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served here).
 * The provider is ready at once; with no device behind it, binding use cases to a lifecycle keeps
 * nothing running (see androidx.camera.core's stand-in for what a capture does).
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {

    fun unbindAll() {}

    /**
     * Returns nothing here, whereas CameraX's bindToLifecycle returns the Camera it bound.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {}

    /** What getInstance hands back: the listener runs on its executor, get() is the provider. */
    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get() = provider
    }

    companion object {
        private val provider = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = Future(provider)
    }
}
