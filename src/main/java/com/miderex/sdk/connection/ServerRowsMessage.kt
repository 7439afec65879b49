/*
 * Lazy log-message supplier that renders a list of server Triples as table rows, one per line. It
 * uses a private formatter with the same cell layout as ServerRowMessage.
 */
package com.miderex.sdk.connection

import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal class ServerRowsMessage(private val rows: List<Triple<ProxyConfig?, CityWithOneServerVo?,ServersList.Server?>?>) :() -> String {
    override fun invoke(): String {
        // Rows are joined with newlines and a space is appended at the end, so an empty list
        // yields a single space.
        return rows.joinToString(separator = "\n", transform = ServerRowFormatter) + " "
    }

    /**
     * Stateless formatter passed as the joinToString transform. A null row prints "null" in every
     * cell.
     */
    private data object ServerRowFormatter : Function1<Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?, CharSequence> {
        override fun invoke(row: Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?): CharSequence {
             return "|${row?.second?.isPremium}|${row?.first?.host}:${row?.first?.port} (${row?.second?.abbreviation}:${row?.second?.cityId}:${row?.second?.cityName})|${row?.second?.dropRate}|${row?.second?.tcpFailRate}|${row?.second?.errorRate}|${row?.second?.testPing}|${row?.second?.status}|${row?.second?.tempRating}|"
        }
    }
}
