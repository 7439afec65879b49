package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The SDK's own server entries; a city (CityWithOneServerVo) holds a list of them. */
@Keep
class ServersList {
    @Keep
    data class Server(
        @SerializedName("id")
        var serverId: Int,

        /** Encoded ProxyConfig JSON, decoded by Coder. */
        @SerializedName("conf")
        var config: String?,

        @SerializedName("ss")
        var rating: String?
    ) {
        /** Set when its QoS test failed. */
        @Transient
        var unavailable: Boolean = false
    }
}
