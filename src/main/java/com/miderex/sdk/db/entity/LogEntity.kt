/*
 * Holds one log record, a type string and a data block, stamped at creation. Its url is set once,
 * from the type given at construction.
 */
package com.miderex.sdk.db.entity

import androidx.annotation.Keep
import app.network.BaseUrl as UrlConfig
import java.util.Calendar
import java.util.TimeZone

@Keep
data class LogEntity(var type: String, var block: String) {

    var id: Int = 0

    /**
     * Epoch milliseconds when the entry is built; the GMT zone does not change this instant.
     */
    var time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time

    // Upload endpoint for this log type; null for types without one
    val url = when (type) {
        "apiCall" -> UrlConfig.getBaseUrl() + "/api"
        "disconnect" -> UrlConfig.getBaseUrl() + "/disc"
        "connOverview" -> UrlConfig.getBaseUrl() + "/conn"
        "connectStart" -> UrlConfig.getBaseUrl() + "/cstart"
        "realtimeTraffic" -> UrlConfig.getBaseUrl() + "/con2"
        "sdkInitCount" -> UrlConfig.getBaseUrl() + "/act"
        else -> null
    }
}
