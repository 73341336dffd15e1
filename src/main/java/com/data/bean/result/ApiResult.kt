/*
 * Success may still carry null data, and Error extends ApiResult<Nothing>, so one Error fits every
 * ApiResult<T>.
 */
package com.data.bean.result

/**
 * What a call of the server gives its caller: the data, or the exception that stopped it.
 */
sealed class ApiResult<out T : Any> {
    data class Success<out T : Any>(val data: T?) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
