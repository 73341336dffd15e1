package u10e6uc720u10e6uc720.uc720uc720u10e6u10e6u10e6uc720uc720

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The dispatcher for background work such as network requests.
 */
object uc720uc720uc720uc720u10e6u10e6u10e6 {
    fun 유ღღ유(): CoroutineContext = Dispatchers.IO
}
