package app.dns

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A counter key of the QoS probes: what was probed (e.g. "dns", "http") on which proxy. */
data class QosTarget(val name: String, val host: String?)

/** host:port as a probe's target. */
data class HostPort(val host: String, val port: Int)

/** The proxy a QoS probe measures. */
class ProxyServer(val country: String?, val host: String?)

/** Requests, successes and failures of the QoS probes per target. */
object QosCounter {
    class Counts {
        val requests = AtomicLong()
        val successes = AtomicLong()
        val failures = AtomicLong()
        val time = AtomicLong()
    }

    val counts = ConcurrentHashMap<QosTarget, Counts>()

    private fun of(target: QosTarget) = counts.getOrPut(target) { Counts() }

    fun onRequest(target: QosTarget, time: Long, count: Int) {
        of(target).requests.addAndGet(count.toLong())
    }

    fun onSuccess(target: QosTarget, time: Long, count: Int) {
        of(target).successes.addAndGet(count.toLong())
        of(target).time.addAndGet(time)
    }

    fun onFailure(target: QosTarget, time: Long, count: Int) {
        of(target).failures.addAndGet(count.toLong())
    }
}
