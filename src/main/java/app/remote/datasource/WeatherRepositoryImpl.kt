package app.remote.datasource

import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as ApiRepository
import com.weather.model.bean.WeatherData
import com.data.bean.result.ApiResult

class WeatherRepositoryImpl(private val weatherYXRemoteDataSource: ApiRepository) {
    /**
     * Passes both parameter maps to the API as given and returns its ApiResult unchanged, so
     * callers must handle non-success results.
     */
    suspend fun getWeatherInfo(params: Map<String, Any>, extraParams: Map<String, Any>): ApiResult<WeatherData> {
        val result = weatherYXRemoteDataSource.getWeatherInfo(params, extraParams)
        when (result) {
            is ApiResult.Success -> {
            }
            else -> {}
        }
        return result
    }
}
