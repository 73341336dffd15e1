package app.remote.datasource

import app.remote.datasource.api.ApiRepository
import com.weather.model.FeedbackData
import com.weather.model.result.WeatherResult

class FeedbackRepositoryImpl(private val feedbackYXRemoteDataSource: ApiRepository)  {
    /**
     * Sends the feedback through the API and returns its WeatherResult unchanged, so callers must
     * handle both success and failure.
     */
    suspend fun feedback(params: FeedbackData): WeatherResult<String> {
        val result = feedbackYXRemoteDataSource.feedback(params)
        when (result) {
            is WeatherResult.Success -> {
            }
            else -> {}
        }
        return result
    }
}
