package app.network.api

/**
 * What every call of the server answers: a code (200 is success), a message and the data.
 */
data class BaseResponse<T>(
    val code: Int,
    val message: String?,
    val data: T?
)
