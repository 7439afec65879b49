/*
 * Describes one server, with each field mapped to a short JSON key through @SerializedName. The
 * false default for isPremium applies only when Kotlin code builds a Server and omits that
 * argument.
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Server(
    @SerializedName("cid")
    var cityId: Int,

    @SerializedName("cty")
    var cityName: String?,

    @SerializedName("crty")
    var nation: String?,

    @SerializedName("abrv")
    var abbreviation: String?,

    @SerializedName("isp")
    var isPremium: Boolean = false,

    @SerializedName("id")
    var serverId: Int,

    @SerializedName("conf")
    var config: String?,

    @SerializedName("ss")
    var rating: String?
) {

}
