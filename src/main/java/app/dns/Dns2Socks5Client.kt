/*
 * Forwards DNS queries from the VPN through the SOCKS address, over TCP or UDP, and then reworks
 * the answers for routing. resolve parses a query and hands it to selectForward2, which tries one
 * transport and then the other through concreteDnsJob and forward. AppRulesJob then cuts the
 * answer down to its first A record and may add a route, which can start send2Local. All
 * coroutines run in the client's own scope on one single-thread dispatcher, which also drives the
 * ChannelSelector that every non-blocking channel waits on. The ignoreBusyLock and maxIgnoreBusy
 * counters carry failure history from one query to the next and decide which transport goes first.
 */
package app.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.system.util.ConnectivityUtils
import com.miderex.core.BaseVpnService
import com.miderex.core.proxy.ProxyConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.CNAMERecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Section
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * Constructor values are fixed for each instance, except resolveDispatcher and proxy, which are
 * var properties; remoteDns supplies the framing that forward applies to every outgoing query.
 */
class Dns2Socks5Client(
    val vpnService: BaseVpnService,
    val context: Context,
    val localResolver: suspend (String) -> Array<InetAddress>,
    val remoteDns: DnsEndpoint,
    val socks5Server: SocketAddress,
    val usSocks5Server: SocketAddress,
    hosts: HostsFile,
    var resolveDispatcher: Regex?,
    var proxy: ProxyConfig,
    getHost: (String, String) -> List<String>,
    insertHost: (String, String, List<String>) -> Unit,
    val logHost: (String) -> Unit
) : CoroutineScope {

    companion object {
        /**
         * Holds one numeric IPv4 literal, so getByName makes no lookup; localResolved sends its
         * fallback UDP query to the first entry, port 53.
         */
        val FAKE_DNS_ADDRESS = listOf(InetAddress.getByName("172.19.0.3"))

        /**
         * Built from the hex text on first access, two hex digits per byte; send2Local sends a
         * clone of these bytes.
         */
        val sendGoogleAddr: ByteArray by lazy {
            "781a01000001000000000000037777770c676f6f676c6561706973036e6574000001000100002904d000000000001c000c000ad68570a15e0f9bd3".chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }

        val googleAd = hashSetOf(
            "www.googletagservices.com",
            "pagead2.googlesyndication.com",
            "pagead2.googleadservices.com",
            "googleads.g.doubleclick.net",
            "lh3.googleadsserving.cn",
            "tpc.googlesyndication.com",
            "www.google-analytics.com"
        )

        /**
         * Writes into result without clearing it, so callers must clear it first; the wire form
         * must fit in the remaining space. Address records come first, then CNAMEs, all owned by
         * the question name. Example: one IPv4 and one IPv6 address plus alias "a.example." give
         * an A, an AAAA and a CNAME, each with TTL 2400.
         */
        fun buildResponse(
            request: Message,
            results: List<InetAddress>,
            aliases: List<String>? = emptyList(),
            ttl: Long = 2400L,
            result: ByteBuffer,
            rcode: Int = 0
        ): ByteBuffer {
            val response = prepareDnsResponse(request)
            response.header.rcode = rcode
            for (address in results) {
                // Only IPv4 and IPv6 addresses are accepted; any other InetAddress subtype throws.
                val record = when (address) {
                    is Inet4Address -> ARecord(response.question.name, DClass.IN, ttl, address)
                    is Inet6Address -> AAAARecord(response.question.name, DClass.IN, ttl, address)
                    else -> throw IllegalStateException("Unsupported address $address")
                }
                response.addRecord(record, Section.ANSWER)
            }
            if (aliases != null) {
                for (alias in aliases) {
                    response.addRecord(
                        CNAMERecord(response.question.name, DClass.IN, ttl, Name.fromString(alias)),
                        Section.ANSWER
                    )
                }
            }
            // The buffer is flipped, so position 0 and limit at the end of the encoded response.
            return result.put(response.toWire()).apply { flip() }
        }

        /**
         * Makes an empty reply that shares the request's ID and is marked as a response. RD is
         * echoed back. AD is set unless the request set CD. The question is copied when there is
         * one, and no answer records are added.
         */
        fun prepareDnsResponse(request: Message): Message {
            val response = Message(request.header.id)
            response.header.setFlag(Flags.QR.toInt())
            if (request.header.getFlag(Flags.RD.toInt())) {
                response.header.setFlag(Flags.RD.toInt())
            }
            if (!request.header.getFlag(Flags.CD.toInt())) {
                response.header.setFlag(Flags.AD.toInt())
            }
            val question = request.question
            if (question != null) {
                response.addRecord(question, Section.QUESTION)
            }
            return response
        }
    }

    var enabled: Boolean = false

    var timeout: Speedometer? = null

    /**
     * Every coroutine of the client and the ChannelSelector run on this one thread.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Stops forward's UDP receive loop; once false, that loop ends and forward returns an empty
     * buffer.
     */
    var running = true
    var forwardOnly = false
    var socksTarget: SocksTarget? = null
    val selector = ChannelSelector(dispatcher)
    @JvmField
    val pendingCount = AtomicInteger(0)
    /**
     * Created on first use; send2Local borrows a buffer from it for each probe and returns it
     * afterwards.
     */
    val resultCache by lazy { BufferPool("resultCache", 16) }
    /**
     * Failure counter; while it is at most maxIgnoreBusy, selectForward2 tries TCP first.
     */
    var ignoreBusyLock = AtomicInteger(0)
    var maxIgnoreBusy = AtomicInteger(3)

    // One supervisor job for the client, so shutting down cancels all its work.
    override val coroutineContext: CoroutineContext = dispatcher + SupervisorJob()

    /**
     * Returns the answer buffer, the query name without its trailing dot, and whether either
     * transport gave a valid reply.
     */
    suspend fun resolve(timeoutMs: Long, buffer: ByteBuffer): Triple<ByteBuffer, String, Boolean> {
        val request = try {
            // Parsing moves the buffer's position; concreteDnsJob resets it to 0 before sending.
            Message(buffer)
        } catch (e: IOException) {
            // Not a parsable DNS message: pass it through unchanged.
            return Triple(forward(buffer, socks5Server, false), "", false)
        }
        var hostName = ""
        var success = true
        var skipRules = false
        val response = coroutineScope {
            hostName = request.question?.name?.toString(true).orEmpty()
            val (result, forwarded) = selectForward2(request, buffer, socks5Server)
            success = forwarded
            // A failed lookup yields a SERVFAIL built here, and passing true keeps AppRulesJob
            // from rewriting it.
            skipRules = !forwarded
            result
        }
        // AppRulesJob changes the same buffer in place, so the returned response already holds the
        // trimmed answer.
        AppRulesJob(hostName, response, skipRules)
        return Triple(response, hostName, success)
    }

    /**
     * The third argument picks the transport: true goes over TCP, false over UDP. It returns null
     * on any failure, including the 10-second limit.
     */
    suspend fun concreteDnsJob(
        buffer: ByteBuffer,
        remoteServer: SocketAddress,
        ipv6Queries: Boolean
    ): ByteBuffer? {
        var result = buffer
        buffer.position(0)
        return try {
            // Speedometer calls, made only when timeout is set, bracket each attempt; -1 is passed
            // at every call.
            timeout?.begin(-1L)
            result = withTimeout(10000) {
                forward(result, remoteServer, ipv6Queries)
            }
            // compact then flip moves the unread bytes to the front, so the reply starts at index
            // 0.
            result.compact().flip()
            result.position(0)
            // Parsing validates the response and moves the position to its end.
            Message(result)
            // Trimming the limit to the parsed end drops any trailing bytes after the DNS message.
            result.limit(result.position())
            result.position(0)
            timeout?.succeed(-1L)
            result
        } catch (e: Exception) {
            // A timeout from withTimeout is a CancellationException, so it skips fail() but still
            // counts toward ignoreBusyLock.
            if (e !is CancellationException) {
                timeout?.fail(-1L)
            }
            ignoreBusyLock.incrementAndGet()
            null
        }
    }

    /**
     * Tries localResolver first when includeIp is true and builds an answer from its addresses.
     * Otherwise, or when that gives nothing, it relays the query as plain UDP to FAKE_DNS_ADDRESS.
     * Returns null on any error.
     */
    suspend fun localResolved(
        buffer: Deferred<ByteBuffer>, reader: Message,
        hostName: String,
        buffer1: ByteBuffer, includeIp: Boolean
    ): ByteBuffer? {
        var socket: DatagramSocket? = null
        try {
            val result: Array<InetAddress>? = if (includeIp) {
                try {
                    withTimeout(10000) {
                        localResolver(hostName)
                    }
                } catch (e: UnknownHostException) {
                    null
                } catch (e: Exception) {
                    null
                }
            } else null
            if (!result.isNullOrEmpty()) {
                buffer1.clear()
                // Duplicates are removed by textual address; the TTL defaults to 2400.
                return buildResponse(reader, result.distinctBy { it.hostAddress }, result = buffer1)
            }
            val (data, offset, length) = withTimeout(10000) {
                val datagramSocket = DatagramSocket()
                socket = datagramSocket
                // withTimeout cannot interrupt a blocking receive, so the socket timeout is what
                // bounds the wait.
                datagramSocket.soTimeout = 10000
                val query = reader.toWire()
                datagramSocket.send(DatagramPacket(query, query.size, FAKE_DNS_ADDRESS.first(), 53))
                // Replies longer than 1500 bytes are cut to fit the packet.
                val packet = DatagramPacket(ByteArray(1500), 1500)
                datagramSocket.receive(packet)
                Triple(packet.data, packet.offset, packet.length)
            }
            buffer1.clear()
            buffer1.put(data, offset, length).flip()
            return buffer1
        } catch (e: Exception) {
            return null
        } finally {
            // The socket is closed on every path, including an early return and an exception.
            try {
                socket?.close()
            } catch (e: Exception) {
                // closing failures are ignored
            }
        }
    }

    /**
     * Tries both transports and always returns a buffer; the flag is false only when it holds a
     * synthetic SERVFAIL. Example: ignoreBusyLock 0 and maxIgnoreBusy 3 mean TCP first. A TCP
     * failure raises ignoreBusyLock to 1 inside concreteDnsJob and to 2 here, and the UDP retry
     * follows.
     */
    suspend fun selectForward2(
        request: Message,
        buffer: ByteBuffer, remoteServer: SocketAddress
    ): Pair<ByteBuffer, Boolean> {
        val tcpFirst = ignoreBusyLock.get() <= maxIgnoreBusy.get()
        val r = concreteDnsJob(buffer, remoteServer, tcpFirst)
        if (r != null) return Pair(r, true)
        (if (tcpFirst) ignoreBusyLock else maxIgnoreBusy).incrementAndGet()
        // forward reused the buffer for the failed reply, so the query is encoded again from
        // request before the retry.
        buffer.clear()
        buffer.put(request.toWire())
        buffer.flip()
        val retry = concreteDnsJob(buffer, remoteServer, !tcpFirst)
        if (retry != null) return Pair(retry, true)
        (if (!tcpFirst) ignoreBusyLock else maxIgnoreBusy).incrementAndGet()
        buffer.clear()
        // Both transports failed: answer with SERVFAIL.
        val response = prepareDnsResponse(request)
        // rcode 2 is SERVFAIL.
        response.header.rcode = 2
        buffer.put(response.toWire())
        buffer.flip()
        return Pair(buffer, false)
    }

    /**
     * When the third argument is false and the name does not start with either prefix, it keeps
     * only the first A record in the answer section. AAAA and CNAME records stay. The buffer is
     * rewritten in place and returned.
     */
    fun AppRulesJob(
        hostName: String,
        buffer: ByteBuffer, ipv6Queries: Boolean
    ): ByteBuffer {
        if (!hostName.startsWith("LIGHTVB2") &&
            !hostName.startsWith("VB2LIGHT") && !ipv6Queries
        ) {
            // The buffer arrives with position 0, so compact keeps all its bytes; flip then
            // restores position 0.
            buffer.compact().flip()
            val response = Message(buffer)
            var rewriteReq = false
            for (record in response.getSectionArray(Section.ANSWER)) {
                if (record is ARecord) {
                    if (rewriteReq) {
                        // Only the first A record is kept.
                        response.removeRecord(record, Section.ANSWER)
                    } else {
                        if (BaseVpnService.useBypassHost || BaseVpnService.usePassHost) {
                            val bypassed = isBypassed(hostName)
                            // Only the first A record can add a route, and only in bypass-host or
                            // pass-host mode; a true result starts send2Local.
                            if (RouteTable.addRoute(hostName, record.address.hostAddress, record.ttl, bypassed)) {
                                send2Local()
                            }
                        }
                        rewriteReq = true
                    }
                }
            }
            buffer.clear()
            buffer.put(response.toWire()).flip()
        }
        return buffer
    }

    /**
     * Cancels RouteTable.updateJob when the active route list has at most 10 entries. It then
     * sends the fixed query bytes over UDP to socks5Server in the background with a 3-second
     * limit, and ignores the outcome.
     */
    fun send2Local() {
        val uid = if (RouteTable.isBypassMode()) RouteTable.bypassRoutes() else RouteTable.passRoutes()
        if (uid.size <= 10) {
            RouteTable.updateJob?.cancel()
        }
        launch {
            val buffer = resultCache.borrowBuffer()
            buffer.clear()
            buffer.put(sendGoogleAddr.clone())
            buffer.flip()
            try {
                withTimeout(3000) {
                    forward(
                        buffer,
                        socks5Server,
                        false
                    )
                }
            } catch (e: Exception) {
                // the probe result is not needed
            }
            // The buffer goes back to the pool whether the probe succeeded, failed or timed out,
            // because those exceptions are caught above.
            resultCache.returnBuffer(buffer)
        }
    }

    /**
     * Returns true as soon as any network known to ConnectivityManager reports cellular, Wi-Fi,
     * Ethernet or Bluetooth transport, Wi-Fi Aware on API 26+, or LoWPAN on API 27+. Returns false
     * if the service is missing.
     */
    private fun hasNetworkTransport(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networks = cm?.allNetworks ?: return false
        for (net in networks) {
            val x = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val cap = x?.getNetworkCapabilities(net)
            val isCellular = cap?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val isWiFi = cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            val isEthernet = cap?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
            val isWifiAware =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ?: false
            val isBluetooth = cap?.hasTransport(
                    NetworkCapabilities.TRANSPORT_BLUETOOTH)
                ?: false
            val isLowPan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                    cap?.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ?: false
            if (isCellular || isWiFi || isEthernet || isWifiAware
                || isBluetooth || isLowPan) return true
        }
        return false
    }

    private fun isTransparent(host: String): Boolean =
        BaseVpnService.useTransparent && !isBypassed(host)

    /**
     * Passes mode 1 when useBypassHost is set, otherwise 2.
     */
    fun isBypassed(hostLC: String): Boolean =
        BypassOrPassList.holder.getInstance().containsIp(hostLC,
            if (BaseVpnService.useBypassHost) 1 else 2)

    /**
     * The proxy parameter is the destination address here; it hides the ProxyConfig property.
     * resID true uses TCP and false uses UDP. The reply is written back into the same buffer,
     * which is returned.
     */
    suspend fun forward(buffer: ByteBuffer, proxy: SocketAddress,
                        resID: Boolean): ByteBuffer {
        val startTime = System.currentTimeMillis()
        buffer.position(0)
        if (!resID) {
            return DatagramChannel.open().use { channel ->
                channel.configureBlocking(false)
                selector.select(channel, SelectionKey.OP_WRITE)
                // A non-blocking send can return 0 when nothing was queued, and check turns that
                // into an exception.
                check(channel.send(remoteDns.encode(buffer), proxy) > 0)
                buffer.clear()
                while (running) {
                    // Read the response from the remote server.
                    selector.select(channel, SelectionKey.OP_READ)
                    // Datagrams from any other sender are thrown away, and the wait goes on.
                    if (channel.receive(buffer) == proxy) {
                        break
                    }
                    buffer.clear()
                }
                buffer.flip()
                remoteDns.decode(buffer)
                ConnectivityUtils.markChannel(channel, Dns2Socks5Client::class.java.simpleName + "-forward")
                buffer
            }
        }
        return SocketChannel.open().use { channel ->
            channel.configureBlocking(false)
            channel.connect(proxy)
            val request = remoteDns.encodeTcp(buffer)
            // The connect is non-blocking, so each pending step waits for OP_CONNECT before it
            // tries again.
            while (!channel.finishConnect()) {
                selector.select(channel, SelectionKey.OP_CONNECT)
            }
            while (channel.write(request) >= 0 && request.hasRemaining()) {
                selector.select(channel, SelectionKey.OP_WRITE)
            }
            buffer.clear()
            // readTcp gets a read function and a wait function, and it waits for OP_READ whenever
            // it needs more bytes.
            remoteDns.readTcp(buffer, { channel.read(it) }) {
                selector.select(channel, SelectionKey.OP_READ)
            }
            ConnectivityUtils.markChannel(channel, Dns2Socks5Client::class.java.simpleName + "-forward")
            buffer
        }
    }
}
