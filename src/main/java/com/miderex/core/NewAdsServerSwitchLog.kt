package com.miderex.core

import com.miderex.core.proxy.ProxyConfig

/**
 * Joins the proxy ids with spaces, then appends whether BaseVpnService.useNewAdsServer is set at
 * the moment of invoking; a null list prints null.
 */
class NewAdsServerSwitchLog(private val list: List<ProxyConfig>?) : () -> String {
    override fun invoke(): String {
        return "${list?.joinToString(" ") { it.id.toString() }}->${if (BaseVpnService.useNewAdsServer) "useNewAdsServer" else "notUseNewAdsServer"}"
    }
}
