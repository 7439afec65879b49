/*
 * Holds the normal and premium server lists read from JSON keys s and p; either may be null.
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(

    @SerializedName("s")
    var normalServers: List<Server>?,

    @SerializedName("p")
    var premiumServers: List<Server>?
) {

}
