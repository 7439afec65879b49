/*
 * Lazy log-message supplier that renders one server Triple as a pipe-separated table row. The
 * cells are the premium flag, host:port with abbreviation, city id and name, then drop, TCP
 * failure and error rates, ping, status and rating. Null parts print as "null".
 */
package com.miderex.sdk.connection

import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal class ServerRowMessage(private val row: Triple<ProxyConfig?, CityWithOneServerVo?,ServersList.Server?>?) :() -> String {
    override fun invoke(): String {

        return "|${row?.second?.isPremium}|${row?.first?.host}:${row?.first?.port} (${row?.second?.abbreviation}:${row?.second?.cityId}:${row?.second?.cityName})|${row?.second?.dropRate}|${row?.second?.tcpFailRate}|${row?.second?.errorRate}|${row?.second?.testPing}|${row?.second?.status}|${row?.second?.tempRating}|"
    }
}
