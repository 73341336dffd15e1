package app.remote.datasource

import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as ApiRepository
import com.weather.model.FeedbackData
import com.data.bean.result.ApiResult

class FeedbackRepositoryImpl(private val feedbackYXRemoteDataSource: ApiRepository)  {
    /**
     * Sends the feedback through the API and returns its ApiResult unchanged, so callers must
     * handle both success and failure.
     */
    suspend fun feedback(params: FeedbackData): ApiResult<String> {
        val result = feedbackYXRemoteDataSource.feedback(params)
        when (result) {
            is ApiResult.Success -> {
            }
            else -> {}
        }
        return result
    }
}
