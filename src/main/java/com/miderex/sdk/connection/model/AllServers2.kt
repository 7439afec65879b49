package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList

/**
 * The server list as the SDK API, the interface server and the embedded list give it.
 * [code] is a binary string of flags; its value as a number tells how complete the list is
 * (4 = complete).
 */
@Keep
data class AllServers2(
    @SerializedName("code")
    var code: String?,

    @SerializedName("port")
    var port: Int?,

    @SerializedName("s")
    var normalServers: List<CityWithOneServerVo>?,

    @SerializedName("p")
    var premiumServers: List<CityWithOneServerVo>?,

    var adsServers: List<CityWithOneServerVo>?,

    @SerializedName("mcc")
    var mcc: HashMap<String, List<Int>>?,

    @SerializedName("time")
    var time: Long?
) {
    /** The list as the SDK hands it to the app: one exposed Server per city entry. */
    fun toServersList(): ServersList? {
        fun List<CityWithOneServerVo>.exposed() = map { vo ->
            val server = vo.serversList?.firstOrNull()
            Server(vo.cityId, vo.cityName, vo.nation, vo.abbreviation, vo.isPremium,
                server?.serverId ?: -1, server?.config, server?.rating)
        }
        return ServersList(normalServers?.exposed(), premiumServers?.exposed())
    }

    companion object {
        /** Number of servers in the normal and premium lists; 0 for null. */
        @JvmStatic
        fun countServers(servers: AllServers2?): Int =
            listOfNotNull(servers?.normalServers, servers?.premiumServers).flatten()
                .sumOf { it.serversList?.size ?: 0 }

        /** True when the list holds at least one server. */
        @JvmStatic
        fun hasServers(servers: AllServers2?): Boolean = countServers(servers) > 0

        @JvmStatic
        fun isValid(servers: AllServers2?): Boolean = hasServers(servers)

        /** [code] read as a binary number; 0 when null or not binary. */
        @JvmStatic
        fun integrityCode(servers: AllServers2?): Int = servers?.code?.toIntOrNull(2) ?: 0

        @JvmStatic
        fun binaryToIntCode(servers: AllServers2?): Int = integrityCode(servers)
    }
}
