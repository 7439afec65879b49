/*
 * Reports a failed server to an optional ping listener. It builds a public Server from the city
 * entry and server in the Triple and passes the city's drop, error and TCP failure rates with it.
 * A null listener makes the call do nothing.
 */
package com.miderex.sdk.connection

import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.control.PingListener
import com.miderex.sdk.exposed.model.Server

internal fun logServerError(listener: PingListener?, h: Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>) {
    listener?.onServerFailed(Server(
        h.second.cityId,
        h.second.cityName,
        h.second.nation,
        h.second.abbreviation,
        h.second.isPremium,
        h.third.serverId,
        h.third.config,
        h.third.rating
    ), h.second.dropRate,h.second.errorRate,h.second.tcpFailRate)
}
