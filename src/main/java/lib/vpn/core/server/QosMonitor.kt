/*
 * Runs a Unix-domain server at socketFile that receives socket descriptors as ancillary data, asks
 * the VPN service to protect each one, and answers one byte per connection. listen loops until
 * running is cleared or accept throws. close clears the flag and closes both sockets, so a blocked
 * accept throws and the loop ends. It then waits for job, when one is set, and closes the
 * single-thread dispatcher.
 */
package lib.vpn.core.server

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import android.system.Os
import com.miderex.core.BaseVpnService
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Serves the protect socket while QoS probes run outside the tunnel: each connection brings one
 * socket descriptor, protected through the service; the answer byte is 0 when protected.
 */
class QosMonitor(private val service: BaseVpnService, val socketFile: File) {
    var job: Job? = null
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val running = AtomicBoolean(true)
    private var localSocket: LocalSocket? = null
    private var serverSocket: LocalServerSocket? = null

    suspend fun listen() {
        // An existing file at the path would make the bind fail, so it is deleted first.
        socketFile.delete()
        val local = LocalSocket()
        local.bind(LocalSocketAddress(socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        localSocket = local
        // The server socket wraps the descriptor that is already bound instead of binding its own,
        // which is how it gets a filesystem-namespace address.
        val server = LocalServerSocket(local.fileDescriptor)
        serverSocket = server
        while (running.get()) {
            val socket = try {
                server.accept()
            } catch (e: Exception) {
                break
            }
            socket.use {
                try {
                    // Reading one byte is what delivers the ancillary descriptors; the byte's
                    // value is ignored.
                    it.inputStream.read()
                    val fd = it.ancillaryFileDescriptors?.firstOrNull()
                    // The descriptor is duplicated into a ParcelFileDescriptor, which use closes
                    // after protect. The received descriptor is then closed on its own line, so
                    // neither stays open. No descriptor, or a false from protect, gives the answer
                    // 1.
                    val ok = fd != null && ParcelFileDescriptor.dup(fd).use { pfd -> service.protect(pfd.fd) }
                    fd?.let { f -> runCatching { Os.close(f) } }
                    it.outputStream.write(if (ok) 0 else 1)
                } catch (e: Exception) {
                    // the prober gave up on this socket
                }
            }
        }
    }

    suspend fun close() {
        running.set(false)
        runCatching { serverSocket?.close() }
        runCatching { localSocket?.close() }
        job?.join()
        dispatcher.close()
    }
}
