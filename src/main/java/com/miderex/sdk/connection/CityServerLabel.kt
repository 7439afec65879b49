/*
 * Formats a server triple as a log label of city name, proxy host and port, and test ping.
 */
package com.miderex.sdk.connection

import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

internal object CityServerLabel : Function1<Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?, String> {
    override fun invoke(s: Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?): String {
        // A null triple or null element prints as "null" in its slot, so a null triple gives
        // null_null:null_nullms.
        return "${s?.second?.cityName}_${s?.first?.host}:${s?.first?.port}_${s?.second?.testPing}ms"
    }

}
