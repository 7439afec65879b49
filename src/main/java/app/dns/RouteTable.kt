package app.dns

import app.config.ProxyEnv
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.Job

/** Host routes learnt from DNS answers, kept as ProxyEnv host rules. */
object RouteTable {
    var updateJob: Job? = null

    /** Returns true when the host/address pair is new. A route of a listed host starts as pending. */
    fun addRoute(host: String, ip: String, ttl: Long, bypassed: Boolean): Boolean {
        if (ProxyEnv.rules.any { it.host == host && it.ip == ip }) return false
        ProxyEnv.rules.add(ProxyEnv.Rule(host, ip, ttl, bypassed, if (bypassed) 1 else 0))
        return true
    }

    fun isBypassMode(): Boolean = BaseVpnService.useBypassHost

    fun bypassRoutes(): List<ProxyEnv.Rule> = ProxyEnv.rules.filter { it.bypassed }

    fun passRoutes(): List<ProxyEnv.Rule> = ProxyEnv.rules.filter { !it.bypassed }
}
