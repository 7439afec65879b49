/*
 * Opens a filesystem-namespace Unix socket at the protect path, sets HostStore.enabled, and then
 * accepts connections one after another until the running flag is cleared or accept throws.
 * protectLoop owns both sockets and closes them when the loop ends. protect handles one connection
 * at a time: it reads the attached descriptor, calls VpnService.protect on a duplicate, closes
 * every received descriptor and writes the one-byte answer.
 */
package app.solvinix

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.system.Os
import app.config.ProxyEnv
import app.dns.HostStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Serves the protect_path socket of the native SOCKS client: each connection sends one byte with a
 * socket descriptor attached; the descriptor is kept out of the tunnel with VpnService.protect and
 * the answer is one byte, 0 when protected, 1 otherwise.
 */
class ProtectWorker(val context: Context, private val service: VpnService) : CoroutineScope {
    val TAG = "ProtectWorker"
    var job: Job? = null
    val running = AtomicBoolean(true)
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    suspend fun protectLoop() {
        val socketFile = ProxyEnv.INSTANCE.getProtectFile(context)
        // A leftover socket file from an earlier run would make the bind fail, so it is removed
        // first.
        socketFile.delete()
        val localSocket = LocalSocket()
        localSocket.bind(LocalSocketAddress(socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        val serverSocket = LocalServerSocket(localSocket.fileDescriptor)
        HostStore.enabled.set(true)
        try {
            // The flag is checked only between connections, so clearing it takes effect once the
            // current accept returns.
            while (running.get()) {
                val socket = try {
                    serverSocket.accept()
                } catch (e: Exception) {
                    Log.e(TAG) { "accept fail with e=${e.message}" }
                    break
                }
                // use closes each connection even when protect throws.
                socket.use { protect(it) }
            }
        } finally {
            serverSocket.close()
            localSocket.close()
        }
    }

    private fun protect(socket: LocalSocket) {
        try {
            // The attached descriptors arrive with this read, so ancillaryFileDescriptors is
            // filled only after it.
            socket.inputStream.read()
            val fds = socket.ancillaryFileDescriptors
            val fd = fds?.firstOrNull()
            // protect runs on a duplicate that use closes. With no descriptor, ok stays false and
            // the answer is 1.
            val ok = fd != null && ParcelFileDescriptor.dup(fd).use { service.protect(it.fd) }
            // Every received descriptor is closed here, and close errors are ignored.
            fds?.forEach { runCatching { Os.close(it) } }
            socket.outputStream.write(if (ok) 0 else 1)
        } catch (e: Exception) {
            Log.e(TAG) { "protect fail with e=${e.message}" }
        }
    }
}
