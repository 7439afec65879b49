/*
 * Answers connection-ownership queries over a filesystem-namespace local socket. Looper binds the
 * socket file and accepts one client connection per request. It reads a fixed 20-byte record
 * describing an IPv4 connection and replies with one byte: 0 when isOurAppPacket finds the
 * connection belongs to this app's uid, 1 otherwise. Verdicts are cached in the four companion
 * maps, which every instance shares, so repeated queries for the same endpoints skip the owner
 * lookup. sendStopSignal reaches the loop through the same socket file and the running flag, which
 * the loop checks around every accept.
 */
package app.solvinix

import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.os.Process
import android.system.OsConstants
import app.config.ProxyEnv
import app.guard.ProcessPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.BufferedReader
import java.io.FileReader
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

/**
 * running and sendingTag are atomic flags read by looper and written by sendStopSignal, so they
 * can change outside the loop's coroutine.
 */
class PacketDispatcher(
    private val context: Context,
    service: VpnService,
    val sink: ProcessPool?
) : CoroutineScope {
    val tag = "MyPacketDispatcher"
    var job: Job? = null
    val running = AtomicBoolean(true)
    /**
     * Reused for every request and holds exactly one 20-byte query, so concurrent looper calls on
     * one instance would share it.
     */
    private val buffer = ByteArray(20)
    /**
     * When set, the next full request gets an extra byte 2 before its verdict, and the loop then
     * stops; both looper and sendStopSignal clear it.
     */
    val sendingTag = AtomicBoolean(false)

    // A single context is built once and shared by every access.
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    suspend fun looper() {
        val socketFile = ProxyEnv.INSTANCE.getAppPacketFile(context)
        // Removes a socket file left from an earlier run, since binding fails if the path already
        // exists.
        socketFile.delete()
        val localSocket = LocalSocket()
        localSocket.bind(
            LocalSocketAddress(
                socketFile.absolutePath,
                LocalSocketAddress.Namespace.FILESYSTEM
            )
        )
        try {
            // The server socket wraps the already bound descriptor, so it can be rebuilt from that
            // descriptor after an EBADF failure.
            var serverSocket = LocalServerSocket(localSocket.fileDescriptor)
            var socket: LocalSocket? = null
            // compareAndSet(true, true) only reads the flag; the loop ends once running is false
            // or the scope is cancelled.
            while (running.compareAndSet(true, true) && isActive) {
                try {
                    // Each client connection carries one request, so the previous connection is
                    // closed before the next accept.
                    socket?.close()
                    socket = serverSocket.accept()
                    if (!running.compareAndSet(true, true)) {
                        break
                    }
                } catch (e: Exception) {
                    Log.e(tag) { "server accept fail with e=${e.message}" }
                    if ((e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true)
                        && running.compareAndSet(true, true)) { // socket file descriptor is change make again
                        // Waits 400 ms before rebuilding on the same bound descriptor; any other
                        // accept failure ends the loop.
                        delay(400)
                        serverSocket = LocalServerSocket(localSocket.fileDescriptor)
                        continue
                    }
                    break
                }
                val inputStream = socket?.inputStream
                // A short read, end of stream or missing stream drops the request without a reply,
                // and the next accept closes that connection; the one-byte write from
                // sendStopSignal lands here.
                if (inputStream?.read(buffer) != 20) {
                    if (buffer[0] == 0x457.toByte()) {//it's time to close all packet dispatching
                        Log.d(tag) { "it's time to close all packet dispatching" }
                    }
                    continue
                } else if (sendingTag.get()) {
                    try {
                        Log.d(tag) { "start send tag to tun2socks server" }
                        val writeStream = socket?.outputStream
                        writeStream?.write(2)
                        Log.d(tag) { "end send tag to tun2socks server" }
                    } catch (e: Exception) {
                        Log.e(tag) { "send close tag to tun2socks error" }
                    } finally {
                        // The loop condition fails after this request, but the current request is
                        // still decoded and answered below.
                        running.compareAndSet(true, false)
                        sendingTag.set(false)
                    }
                }
                // Big-endian layout: bytes 0-3 are the local IPv4, 4-5 the local port, 8-11 the
                // remote IPv4, 12-13 the remote port, and byte 16 is 1 for TCP; other bytes are
                // ignored. For example, int 0xC0A80001 formats as 192.168.0.1.
                val wrap = ByteBuffer.wrap(buffer).order(ByteOrder.BIG_ENDIAN)
                val remoteIp: String
                val remotePort: Int
                val localIp: String
                val localPort: Int
                val tcp: Boolean
                wrap.getInt(0).also { num ->
                    localIp = String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                        num shr 24 and 0x000000ff,    // 十进制
                        num shr 16 and 0x000000ff,    // 十进制
                        num shr 8 and 0x000000ff,     // 十进制
                        num and 0x000000ff
                    )
                }
                // Masking undoes sign extension: a stored 0xFFFF reads as short -1 and becomes
                // 65535.
                localPort = wrap.getShort(4).toInt() and 0x0000ffff
                // Random.nextLong(450) yields 0..449, so every request waits 50 to 499 ms before
                // its answer.
                delay(50 + Random.nextLong(450))
                wrap.getInt(8).also { num ->
                    remoteIp = String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                        num shr 24 and 0x000000ff,    // 十进制
                        num shr 16 and 0x000000ff,    // 十进制
                        num shr 8 and 0x000000ff,     // 十进制
                        num and 0x000000ff
                    )
                }
                remotePort = wrap.getShort(12).toInt() and 0x0000ffff
                tcp = wrap.get(16).toInt() == 1
                val time = System.currentTimeMillis()
                // cached verdicts are keyed by the remote endpoint and hold the local endpoint they were made for
                val contains = (remoteIp + remotePort).hashCode()
                val localDest = (localIp + localPort).hashCode()
                val containsUn =
                    (if (tcp) tcpUnmatched[contains] else udpUnmatched[contains])
                val containsMy =
                    (if (tcp) tcpMatched[contains] else udpMatched[contains])
                // A fresh lookup runs when neither map knows the remote endpoint, or when a cached
                // entry was recorded for a different local endpoint. Otherwise the verdict is true
                // only if the Unmatched map holds this exact local endpoint. The result then
                // overwrites the entry in the map chosen by that result.
                val result = if ((containsUn == null && containsMy == null)
                    || (containsUn != null && localDest != containsUn)
                    || (containsMy != null && localDest != containsMy)) {
                    isOurAppPacket(localIp, localPort, remoteIp, remotePort, tcp)
                } else containsUn != null && localDest == containsUn
                (if (result) (if (tcp) tcpUnmatched else udpUnmatched) else (if (tcp) tcpMatched else udpMatched))[contains] = localDest
                Log.d(tag) { "cantUseAcl = $cantUseAcl consumed = ${System.currentTimeMillis() - time} local($localIp:$localPort) -> remote($remoteIp:$remotePort) ${if (tcp) "tcp" else "udp"} ${if (result) "is" else "isn't"} our ip" }
                try {
                    // A failed reply is only logged, and the loop moves on to the next accept.
                    socket?.outputStream?.write(if (result) 0 else 1)
                } catch (e: Exception) {
                    Log.e(tag) { "reply to client fail with e=${e.message}" }
                }
            }
            serverSocket.close()
            socket?.close()
        } catch (e: Exception) {
            //need to condition for stop
            Log.e(tag) { "packet dispatching ended with e=${e.message}" }
        } finally {
            // Runs in every case, including when the server socket cannot be created.
            localSocket.close()
        }
    }

    companion object {
        /**
         * Keys are the String hashCode of remote IP and port concatenated; values are the same
         * hash of the local endpoint. Nothing in this class clears them.
         */
        val tcpMatched: ConcurrentHashMap<Int, /* local address*/Int> = ConcurrentHashMap()
        val udpMatched: ConcurrentHashMap<Int, /* local address*/Int> = ConcurrentHashMap()
        val tcpUnmatched: ConcurrentHashMap<Int, /* local address*/Int> = ConcurrentHashMap()
        val udpUnmatched: ConcurrentHashMap<Int, /* local address*/Int> = ConcurrentHashMap()
        /**
         * Set once a /proc line has fewer than eight columns; from then on isPackageName returns
         * null without reading, for every instance.
         */
        var cantUseAcl = false
    }

    /**
     * Column positions in /proc/net/tcp and /proc/net/udp lines: index 1 is local_address as
     * hexIP:hexPort, and index 7 is the uid.
     */
    private val uidIndex = 7
    private val addressIndex = 1
    private val tcpProcPath = "/proc/net/tcp"
    private val udpProcPath = "/proc/net/udp"

    @Suppress("SameParameterValue")
    private fun isPackageName(context: Context, port: Int, tcp: Boolean): String? {
        if (cantUseAcl) return null
        var packageName: String? = ""
        try {
            BufferedReader(FileReader(if (tcp) tcpProcPath else udpProcPath)).use { reader ->
            val regex = Pattern.compile("(${Integer.toHexString(port).uppercase(Locale.ENGLISH)}).*${Process.myUid()}").toRegex()
            var line: String? = reader.readLine()//skip this output because the only line that includes table headers
            while (reader.readLine().also { line = it } != null) {
                if (line?.let { regex.containsMatchIn(it) } != true) continue
                val cols = line!!.trim().split("\\s+".toRegex()).toTypedArray()
                if (!tcp) Log.e(tag) {
                    "remotePort:$port isPackageName line = " + cols.joinToString(" ") { it }
                }
                if (cols.size < 8) {
                    cantUseAcl = true
                    continue
                }
                val addressColumn = cols[addressIndex]
                if (addressColumn.isEmpty()) continue
                val addressParts = addressColumn.split(":").toTypedArray()
                if (addressParts.size != 2) continue
                val port1 = addressParts[1]
                // Parses the hex port of the local address, so 01BB gives 443, and lines where the
                // hex text matched elsewhere are skipped.
                if (Integer.parseInt(port1, 16) != port) continue
                val uid = Integer.parseInt(cols[uidIndex])
                packageName = context.packageManager.getNameForUid(uid)
                if (!tcp) Log.e(tag) {
                    "isPackageName uid=$uid packageName=$packageName"
                }
                break
            }
            }
        } catch (e: Exception) {
            Log.e(tag) { e.message }
        }
        // Returns the empty string when no line matches or reading fails, and null when cantUseAcl
        // is set; the caller compares the value with the app's package name.
        return packageName
    }

    fun sendStopSignal() {
        var socket: LocalSocket? = null
        try {
            socket = LocalSocket(LocalSocket.SOCKET_STREAM).apply {
                connect(
                    LocalSocketAddress(
                        ProxyEnv.INSTANCE.getAppPacketFile(context).absolutePath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
            }
            // OutputStream.write(int) sends only the low byte, so this connection unblocks accept
            // but delivers fewer than 20 bytes, and looper takes its short-read branch.
            socket.outputStream.write(0x457)
        } catch (e: Exception) {
            // If the listener cannot be reached, the flags are cleared here directly.
            running.compareAndSet(true, false)
            sendingTag.set(false)
        } finally {
            try {
                socket?.close()
            } catch (e: Exception) {
                Log.e(tag) { "my acl dispatcher" }
            }
        }
    }

    @Suppress("unused", "kotlin:S1172")
    private fun isOurAppPacket(remoteIpStr: String, remotePort: Int, localIpStr: String, localPort: Int, tcp: Boolean): Boolean {
        val localInetAddress = InetSocketAddress(localIpStr, localPort)
        val remoteInetAddress = InetSocketAddress(remoteIpStr, remotePort)
        // From Android Q, the owner uid comes from ConnectivityManager for the protocol and
        // endpoint pair; a missing service gives a null uid and a false result.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            @Suppress("kotlin:S4145") val uid = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                ?.let { cm -> (cm as? ConnectivityManager)?.getConnectionOwnerUid((if (tcp) OsConstants.IPPROTO_TCP else OsConstants.IPPROTO_UDP), localInetAddress, remoteInetAddress) }
            Log.e(tag) { "isOurAppPacket2 called get the current connection ($remoteInetAddress) -> ($localInetAddress) uid = $uid" }
            uid == Process.myUid()
        } else {
            // With the argument order looper uses, TCP searches by the packet's remote port and
            // UDP by its local port.
            val packageName = isPackageName(context, if (tcp) localPort else remotePort, tcp)
            Log.e(tag) { "(${if (tcp) "tcp($localIpStr:$localPort)" else "udp($remoteIpStr):$remotePort"}) packageName=$packageName" }
            packageName == context.packageName
        }
    }
}
