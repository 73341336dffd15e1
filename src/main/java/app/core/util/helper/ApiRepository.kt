package app.core.util.helper

import app.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The photo effects' call of the server: a picture (Base64, a second one for fusion) goes up with
 * the feature's type, its style ([fx] or [style]) and the age asked for; the changed picture or video
 * (Base64) or the score (JSON) comes back.
 */
class ApiRepository {
    fun submit(type: Int, image: String, image2: String, fx: String, age: Int, style: String, callback: SubmitCallback) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = try {
                ApiClient(2).createService().processImage(type, image, image2, fx, age, style).takeIf { it.code == 200 }?.data
            } catch (e: Exception) {
                null
            }
            if (result.isNullOrEmpty()) callback.onFail() else callback.onResult(result)
        }
    }
}
