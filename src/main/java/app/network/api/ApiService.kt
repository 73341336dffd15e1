/*
 * Declares the server's endpoints for Retrofit as suspend functions, all POST, each answering a
 * BaseResponse whose data type matches the call. Form-encoded calls send named fields, and the
 * others send a JSON body through the Gson converter or nothing.
 */
package app.network.api

import com.weather.model.AirQuality
import com.weather.model.AppConfig
import com.weather.model.ChannelConfig
import com.weather.model.CityInfo
import com.weather.model.FeedbackData
import com.weather.model.LoginData
import com.weather.model.ProtocolConfig
import com.weather.model.bean.WeatherData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The server's calls, one Retrofit service for the whole app.
 */
interface ApiService {

    /**
     * Sends no body; as with every suspend call here, an HTTP error status throws rather than
     * returning a BaseResponse.
     */
    @POST("protocol/list")
    suspend fun getProtocolList(): BaseResponse<List<ProtocolConfig?>>

    @POST("config/version")
    suspend fun getVersionConfig(@Body request: ChannelConfig): BaseResponse<AppConfig>

    @FormUrlEncoded
    @POST("sms/send")
    suspend fun requestSms(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Field("phone") phone: String,
        @Field("type") type: String
    ): BaseResponse<Any>

    @FormUrlEncoded
    @POST("user/login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): BaseResponse<LoginData>

    /**
     * The map's entries and deviceId travel as form fields in the same request body.
     */
    @FormUrlEncoded
    @POST("user/token")
    suspend fun getToken(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>,
        @Field("deviceId") deviceId: String
    ): BaseResponse<LoginData>

    @POST("feedback/add")
    suspend fun feedback(@Body feedback: FeedbackData): BaseResponse<String>

    @FormUrlEncoded
    @POST("air/city")
    suspend fun getAirQuality(@Field("city") city: String): BaseResponse<AirQuality>

    @FormUrlEncoded
    @POST("weather/info")
    suspend fun getWeather(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>
    ): BaseResponse<WeatherData>

    /**
     * The pictures travel as string fields inside the form body, not as a multipart upload.
     */
    @FormUrlEncoded
    @POST("image/process")
    suspend fun processImage(
        @Field("type") type: Int,
        @Field("image") image: String,
        @Field("image2") image2: String,
        @Field("fx") fx: String,
        @Field("age") age: Int,
        @Field("style") style: String
    ): BaseResponse<String>

    @POST("city/list")
    suspend fun getCityList(): BaseResponse<List<CityInfo>>

    /**
     * Retrofit leaves out any field whose value is null, so a search may carry only the keyword or
     * only the coordinates.
     */
    @FormUrlEncoded
    @POST("city/search")
    suspend fun searchCity(
        @Field("keyword") keyword: String?,
        @Field("latitude") latitude: Double?,
        @Field("longitude") longitude: Double?
    ): BaseResponse<List<CityInfo>>
}
