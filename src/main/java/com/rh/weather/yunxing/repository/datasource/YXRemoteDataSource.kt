/*
 * Wraps the remote calls for weather, version config, login, SMS codes and feedback, and turns
 * each response into an ApiResult. Each public suspend method hands its private request method to
 * safeApiCall. The private method builds a fresh ApiClient(2) service, makes one call and checks
 * the response code. Only code 200 gives Success; any other code gives Error holding an
 * IOException built from the response message. The class keeps no state between calls, so they
 * need no particular order.
 */
package com.rh.weather.yunxing.repository.datasource

import android.util.Log
import app.network.api.ApiClient
import com.weather.model.FeedbackData
import com.weather.model.LoginData
import com.weather.model.ChannelConfig as UpdateStatusBody
import com.weather.model.AppConfig as UpdateStatusResult
import com.data.bean.result.ApiResult
import com.weather.model.bean.WeatherData as WeatherResult
import com.rh.weather.yunxing.util.safeApiCall
import java.io.IOException
import app.common.util.ui.error.ErrorReporter

class YXRemoteDataSource {

    suspend fun getWeatherInfo(headers:Map<String,Any>,map:Map<String,Any>): ApiResult<WeatherResult> {
        return safeApiCall {
            getWeather(headers,map)
        }
    }

    suspend fun getUpdateStatus(body: UpdateStatusBody): ApiResult<UpdateStatusResult> {
        return safeApiCall {
            requestUpdateStatus(body)
        }
    }



    private suspend fun getWeather(header:Map<String,Any>, params: Map<String, Any>): ApiResult<WeatherResult> {

        // The response code is logged at error level on every call, including successful ones.
        val response = ApiClient(2).createService().getWeather(header,params)
        Log.e("天气数据","获取数据"+response.code)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // Only the weather path sends failures to ErrorReporter; the other requests just
            // return the Error.
            ErrorReporter.report(response.message)
            // The message is appended with no separator, so a message "x" gives the text "Failed
            // to get weatherx".
            ApiResult.Error(IOException("Failed to get weather" + response.message))
        }

    }

    private suspend fun requestUpdateStatus(body: UpdateStatusBody): ApiResult<UpdateStatusResult> {
        val response = ApiClient(2).createService().getVersionConfig(body)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to ad" + response.message))
        }

    }


    suspend fun login(map: Map<String, Any>,phone:String,code:String): ApiResult<LoginData> {
        return safeApiCall {
            requestLogin(map,phone,code)
        }
    }

    private suspend fun requestLogin(map: Map<String, Any>, phone: String, code: String): ApiResult<LoginData> {

        // The service takes phone and code before the map, the reverse of this method's parameter
        // order.
        val response = ApiClient(2).createService().login(phone,code,map)

        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }

    }


    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any> {
        return safeApiCall {
            requestSMS(headers, phone, from)
        }
    }

    private suspend fun requestSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any> {
        val response =  ApiClient(2).createService().requestSms(headers,phone,from);

        return if (response.code == 200) {
            // The response body is dropped, so success always carries an empty string and callers
            // learn only that the code was 200.
            ApiResult.Success("")
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }

    }

    suspend fun feedback(bean: FeedbackData): ApiResult<String>{
        return safeApiCall {
            requestFeedback(bean)
        }

    }

    private suspend fun requestFeedback(bean: FeedbackData): ApiResult<String> {

        val response = ApiClient(2).createService().feedback(bean)

        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback" + response.message))
        }

    }

}
