package app.connection.service

import com.miderex.sdk.connection.model.AllServers2
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The server list by package name ("/pa/v3/dist"), and from a full URL (the interface server). */
interface PingRepository {
    @GET("/pa/v3/dist")
    suspend fun fetchAllServers(@Query("pkg") packageName: String): AllServers2?

    @GET
    suspend fun getServers(@Url url: String): AllServers2?
}
