/*
 * Wraps the remote SMS-code, login, feedback and weather endpoints so that each returns an
 * ApiResult. The public wrappers pass a request method to safeApiCall. Each request method builds
 * a service from ApiClient(2) and calls one endpoint. It then maps a response code of 200 to
 * Success and any other code to an Error carrying an IOException. The repository keeps no state
 * between calls.
 */
package app.data.remote.api

import android.util.Log
import app.network.api.ApiClient
import com.rh.weather.yunxing.util.safeApiCall
import app.common.util.ui.error.ErrorReporter
import com.weather.model.FeedbackData
import com.weather.model.LoginData
import com.weather.model.bean.WeatherData
import com.data.bean.result.ApiResult
import java.io.IOException

class ApiRepository {

    /**
     * The result type is ApiResult<*> because a successful SMS request carries no payload from the
     * response.
     */
    suspend fun getSMS(
        headers:Map<String,Any>,
        phone: String,
        from:String
    ): ApiResult<*> = safeApiCall {
        requestSMS(headers,phone,from)
    }
    suspend fun requestFeedback(
        bean: FeedbackData,
    ): ApiResult<String> {
        // A new service is created on every call; the repository caches no client.
        val api = ApiClient(2).createService()

        val response = api.feedback(bean)

        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // The message is appended with no separator, so "Failed to get feedback" plus
            // "timeout" reads "Failed to get feedbacktimeout".
            ApiResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }
    suspend fun feedback(
        bean: FeedbackData
    ): ApiResult<String> = safeApiCall {
        requestFeedback(bean)
    }


    suspend fun getWeatherInfo(
        headers:Map<String,Any>,
        map:Map<String,Any>
    ): ApiResult<WeatherData> = safeApiCall {
        getWeather(headers,map)
    }

    suspend fun login(
        map:Map<String,Any>,
        phone: String,
        code:String
    ): ApiResult<LoginData> = safeApiCall {
        requestLogin(map,phone,code)
    }
    suspend fun getWeather(
        headerMap:Map<String,Any>,
        params:Map<String,Any>
    ): ApiResult<WeatherData> {
        val api = ApiClient(2).createService()

        val response = api.getWeather(headerMap,params)
        // Logs the response code at error level for every response, whether it succeeded or not.
        Log.e("天气数据","获取数据" + response.code)

        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // On failure the message also goes to ErrorReporter before the Error is returned.
            ErrorReporter.report(response.message)
            ApiResult.Error(IOException("Failed to get weather" + response.message))
        }
    }
    suspend fun requestSMS(
        headerMap:Map<String,Any>,
        phone: String,
        type:String
    ): ApiResult<*> {
        val api = ApiClient(2).createService()

        val response = api.requestSms(headerMap,phone,type)

        return if (response.code == 200) {
            // Success holds an empty string, so callers learn only that the code was 200.
            ApiResult.Success("")
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }
    }
    suspend fun requestLogin(
        params:Map<String,Any>,
        phone: String,
        code:String
    ): ApiResult<LoginData> {
        val api = ApiClient(2).createService()

        // Unlike the other calls here, the phone and code arguments come before the params.
        val response = api.login(phone,code,params)

        // Only a code of exactly 200 counts as success; any other code, 201 included, becomes an
        // Error.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }
    }


}
