/*
 * Probes the health of a local proxy endpoint: it waits for the proxy to accept TCP connections,
 * then sends spaced DNS queries over UDP and HTTP requests over TCP through it, recording each
 * request, success and failure per target in QosCounter. The probe methods share results through
 * mutable holders passed in by the caller: a finished counter polled by awaitProbes, a latency
 * queue, a map of resolved addresses, and a holder for one resolved address that probeGoogle later
 * reads. Every wait on a channel goes through the shared ChannelSelector, and each probe pads its
 * run to the full timeout. A nested Guard class stops an external process with escalating signals.
 */
package app.solvinix

import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import app.dns.ChannelSelector
import app.dns.GoogleDomainFilter
import app.dns.HostPort
import app.dns.ProxyServer
import app.dns.QosCounter
import app.dns.QosTarget
import app.system.util.SystemUtils
import app.dns.DnsEndpoint
import com.miderex.core.BaseVpnService
import com.miderex.core.proxy.ProxyConfig
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.io.InputStream
import java.lang.reflect.Field
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.xbill.DNS.ARecord
import org.xbill.DNS.Message
import org.xbill.DNS.Section

/**
 * dnsTarget and httpTarget are the counter keys under which DNS and HTTP outcomes are recorded;
 * localAddress is where every probe connects.
 */
