/*
 * Builds the tun2socks command line from ProxyEnv.config and starts it in the pool, whose restart
 * callback runs sendFd again. sendFd cancels any earlier hand-over and launches a coroutine that
 * retries the socket connection with growing waits. It calls onFail when all six tries fail. stop
 * cancels that coroutine, then removes the pool entry and waits for its job.
 */
package app.solvinix

import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import app.config.ProxyEnv
import app.guard.ProcessPool
import app.proxy.qos.Tun2socksJobMessage
import com.miderex.core.BaseVpnService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the tun2socks executable (libbcde.so) through the process pool and hands it the tun
 * descriptor over its sock_path socket, again after every restart. onFail runs when the
 * descriptor cannot be handed over.
 */
class Tun2socksServer(
    private val service: BaseVpnService,
    private val pool: ProcessPool,
    private val tunFd: ParcelFileDescriptor,
    private val onFail: () -> Unit
) {
    /**
     * Holds the latest hand-over coroutine, replaced on each sendFd call.
     */
    private var job: Job? = null

    fun start() {
        val config = ProxyEnv.config
        // The --sock-path value is the same path sendFd connects to.
        val cmd = arrayListOf(
            File(service.applicationInfo.nativeLibraryDir, "libbcde.so").absolutePath,
            "--netif-ipaddr", config.vpnNormalAddress,
            "--socks-server-addr", "${config.localSocks5Address}:${config.localSocks5Port}",
            "--tunmtu", "1500",
            "--sock-path", ProxyEnv.INSTANCE.getSockPath(service),
            "--dnsgw", "${config.localDnsAddress}:${config.localDnsPort}",
            "--loglevel", "warning"
        )
        // The callback sends the descriptor again to each new run of the process, and the direct
        // sendFd call covers the first run.
        pool.startProcess("libbcde.so", cmd, service) { sendFd() }
        sendFd()
    }

    private fun sendFd() {
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.IO) {
            val path = ProxyEnv.INSTANCE.getSockPath(service)
            for (tries in 0 until 6) {
                // Waits of 50, 100, 200, 400, 800 and 1600 ms come before the six tries, about
                // 3.15 s in all before onFail.
                delay(50L shl tries)
                try {
                    LocalSocket().use {
                        it.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                        // The tun descriptor travels as ancillary data with the single byte
                        // written next. The read then waits for one reply byte, or end of stream,
                        // before the socket closes.
                        it.setFileDescriptorsForSend(arrayOf(tunFd.fileDescriptor))
                        it.outputStream.write(42)
                        it.inputStream.read()
                    }
                    // Success skips onFail. Any exception, such as a refused connect, moves on to
                    // the next, longer wait.
                    return@launch
                } catch (e: Exception) {
                    // the process may not listen yet
                }
            }
            onFail()
        }
    }

    suspend fun stop(scope: CoroutineScope) {
        // The pending hand-over is cancelled before the process entry is removed. If the pool has
        // no entry, there is nothing to wait for.
        job?.cancelAndJoin()
        pool.processes.remove("libbcde.so")?.job?.cancelAndJoin()
        Tun2socksJobMessage.INSTANCE
    }
}
