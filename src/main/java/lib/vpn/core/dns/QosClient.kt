/*
 * Measures one proxy by running a LocalProxyQosServer against its host with a DNS and an HTTP
 * probe target, then packs the returned statistics and host map into the Triple it returns. Every
 * measure call waits in the same ChannelSelector, and shutdown stops it.
 */
package lib.vpn.core.dns

import app.dns.ChannelSelector
import app.dns.ProxyServer
import app.dns.QosTarget
import app.solvinix.LocalProxyQosServer
import com.miderex.core.model.QosResult
import com.miderex.core.proxy.ProxyConfig
import java.io.File
import java.net.InetSocketAddress
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

/** Measures proxies with the QoS probes, all waiting in one selector on dispatcher. */
class QosClient(dispatcher: CoroutineDispatcher) {
    private val selector = ChannelSelector(dispatcher)

    suspend fun measure(proxy: ProxyConfig, protectFile: File): Triple<ProxyConfig, QosResult, Map<String, String>?> {
        val (stats, hosts) = LocalProxyQosServer(
            ProxyServer(proxy.country, proxy.host),
            InetSocketAddress(proxy.host, proxy.port),
            selector,
            QosTarget("dns", proxy.host),
            QosTarget("http", proxy.host)
        ).run { test() }
        // The stats array is read by position: index 1 goes first, index 0 second, then 2 and 3,
        // and index 4 is rounded up, so 12.1 becomes 13.
        val result = QosResult(
            proxy.ip(), proxy.host(), proxy.country(), proxy.city(), proxy.port, proxy.protocol, proxy.weight,
            stats[1], stats[0], stats[2], stats[3], ceil(stats[4]).toInt()
        )
        return Triple(proxy, result, hosts)
    }

    fun shutdown(dispatcher: CoroutineDispatcher): Job = selector.stop(dispatcher)
}
