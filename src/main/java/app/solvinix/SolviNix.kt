/*
 * Every 30 seconds it sends one A query per domain of DnsServerTable over UDP to the local DNS
 * forwarder, each with a 3-second limit, and then asks the system resolver for the first domain. A
 * missing or unparseable reply counts as a drop and a reply with a nonzero rcode counts as an
 * error. Only successful replies add to the answer time. The loop ends when running is cleared or
 * its job is cancelled, which RemoteFetchTag does.
 */
package app.solvinix

import app.config.ProxyEnv
import com.miderex.core.BaseVpnService
import com.miderex.core.proxy.ProxyConfig
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull
import org.xbill.DNS.Message

/**
 * The DNS guard: every interval it sends a round of queries to the local DNS forwarder and
 * reports (drop rate, error rate, mean answer time, whether the system resolver works) to
 * onQuality.
 */
class SolviNix(private val service: BaseVpnService, private val proxy: ProxyConfig) {
    val running = AtomicBoolean(true)
    var job: Job? = null

    suspend fun watch(onQuality: (Float, Float, Float, Boolean) -> Unit) {
        while (running.get()) {
            // The wait comes first, so the first report arrives 30 s after watch starts, and
            // running is checked again after the wait.
            delay(30_000)
            if (!running.get()) break
            var answered = 0
            var failed = 0
            var time = 0L
            val rounds = DnsServerTable.domains.size
            for (slot in 0 until rounds) {
                val start = System.currentTimeMillis()
                // runInterruptible lets the 3 s timeout interrupt a blocked read. Timeouts and
                // exceptions both give null, which counts as dropped.
                val reply = withTimeoutOrNull(3000) { runInterruptible(Dispatchers.IO) { runCatching { query(slot) }.getOrNull() } }
                when {
                    reply == null -> {}
                    reply.header.rcode == 0 -> { answered++; time += System.currentTimeMillis() - start }
                    else -> failed++
                }
            }
            val systemDnsOk = runCatching { InetAddress.getAllByName(DnsServerTable.domainAt(0)).isNotEmpty() }.getOrDefault(false)
            // Example with 5 domains: 3 answered in 40, 60 and 80 ms, 1 with an error rcode and 1
            // timed out give drop 0.2, error 0.2 and a mean of 60 ms. With no successful answer
            // the mean is -1.
            onQuality(
                (rounds - answered - failed) / rounds.toFloat(),
                failed / rounds.toFloat(),
                if (answered == 0) -1f else time / answered.toFloat(),
                systemDnsOk
            )
        }
    }

    private fun query(slot: Int): Message? = DatagramChannel.open().use { channel ->
        channel.connect(InetSocketAddress(ProxyEnv.config.localDnsAddress, ProxyEnv.config.localDnsPort))
        channel.write(ByteBuffer.wrap(DnsServerTable.queryAt(slot)))
        // One datagram of up to 512 bytes is read. A longer reply is cut to this size and may then
        // fail to parse, which the caller counts as a drop.
        val buffer = ByteBuffer.allocate(512)
        channel.read(buffer)
        buffer.flip()
        Message(buffer)
    }
}

/** Stops a guard's watch loop. */
class RemoteFetchTag(private val solviNix: SolviNix) : suspend (CoroutineScope) -> Unit {
    /**
     * Clearing running first stops the loop from starting another round, and cancelAndJoin returns
     * only once the watch job has ended.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        solviNix.running.set(false)
        solviNix.job?.cancelAndJoin()
    }
}
