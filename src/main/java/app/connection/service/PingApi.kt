package app.connection.service

import com.miderex.sdk.connection.model.AllServers2
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The SDK API's server list ("/pa/v3/dist") and the interface server's copy of it. */
interface PingApi {
    @GET("/pa/v3/dist")
    suspend fun getAll(@Query("key") key: String, @Query("pkg") packageName: String): AllServers2?

    @GET
    suspend fun getAllFromUrl(@Url url: String): AllServers2?
}
