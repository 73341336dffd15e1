/*
 * Fetches weather info from the repository on the IO dispatcher and posts the returned data, or an
 * exception, to one LiveData.
 */
package com.mirero.weather

import androidx.lifecycle.MutableLiveData
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as ApiRepository
import com.mirero.oiuhdh.base.UiLaunchViewModel
import com.data.bean.result.ApiResult
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeatherViewModel(private val repository: ApiRepository) : UiLaunchViewModel() {
  // Receives either the fetched data or the exception describing the failure
  val weatherData = MutableLiveData<Any>()

  fun getWeatherInfo(headers: Map<String, Any>, map: Map<String, Any>) = launchUI {
    // withContext suspends until the IO-dispatched call returns; the result is then handled back
    // in the launching context.
    val result = withContext(Dispatchers.IO) { repository.getWeatherInfo(headers, map) }
    when (result) {
      is ApiResult.Success -> {
        // A Success with null data becomes an IOException, so observers get an exception instead
        // of null.
        val data = result.data ?: return@launchUI weatherData.setValue(IOException("Failed to get data"))
        weatherData.setValue(data)
      }

      is ApiResult.Error -> weatherData.setValue(result.exception)
    }
  }
}
