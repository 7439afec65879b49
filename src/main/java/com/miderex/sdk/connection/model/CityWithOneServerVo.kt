package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A city of the server list with its servers (after ServerListParser, exactly one), and the
 * measurements the fastest-server selection writes into it.
 */
@Keep
data class CityWithOneServerVo(
    @SerializedName("cid")
    var cityId: Int,

    var serversList: List<ServersList.Server>?,

    @SerializedName("cty")
    var cityName: String?,

    @SerializedName("crty")
    var nation: String?,

    @SerializedName("abrv")
    var abbreviation: String?,

    @SerializedName("stfp")
    var speedTestFilePath: String?,

    @SerializedName("isp")
    var isPremium: Boolean = false
) {
    var status: Int? = null
    var dropRate: Float? = null
    var errorRate: Float? = null
    var tcpFailRate: Float? = null
    var testPing: Int? = null
    var tempRating: Int? = null
}
