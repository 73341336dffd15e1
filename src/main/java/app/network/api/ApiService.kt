package app.network.api

import com.weather.model.AppConfig
import com.weather.model.ChannelConfig
import com.weather.model.ProtocolConfig
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server's calls, one Retrofit service for the whole app.
 */
interface ApiService {

    @POST("protocol/list")
    suspend fun getProtocolList(): BaseResponse<List<ProtocolConfig?>>

    @POST("config/version")
    suspend fun getVersionConfig(@Body request: ChannelConfig): BaseResponse<AppConfig>
}
