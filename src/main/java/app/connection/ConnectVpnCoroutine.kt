/*
 * Waits for the repository's client initialization, then asks the active client, if one exists, to
 * connect with the given profile, hosts and reconnect flag. A null cached proxy host mode falls
 * back to 100, and a missing reconnect host list falls back to an empty list.
 */
package app.connection

import android.util.Log
import com.miderex.core.model.NetworkEvent
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.VpnRepository

class ConnectVpnCoroutine(
    private val repository: VpnRepository,
    private val profile: NetworkEvent?,
    private val hosts: List<ProxyConfig?>,
    private val reconnect: Boolean
) {
    suspend operator fun invoke() {
        repository.initClientAsync().await()
        try {
            // Exceptions are logged here, so a failed connect never reaches the caller.
            repository.getActiveClient()?.connectVpn(
                profile, hosts, reconnect,
                ServerCache.proxyHostMode ?: 100,
                ServerCache.INSTANCE.shouldReconnect?.hostList ?: listOf()
            )
        } catch (e: Exception) {
            val error = { "connect vpn error" }
            Log.e("ConnectVpnCoroutine", error(), e)
        }
    }
}
