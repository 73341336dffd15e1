/*
 * Both methods are abstract, so every subclass must handle failure. Because the calls come on a
 * background thread, any view work needs a switch to the main thread.
 */
package app.core.util.helper

/**
 * What the server made of a picture ([ApiRepository.submit]): the result, or a failure. Heard on a
 * background thread.
 */
abstract class SubmitCallback {
    abstract fun onResult(result: String)

    abstract fun onFail()
}
