/*
 * Builds the Retrofit service once, on the first createService call, and returns that same
 * instance from every ApiClient.
 */
package app.network.api

import com.rh.weather.yunxing.R
import com.tyuha.oslkdj.HostActivity
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one HTTP client. Its address is the setting `api_base_url`; the type says which of the
 * app's services is meant, and this app has one, made at its first use and shared by every call.
 */
class ApiClient(type: Int) {

    fun createService(): ApiService = service

    companion object {
        /**
         * The lazy delegate is synchronized by default, so threads racing on first use still get
         * one instance; HostActivity's app context must exist by then to supply the base URL.
         */
        private val service: ApiService by lazy {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
            Retrofit.Builder()
                .baseUrl(HostActivity.getAppContext().getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
    }
}
