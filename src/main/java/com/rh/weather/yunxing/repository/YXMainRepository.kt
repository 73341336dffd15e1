/*
 * Fetches update status by passing the channel body to the remote data source and returning its
 * ApiResult to the caller unchanged.
 */
package com.rh.weather.yunxing.repository

import com.weather.model.ChannelConfig as UpdateBody
import com.weather.model.AppConfig as UpdateInfo
import com.data.bean.result.ApiResult
import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource

class YXMainRepository(private val mainDatasource: YXRemoteDataSource) {
    suspend fun getUpdate(body: UpdateBody): ApiResult<UpdateInfo> {
        val res = mainDatasource.getUpdateStatus(body)
        if (res is ApiResult.Success) {

        }
        return res
    }
}
