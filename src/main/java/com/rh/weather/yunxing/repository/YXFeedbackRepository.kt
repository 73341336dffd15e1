/*
 * Sends feedback data through the injected remote data source in a suspending call and passes its
 * ApiResult back to the caller.
 */
package com.rh.weather.yunxing.repository

import com.weather.model.FeedbackData
import com.data.bean.result.ApiResult
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource

class YXFeedbackRepository (
    private val feedbackYXRemoteDataSource: YXRemoteDataSource
) {

    suspend fun feedback(
        bean: FeedbackData
    ): ApiResult<String> {
        val result = feedbackYXRemoteDataSource.feedback(
            bean
        )
        if (result is ApiResult.Success) {
        } else {
        }
        // Every outcome, success or not, is returned unchanged, so the caller must check the
        // ApiResult type itself.
        return result
    }
}