class LocalProxyQosServer(
    private val server: ProxyServer,
    private val localAddress: InetSocketAddress,
    private val selector: ChannelSelector,
    private val dnsTarget: QosTarget,
    private val httpTarget: QosTarget,
) {
    /** Probes a proxy of the list at its own address, waiting in a selector on dispatcher. */
    constructor(service: BaseVpnService, config: ProxyConfig, endpoint: DnsEndpoint, dispatcher: CoroutineDispatcher, file: File) : this(
        ProxyServer(config.country, config.host),
        InetSocketAddress(config.host, config.port),
        ChannelSelector(dispatcher),
        QosTarget("dns", config.host),
        QosTarget("http", config.host),
    )

    /**
     * Runs the probes and gives [drop rate, error rate, TCP failure rate, mean DNS time (-1
     * without answers), status (2 when unknown)] and the addresses resolved for the filter's
     * domains.
     */
    suspend fun test(timeout: Int = 3000, count: Int = 10): Pair<List<Float>, HashMap<String, String>?> = coroutineScope {
        val before = QosCounter.counts[dnsTarget]?.failures?.get() ?: 0L
        val httpBefore = QosCounter.counts[httpTarget]?.failures?.get() ?: 0L
        val status = Ref.FloatRef().apply { element = 2f }
        if (!awaitProxy(timeout)) {
            selector.stop()
            return@coroutineScope Pair(listOf(1f, 1f, 1f, -1f, status.element), null)
        }
        val resolved = HashMap<String, String>()
        val googleResolved = AtomicBoolean(false)
        val googleAddress = Ref.ObjectRef<String>().apply { element = "www.google.com" }
        val finished = AtomicInteger(0)
        val latencies = ConcurrentLinkedQueue<Int>()
        val start = System.currentTimeMillis()
        val probes = (0 until count).map { launch { probeDns(it, count, timeout, resolved, googleResolved, googleAddress, finished, latencies) } }
        awaitProbes(timeout, count, finished)
        val http = listOf(launch { probeGoogle(0, start, timeout, 1, googleAddress) }, launch { probeStatus(timeout, status) })
        probes.joinAll()
        http.joinAll()
        selector.stop()
        val failed = (QosCounter.counts[dnsTarget]?.failures?.get() ?: 0L) - before
        val httpFailed = (QosCounter.counts[httpTarget]?.failures?.get() ?: 0L) - httpBefore
        Pair(
            listOf(
                (count - latencies.size - failed) / count.toFloat(),
                failed / count.toFloat(),
                httpFailed / 2f,
                if (latencies.isEmpty()) -1f else latencies.average().toFloat(),
                status.element
            ),
            resolved
        )
    }

    // Keeps retrying to connect to the local proxy until it accepts or the attempts run out.
    private suspend fun awaitProxy(timeout: Int): Boolean {
        var connected = false
        // One attempt per 500 ms of timeout, using integer division: a timeout of 3000 gives 6
        // attempts, and anything under 500 gives none, so the method returns false without
        // polling.
        val attempts = timeout / 500
        var channel: SocketChannel? = runCatching { SocketChannel.open() }.getOrNull()
        try {
            channel?.configureBlocking(false)
            channel?.connect(localAddress)
        } catch (e: Exception) {
            // connection problems are handled by the retries below
        }
        var attempt = 0
        while (attempt++ < attempts) {
            val retry = try {
                // finishConnect returns false while the nonblocking connect is still pending; a
                // null channel counts as not connected.
                connected = channel?.finishConnect() == true
                !connected
            } catch (e: Exception) {
                // A thrown finishConnect means the connect failed, so the channel is replaced with
                // a fresh one and a new connect is started.
                try {
                    channel?.let {
                        SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect1") }
                    }
                    channel = runCatching { SocketChannel.open() }.getOrNull()
                    channel?.configureBlocking(false)
                    channel?.connect(localAddress)
                } catch (ignored: Exception) {
                    // the next attempt tries again
                }
                true
            }
            if (!retry) {
                break
            }
            try {
                // Waits in the shared selector until the channel is connectable; if the select
                // fails the channel is closed, so the next finishConnect throws and a new channel
                // is opened.
                channel?.let { selector.select(it, SelectionKey.OP_CONNECT) }
            } catch (e: Exception) {
                channel?.let {
                    SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect2") }
                }
            }
            if (connected) {
                break
            }
            delay(500L)
        }
        // The channel only tests reachability, so it is closed whether or not it connected.
        channel?.let {
            SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-testQos-pre-connect3") }
        }
        return connected
    }

    /**
     * Suspends for the timeout and always returns false.
     */
    private suspend fun expireAfter(timeout: Int): Boolean {
        delay(timeout.toLong())
        return false
    }

    // Waits in steps of 100 ms until all probes have finished or the timeout has passed.
    private suspend fun awaitProbes(timeout: Int, total: Int, finished: AtomicInteger) {
        // Rounds up so a partial step still waits: a timeout of 1050 gives 11 rounds; the loop
        // ends early once finished reaches total.
        val rounds = ceil(timeout / 100f).toInt()
        var round = 0
        while (round++ < rounds && finished.get() < total) {
            delay(100L)
        }
    }

    private suspend fun probeDns(
        index: Int,
        count: Int,
        timeout: Int,
        resolved: HashMap<String, String>,
        googleResolved: AtomicBoolean,
        googleAddress: Ref.ObjectRef<String>,
        finished: AtomicInteger,
        latencies: ConcurrentLinkedQueue<Int>,
    ) {
        // spread the queries evenly over the first half of the timeout
        val spacing = timeout / count.toFloat() / 2
        // For example, a timeout of 2000 and a count of 10 give a spacing of 100, so probe 3 waits
        // 300 ms before sending.
        delay((index * spacing).toLong())
        val start = System.currentTimeMillis()
        var packet = ByteBuffer.allocate(250)
        var channel: DatagramChannel? = null
        // Indices wrap around the domain table, so when there are more probes than domains, the
        // queries are reused in order.
        val slot = index % DnsServerTable.domains.size
        try {
            packet.clear()
            val domain = DnsServerTable.domainAt(slot)
            // The query bytes leave the position after them; forwardDnsQuery flips the buffer
            // before sending.
            packet.put(DnsServerTable.queryAt(slot))
            QosCounter.onRequest(dnsTarget, 0L, 1)
            channel = DatagramChannel.open()
            // withTimeout throws a cancellation exception when no reply arrives in time, which is
            // handled by the catch below.
            packet = withTimeout(timeout.toLong()) {
                forwardDnsQuery(packet, localAddress, channel)
            }
            // Compacting then flipping leaves the reply bytes at the start of the buffer with the
            // limit at their end, the form Message parses.
            packet.compact().flip()
            packet.position(0)
            val message = Message(packet)
            val country = server.country
            // Addresses are recorded only when the server's country is us, ignoring case, and the
            // domain matches the filter list.
            if (country != null && country.equals("us", true) && GoogleDomainFilter.INSTANCE.matchesGoogleDomain(domain)) {
                val record = message.getSectionArray(Section.ANSWER).firstOrNull { it is ARecord } as? ARecord
                if (record != null) {
                    // The key is the filter's alias for the domain when one exists, otherwise the
                    // domain itself.
                    synchronized(resolved) {
                        resolved[GoogleDomainFilter.INSTANCE.findGoogleDomain(domain) ?: domain] = record.address.hostAddress
                    }
                    // compareAndSet lets only the first matching probe publish its address, which
                    // probeGoogle later connects to.
                    if (domain.endsWith("google.com", true) && googleResolved.compareAndSet(false, true)) {
                        googleAddress.element = record.address.hostAddress
                    }
                }
            }
            // finished is incremented on success and failure alike, so awaitProbes can stop once
            // every probe has ended.
            finished.incrementAndGet()
            QosCounter.onSuccess(dnsTarget, 0L, 1)
            latencies.add((System.currentTimeMillis() - start).toInt())
        } catch (e: Exception) {
            finished.incrementAndGet()
            // Timeouts and cancellation still count as finished but are not recorded as failures.
            if (e !is CancellationException) {
                QosCounter.onFailure(dnsTarget, 0L, 1)
            }
        } finally {
            channel?.let {
                SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-forwardDnsQuery-finally") }
            }
        }
        // Pads the probe to the full timeout measured from its send time: with a 1000 ms timeout
        // and a 300 ms reply, it waits 700 ms more.
        delay(max(timeout - (System.currentTimeMillis() - start), 0L))
    }

    private suspend fun probeGoogle(
        index: Int,
        startTime: Long,
        timeout: Int,
        count: Int,
        googleAddress: Ref.ObjectRef<String>,
    ) {
        val spacing = timeout.toFloat() / count / 2
        delay((index * spacing).toLong())
        // The request asks for an empty 204 response; the user agent carries a random digit from 2
        // to 9.
        val request =
            "GET /generate_204 HTTP/1.1\r\nHost: www.google.com\r\nUser-Agent: okhttp-" + (2..9).random() +
                "\r\nAccept: */*\r\ncache-control: no-cache\r\n\r\n"
        var channel: SocketChannel? = null
        try {
            QosCounter.onRequest(httpTarget, 0L, 1)
            val allocate = ByteBuffer.allocate(250)
            allocate.clear()
            allocate.put(request.toByteArray(Charsets.UTF_8))
            allocate.flip()
            channel = SocketChannel.open()
            val buffer = withTimeout(timeout.toLong()) {
                // The address published by probeDns is used as the request target; the connection
                // itself goes to the local proxy.
                forwardHttp(HostPort(googleAddress.element, 80), allocate, localAddress, channel)
            }
            // Only the bytes of the first read, at most 250, are checked, and any text containing
            // 204 counts as success.
            val response = String(buffer.array(), buffer.position(), buffer.limit() - buffer.position(), Charsets.UTF_8)
            if (!response.contains("204")) {
                throw IllegalStateException("not a valid http 204 response -> $response")
            }
            QosCounter.onSuccess(httpTarget, 0L, 1)
        } catch (e: Exception) {
            QosCounter.onFailure(httpTarget, 0L, 1)
        } finally {
            channel?.let {
                SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-forwardHttp-finally") }
            }
        }
        // Padding here is measured from the caller's startTime rather than from this probe's own
        // start.
        delay(max(timeout - (System.currentTimeMillis() - startTime), 0L))
    }

    private suspend fun probeStatus(timeout: Int, status: Ref.FloatRef) {
        val start = System.currentTimeMillis()
        // Throws when the server has no host; this happens outside the try, so no counter is
        // updated.
        val host = server.host!!
        val request = "GET /status.json HTTP/1.1\r\nHost: " + host + "\r\nUser-Agent: okhttp-" +
            Random.nextLong(10L) + "\r\nAccept: */*\r\n\r\n"
        var channel: SocketChannel? = null
        try {
            val allocate = ByteBuffer.allocate(1024)
            allocate.put(request.toByteArray(Charsets.UTF_8))
            allocate.flip()
            QosCounter.onRequest(httpTarget, 0L, 1)
            channel = SocketChannel.open()
            val buffer = withTimeout(timeout.toLong()) {
                forwardHttp(HostPort(server.host!!, Integer.getInteger("deershield.interface_port", 800)), allocate, localAddress, channel)
            }
            val response = String(buffer.array(), buffer.position(), buffer.limit() - buffer.position(), Charsets.UTF_8)
            // Spaces are stripped so both compact and spaced JSON match; a body with neither
            // status 1 nor 0 counts as a failure and leaves status unchanged.
            if (response.replace(" ", "").contains("\"status\":1")) {
                status.element = 1.0f
            } else {
                if (!response.replace(" ", "").contains("\"status\":0")) {
                    throw IllegalStateException("not a valid status json -> $response")
                }
                status.element = 0.0f
            }
            QosCounter.onSuccess(httpTarget, 0L, 1)
        } catch (e: Exception) {
            QosCounter.onFailure(httpTarget, 0L, 1)
        } finally {
            channel?.let {
                SystemUtils.run { it.closeQuietly(LocalProxyQosServer::class.java.simpleName + "-forwardHttp-finally") }
            }
        }
        delay(max(timeout - (System.currentTimeMillis() - start), 0L))
    }

    /**
     * Sends one datagram and reads the reply into the same buffer with a single read once the
     * selector reports the channel readable.
     */
    private suspend fun forwardDnsQuery(packet: ByteBuffer, proxy: InetSocketAddress, channel: SelectableChannel): ByteBuffer {
        val datagram = channel as DatagramChannel
        datagram.configureBlocking(false)
        datagram.connect(proxy)
        packet.flip()
        datagram.write(packet)
        packet.clear()
        selector.select(datagram, SelectionKey.OP_READ)
        datagram.read(packet)
        packet.flip()
        return packet
    }

    /**
     * Writes the whole request, then reuses the request buffer for the reply, so the reply is
     * limited to the buffer's capacity and to what one read returns.
     */
    private suspend fun forwardHttp(
        target: HostPort,
        request: ByteBuffer,
        proxy: InetSocketAddress,
        channel: SelectableChannel,
    ): ByteBuffer {
        val socket = channel as SocketChannel
        socket.configureBlocking(false)
        // A nonblocking connect usually returns false, so the selector waits for OP_CONNECT before
        // finishConnect completes it.
        if (!socket.connect(proxy)) {
            selector.select(socket, SelectionKey.OP_CONNECT)
            socket.finishConnect()
        }
        // Nonblocking writes may send only part of the buffer, so the loop repeats until it is
        // empty.
        while (request.hasRemaining()) {
            socket.write(request)
        }
        request.clear()
        selector.select(socket, SelectionKey.OP_READ)
        socket.read(request)
        request.flip()
        return request
    }

    /**
     * Holds one external process; drainErrors and stopProcess need process to be set, and
     * stopProcess only returns once a value arrives on its channel.
     */
    private class Guard(private val name: String, private val command: List<String>) {

        private var process: Process? = null

        private val startMessage get() = "start process: ${command.joinToString(" ") { it }}"

        private val stopMessage get() = "stop process: $name "

        // Reads the error output of the running process and discards each line.
        private val drainErrors = { drain(process!!.errorStream) { } }

        private fun drain(stream: InputStream, onLine: (String) -> Unit) {
            stream.bufferedReader().forEachLine(onLine)
        }

        // Asks the process to terminate, escalating until the exit is reported on the channel.
        private suspend fun stopProcess(exited: Channel<Unit>) {
            val sdk = Build.VERSION.SDK_INT
            // On API 21 to 23, SIGTERM is sent directly to the process id read from the hidden
            // field, followed by a 500 ms wait for the exit.
            if (sdk in 21..23) {
                try {
                    Os.kill(pidField.get(process) as Int, OsConstants.SIGTERM)
                } catch (e: ErrnoException) {
                    // the process may already be gone
                    if (e.errno != OsConstants.ESRCH) {
                        // ESRCH means no such process and is tolerated; any other errno is
                        // rethrown.
                        throw e
                    }
                }
                if (withTimeoutOrNull(500L) { exited.receive() } != null) {
                    return
                }
            }
            // Reached on other versions or when no exit was seen in time; from API 26, a further
            // one-second wait precedes destroyForcibly.
            process?.destroy()
            if (sdk >= 26) {
                if (withTimeoutOrNull(1000L) { exited.receive() } != null) {
                    return
                }
                process?.destroyForcibly()
            }
            // After the last escalation, this waits with no time limit for the exit.
            exited.receive()
        }
    }

    companion object {
        // Hidden pid field of the platform process implementation, used to send SIGTERM.
        private val pidField: Field by lazy {
            // Looked up once, on first use; the lookup throws if the class or field is absent on
            // the running platform.
            val field = Class.forName("java.lang.ProcessManager\$ProcessImpl").getDeclaredField("pid")
            field.isAccessible = true
            field
        }
    }
}
