/*
 * Tears down a VPN session step by step. Each optional component that is present is signalled and
 * stopped. The tun descriptor is closed and resources are released. The notification is then
 * removed or re-shown. Components whose fields are null are skipped. Much of the close work is
 * launched as separate coroutines, so stopVpn can return before it finishes.
 */
package app.vpn.service

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.config.ProxyEnv
import app.dns.ClientStopJob
import app.dns.HostRefreshJob
import app.dns.HostStore
import app.solvinix.SolviNixStartMessage
import app.solvinix.NetworkResolver
import app.solvinix.PacketDispatcher
import app.solvinix.PacketDispatcherCloseJob
import app.solvinix.ProtectWorkerCloseJob
import app.solvinix.RemoteFetchTag
import app.solvinix.TrafficMonitorCloseJob
import app.guard.CloseProcessesJob
import app.guard.ProcessPoolLog
import com.miderex.core.BaseVpnService
import com.miderex.core.BaseVpnService.StopVpnCleanup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun StopVpnCleanup.stopVpn(scope: CoroutineScope){
    withContext(Dispatchers.IO) {
        vpn.solviNix?.let { solviNix ->
            val startMessage = SolviNixStartMessage.INSTANCE
            // RemoteFetchTag is launched as a child of this withContext block, so withContext
            // waits for it before tun2socks is stopped.
            solviNix.running.getAndSet(false)
            launch(block = RemoteFetchTag(solviNix))
        }
    }

    vpn.tun2socksServer?.stop(scope)

    //DNS forwarder
    if(vpn.dnsServer != null) {
        var ipAddress = vpn.dnsServer!!
        // If no resolver is cached for this address, remove returns null and no stop job is
        // launched.
        NetworkResolver.resolverCache.remove(ipAddress)?.let {
            it.running = false
            scope.launch(block = ClientStopJob(it))
        }
    }

    vpn.processPool?.let { pool ->
        val closeScope = CoroutineScope(vpn.bgDispatchers)
        // A fresh scope on bgDispatchers plus NonCancellable means cancelling the caller's scope
        // does not abort closing the processes.
        closeScope.launch (
            pool.context + NonCancellable, block = { CloseProcessesJob(pool,closeScope).close() }
        )

        ProcessPoolLog(pool)
    }


    vpn.protectWorker?.let {
        it.running.getAndSet(false)
        // Poke the worker's local socket after clearing the running flag
        try {
            // Connect or write failures are swallowed so a worker that is already gone does not
            // abort the rest of stopVpn.
            LocalSocket(LocalSocket.SOCKET_STREAM).use { localClient ->
                localClient.connect(
                    LocalSocketAddress(
                        ProxyEnv.INSTANCE.getProtectFile(it.context).absolutePath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
                localClient.outputStream.write(0)
            }
        } catch (e: Exception) {

        }
        HostStore.enabled.getAndSet(false)
        HostStore.job?.cancel()
        // The previous HostStore job is cancelled first; the new HostRefreshJob replaces it in
        // HostStore.job.
        HostStore.job = GlobalScope.launch(HostStore.context, block = HostRefreshJob())

        scope.launch(block = ProtectWorkerCloseJob(it))
    }

    vpn.trafficMonitor?.let {
        it.running.set(false)
        try {
            // Same one-byte poke, aimed at the analyse socket; errors are ignored.
            LocalSocket(LocalSocket.SOCKET_STREAM).use { localClient ->
                localClient.connect(
                    LocalSocketAddress(
                       ProxyEnv.INSTANCE.getAnalyseFile(it.context).absolutePath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
                localClient.outputStream.write(0)
            }
        } catch (e: Exception) {

        }
        scope.launch(block = TrafficMonitorCloseJob(it))
    }

    vpn.aclDispatcher?.let {
        it.sendingTag.set(true)
        it.sendStopSignal()

        // The static match tables are cleared here, while the dispatcher's own close runs in the
        // launched job.
        PacketDispatcher.tcpMatched.clear()
        PacketDispatcher.udpMatched.clear()
        PacketDispatcher.tcpUnmatched.clear()
        PacketDispatcher.udpUnmatched.clear()

        scope.launch(block = PacketDispatcherCloseJob(it))
    }

    val localTcpServer = vpn.tcpServer
    val localTcpServer2 = vpn.tcpServer2
    withContext(Dispatchers.IO) {
        // Nulling after close means a later teardown sees null and skips closing it again.
        vpn.tunfd?.close()
        vpn.tunfd = null
    }

    vpn.closeResource()


    // Without the all-time notification, the foreground state and ongoing notification are
    // removed. Otherwise a main-thread coroutine re-shows it only if both flags still hold when it
    // runs.
    if (!vpn.getHasShownAllTimeNotification()) {
        vpn.stopForeground(true)
        val notificationManager =
            vpn.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(BaseVpnService.Companion.ONGOING_NOTIFICATION_ID)
    } else
        GlobalScope.launch(Dispatchers.Main) {
            val tag = BaseVpnService.Companion.TAG
            val message = NotificationRestartMessage
            if (vpn.getEnableNotification() && vpn.getHasShownAllTimeNotification()) {
                vpn.showAllTimeNotification(vpn.mConfigureIntent)
            }
        }


    vpn.onShot = false
}
