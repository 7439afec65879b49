/*
 * Measures TCP connect latency to a configured proxy. It also runs a PacketDispatcher's looper and
 * logs any exception from it instead of passing it on.
 */
package app.solvinix

import android.net.VpnService
import com.miderex.core.proxy.ProxyConfig
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Pings a proxy: the time of a TCP connect to it from a protected socket, -1 when it fails. */
class PacketDispatcherStartJob(private val service: VpnService, @JvmField val proxy: ProxyConfig) {
    suspend fun ping(): Int = withContext(Dispatchers.IO) {
        Socket().use { socket ->
            try {
                service.protect(socket)
                val start = System.currentTimeMillis()
                // The connect times out after 3000 ms. A timeout or any other failure, including
                // one from protect, is caught and turned into -1.
                socket.connect(InetSocketAddress(proxy.host, proxy.port), 3000)
                Log.d("PacketDispatcherStartJob", ConnectTimingMessage(this@PacketDispatcherStartJob, start))
                (System.currentTimeMillis() - start).toInt()
            } catch (e: Exception) {
                -1
            }
        }
    }

    suspend inline fun PacketDispatcher.execute() {
        try {
            // Exceptions from looper are logged and swallowed, so execute returns normally.
            looper()
        } catch (err: Exception) {
            loge(tag, err)
        }
    }
}
