package app.data.remote.api

import android.util.Log
import app.network.client.ApiClient
import app.util.net.executeRequest
import app.util.net.logMessage
import com.data.model.FeedbackRequest
import com.weather.model.LoginData
import com.data.model.weather.WeatherData
import com.data.model.result.WeatherResult
import java.io.IOException

class ApiRepository {

    suspend fun getSMS(
        headers:Map<String,Any>,
        phone: String,
        from:String
    ): WeatherResult<*> = executeRequest {
        // The from value is passed on as the type argument of sendSms.
        requestSMS(headers,phone,from)
    }
    suspend fun requestFeedback(
        bean: FeedbackRequest,
    ): WeatherResult<String> {
        // Each call builds a new ApiClient(2) instead of sharing one.
        val api = ApiClient(2).api

        val response = api.feedback(bean)

        return if (response.code == 200) {
            WeatherResult.Success(response.data)
        } else {
            WeatherResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }
    suspend fun feedback(
        bean: FeedbackRequest
    ): WeatherResult<String> = executeRequest {
        requestFeedback(bean)
    }


    suspend fun getWeatherInfo(
        headers:Map<String,Any>,
        map:Map<String,Any>
    ): WeatherResult<WeatherData> = executeRequest {
        getWeather(headers,map)
    }

    suspend fun login(
        map:Map<String,Any>,
        phone: String,
        code:String
    ): WeatherResult<LoginData> = executeRequest {
        requestLogin(map,phone,code)
    }
    suspend fun getWeather(
        headerMap:Map<String,Any>,
        params:Map<String,Any>
    ): WeatherResult<WeatherData> {
        val api = ApiClient(2).api

        val response = api.getWeather(headerMap,params)
        // This logs before the code check, so failing codes are logged too.
        Log.e("天气数据","获取数据" + response.code)

        return if (response.code == 200) {
            WeatherResult.Success(response.data)
        } else {
            // On failure the message also goes to logMessage before the Error is returned.
            logMessage(response.message)
            WeatherResult.Error(IOException("Failed to get weather" + response.message))
        }
    }
    suspend fun requestSMS(
        headerMap:Map<String,Any>,
        phone: String,
        type:String
    ): WeatherResult<*> {
        val api = ApiClient(2).api

        val response = api.sendSms(headerMap,phone,type)

        // Only code 200 counts as success, so any other code, other 2xx included, becomes an
        // Error. On success the response body is dropped and callers get an empty string.
        return if (response.code == 200) {
            WeatherResult.Success("")
        } else {
            WeatherResult.Error(IOException(response.message.toString()))
        }
    }
    suspend fun requestLogin(
        headerMap:Map<String,Any>,
        phone: String,
        code:String
    ): WeatherResult<LoginData> {
        val api = ApiClient(2).api

        // Unlike the other calls here, the phone and code arguments come before the header map.
        val response = api.login(phone,code,headerMap)

        return if (response.code == 200) {
            WeatherResult.Success(response.data)
        } else {
            WeatherResult.Error(IOException(response.message.toString()))
        }
    }


}
