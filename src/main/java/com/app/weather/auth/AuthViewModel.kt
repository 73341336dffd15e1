/*
 * Sends SMS-code and login requests through the repository on the IO dispatcher and posts outcomes
 * to LiveData. Both requests share errorMessage, so observers can't tell which call failed.
 */
package com.app.weather.auth

import androidx.lifecycle.MutableLiveData
import com.mirero.oiuhdh.base.UiLaunchViewModel
import com.weather.model.LoginData
import com.data.bean.result.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as ApiRepository

class AuthViewModel(private val repository: ApiRepository) : UiLaunchViewModel() {
    val smsResult = MutableLiveData<Any>()
        val loginResult = MutableLiveData<LoginData>()
        /**
         * Nullable because a failed call's exception may have no message, in which case null is
         * posted.
         */
        val errorMessage = MutableLiveData<String?>()

    fun requestSms(headers: MutableMap<String, Any>, phone: String, from: String) = launchUI {
        // withContext runs the repository call on the IO dispatcher and resumes in the launching
        // coroutine's context before any LiveData is set.
        val result = withContext(Dispatchers.IO) { repository.getSMS(headers, phone,from) }
        when (result) {
            is ApiResult.Success -> smsResult.value = result.data
            is ApiResult.Error -> errorMessage.value = result.exception.message
            else -> {}
        }
    }

    fun login(map: MutableMap<String, Any>, phone: String, code: String) = launchUI {
        val result = withContext(Dispatchers.IO) { repository.login(map, phone,code) }
        // Results that are neither Success nor Error leave every LiveData unchanged.
        when (result) {
            is ApiResult.Success -> loginResult.value = result.data
            is ApiResult.Error -> errorMessage.value = result.exception.message
            else -> {}
        }
    }
}
