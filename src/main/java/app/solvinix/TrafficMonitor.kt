/*
 * Listens on the analyse socket path and reads one 16-byte record per connection, storing the two
 * totals and the update time in volatile fields. Other threads read the totals through traffic or
 * currentTraffic. currentTraffic also clears the changed flag, so a change is reported to only one
 * call. The loop ends when running is cleared, which is seen only between connections, or when
 * accept throws. TrafficMonitorCloseJob then waits for its job.
 */
package app.solvinix

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import app.config.ProxyEnv
import com.miderex.core.model.ConnectTiming
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Serves the stat socket (the -S "analyse" path): the native SOCKS client connects and sends its
 * sent and received byte totals as two little-endian longs.
 */
class TrafficMonitor(val context: Context, private val service: VpnService) : CoroutineScope {
    var job: Job? = null
    val running = AtomicBoolean(true)
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    /**
     * Fixed at construction, this is the start time of every ConnectTiming and the first value of
     * updated.
     */
    private val startTime = System.currentTimeMillis()
    @Volatile private var sent = 0L
    @Volatile private var received = 0L
    /**
     * Holds the time of the last complete record, whether or not the totals changed.
     */
    @Volatile private var updated = startTime
    @Volatile private var changed = false

    /** Start, bytes sent, bytes received, last update. */
    val traffic: ConnectTiming get() = ConnectTiming(startTime, sent, received, updated)

    /** The traffic and whether it changed since the last call. */
    fun currentTraffic(): Pair<ConnectTiming, Boolean>? {
        // Read and clear: if an update changed the totals, the next call returns true, and later
        // calls return false until another changing update arrives.
        val wasChanged = changed
        changed = false
        return Pair(traffic, wasChanged)
    }

    suspend fun monitorLoop() {
        val socketFile = ProxyEnv.INSTANCE.getAnalyseFile(context)
        socketFile.delete()
        val localSocket = LocalSocket()
        localSocket.bind(LocalSocketAddress(socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        val serverSocket = LocalServerSocket(localSocket.fileDescriptor)
        // One buffer is reused for every connection. Only a record whose 16 bytes were all read on
        // this connection is decoded, so bytes from an earlier record are not used.
        val stat = ByteArray(16)
        try {
            while (running.get()) {
                val socket = try {
                    serverSocket.accept()
                } catch (e: Exception) {
                    // An accept failure ends the loop without logging, and the finally block
                    // closes both sockets.
                    break
                }
                socket.use {
                    var read = 0
                    // A record may arrive in several reads. The loop stops early at end of stream,
                    // and a record shorter than 16 bytes is ignored.
                    while (read < 16) {
                        val n = it.inputStream.read(stat, read, 16 - read)
                        if (n < 0) break
                        read += n
                    }
                    if (read == 16) {
                        // Sent is the long at offset 0 and received is the long at offset 8, low
                        // byte first. For example, bytes 00 04 00 00 00 00 00 00 at offset 0 give
                        // sent = 1024.
                        val buffer = ByteBuffer.wrap(stat).order(ByteOrder.LITTLE_ENDIAN)
                        val tx = buffer.getLong(0)
                        val rx = buffer.getLong(8)
                        // changed is set only when a total differs, so a repeat of the same totals
                        // is not a change.
                        if (tx != sent || rx != received) changed = true
                        sent = tx
                        received = rx
                        updated = System.currentTimeMillis()
                    }
                }
            }
        } finally {
            serverSocket.close()
            localSocket.close()
        }
    }
}

/** Waits for a stopped monitor's loop to end. */
class TrafficMonitorCloseJob(private val monitor: TrafficMonitor) : suspend (CoroutineScope) -> Unit {
    /**
     * It does not clear running, so it returns only after the loop has ended for another reason.
     * With a null job it returns at once.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        monitor.job?.join()
    }
}
