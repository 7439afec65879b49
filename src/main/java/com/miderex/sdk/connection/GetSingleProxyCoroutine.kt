/*
 * Turns the first server of a city entry into a parsed proxy configuration and returns it together
 * with the entry and that server. The server's config string is trimmed, decoded through Coder and
 * parsed with the shared Gson instance. If parsing throws, it decodes and parses once more. The
 * config slot is null when both attempts fail, and the whole result is null when the city has no
 * server.
 */
package com.miderex.sdk.connection

import android.content.Context
import app.connection.ServerCache
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal suspend fun getSingleProxyCoroutine(vo: CityWithOneServerVo, context: Context): Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>? {
    // An empty or null server list gives null instead of a Triple.
    val s = vo.serversList?.firstOrNull() ?: run {
        TAG.logcat {"服务器不可以用 unavailable=${vo.serversList?.firstOrNull()?.unavailable}"}
        return null
    }
    val configString = s.config?.trim()
    var json = Coder.decodeAsync(context, configString, null).await()
    var proxyConfig: ProxyConfig? = null
    TAG.logcat { DecodedDataLog(json)}
    try {
        proxyConfig = ServerCache.INSTANCE.gson().fromJson(json, ProxyConfig::class.java)
    } catch (e: Exception) {
        TAG.logcat { DecodedDataFailed }
        // decode once more and retry parsing
        try {
            json = Coder.decodeAsync(context, configString, null).await()
        } catch (retryError: Exception) {
            // If the second decode throws, the Triple is returned with a null config.
            return Triple(proxyConfig, vo, s)
        }
        try {
            proxyConfig = ServerCache.INSTANCE.gson().fromJson(json, ProxyConfig::class.java)
        } catch (parseError: Exception) {
        }
    }
    // Copies the city's abbreviation, premium flag and id, plus the server id, onto the config.
    // This is skipped when parsing left it null.
    proxyConfig?.let { proxy ->
        proxy.abbreviation = vo.abbreviation
        proxy.premium = vo.isPremium
        proxy.cityId = vo.cityId
        proxy.serverId = s.serverId
    }
    return Triple(proxyConfig, vo, s)
}
