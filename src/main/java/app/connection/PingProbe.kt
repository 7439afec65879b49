/*
 * Probes a proxy by timing TCP connects to its host and port. ConnectRetryJob retries protected
 * sockets until one connects or the time since startTime reaches timeout, returning the connect
 * time in milliseconds or a negative code, while DelayJob returns -2 after timeout; the remaining
 * classes fetch PingApi through Injection and format a log line.
 */
package app.connection

import app.connection.service.PingApi
import app.net.okhttp.ProtectedSocketFactory
import app.net.okhttp.VpnProtectedSocket
import app.network.ConfigStore
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.control.VpnManager
import kotlinx.coroutines.delay
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.jvm.internal.Ref
import kotlin.math.max

internal class PingProbe(
) {

    class PingCountJob {
        suspend fun run(pingCount: Int): Int = pingCount
    }

    class ConnectRetryJob(private val proxy: ProxyConfig, private val timeout:Long,
                          private val startTime:Long) {

        suspend fun run(): Int {
            // Negative values keep the loop going: -3 at the start and when ConfigStore asks for
            // an immediate retry, -1 after a failure followed by a two-second pause; a connect
            // under one millisecond gives 0, which also ends the loop.
            var tmo = -3

            while (System.currentTimeMillis() - startTime < timeout&& tmo < 0) {
                val start = System.currentTimeMillis()

                val factory = ProtectedSocketFactory.holder.getInstance()
                val socket: Socket = VpnProtectedSocket(false)

                try {
                    try {
                        // The connect timeout is the time left, but never below 4000 ms; with
                        // timeout 10000 and 7000 ms elapsed, 3000 ms remain and 4000 is used.
                        socket.connect(
                            InetSocketAddress(
                                proxy.host,
                                proxy.port
                            ),
                            (max((timeout - (System.currentTimeMillis() - startTime)).toInt(), 4000))
                        )
                        tmo = (System.currentTimeMillis() - start).toInt()

                    } catch (e: Exception) {
                        VpnManager.getStatusCallback()?.logError(
                            proxy.host!!,
                            proxy.port,
                            e
                        )
                        if (!ConfigStore.shouldRetryImmediately()) {
                            delay(2000)
                            tmo = -1
                        } else {
                            tmo = -3
                        }
                    }
                } finally {
                    // close quietly, but let runtime exceptions through
                    try {
                        socket.close()
                    } catch (e: RuntimeException) {
                        throw e
                    } catch (ignored: Exception) {
                    }
                }
            }

            return tmo

        }
    }

    class DelayJob(private val proxy: ProxyConfig, private val timeout:Long,
                   private val startTime:Long) {
        suspend fun run() : Int{
            delay(timeout)
            // ConnectRetryJob never returns -2, so this value shows the timer finished first.
            return -2

        }

    }

    object PingApiProvider{
        val instance
        get() = Injection.locator.getSingleton(PingApi::class.java)
    }

    class ProxyLogMessage(private val proxy : ProxyConfig?, private val elapsed: Ref.IntRef) :() -> Any?{
        /**
         * elapsed.element is read each time the message is built, not when the object is created.
         */
        override fun invoke() = "proxy:${proxy?.host} -> ${elapsed.element}ms"
    }
}
