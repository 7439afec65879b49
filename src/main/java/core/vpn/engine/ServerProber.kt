package core.vpn.engine

import app.connection.PingProbe
import com.miderex.core.proxy.ProxyConfig
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

/** Measures how fast a proxy accepts a TCP connection (PingProbe), within the ping time-out. */
class ServerProber {
    /**
     * The connect time in ms; -1 or -3 when every attempt failed, -2 when the time-out came first,
     * -1 for no proxy. [check] tells a server check (true) from a ping (false); both probe alike.
     */
    suspend fun probe(proxy: ProxyConfig?, check: Boolean): Int {
        proxy ?: return -1
        val timeout = PingManager.get().pingTimeOutSeconds * 1000
        val start = System.currentTimeMillis()
        return coroutineScope {
            val connect = async { PingProbe.ConnectRetryJob(proxy, timeout, start).run() }
            val late = async { PingProbe.DelayJob(proxy, timeout, start).run() }
            select<Int> {
                connect.onAwait { it }
                late.onAwait { it }
            }.also { coroutineContext.cancelChildren() }
        }
    }

    companion object {
        private val prober = ServerProber()

        @JvmStatic
        fun get(): ServerProber = prober
    }
}
