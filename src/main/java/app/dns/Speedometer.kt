/*
 * Tallies the forwarder's queries: begin records a start time, and succeed or fail pairs the
 * oldest unmatched start with an end time and adds the difference to the total that summary
 * prints.
 */
package app.dns

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicLong

/** Counts the forwarder's requests, successes and failures with their total time. */
class Speedometer {
    private val requests = AtomicLong()
    private val successes = AtomicLong()
    private val failures = AtomicLong()
    private val started = AtomicLong()
    /**
     * Start times not yet ended, oldest first; ends are matched to them in arrival order, not per
     * query.
     */
    private val pending = ConcurrentLinkedQueue<Long>()
    private val totalTime = AtomicLong()

    /** A negative time stands for "now". */
    fun begin(time: Long) {
        requests.incrementAndGet()
        started.set(if (time < 0) System.currentTimeMillis() else time)
        pending.offer(started.get())
    }

    fun succeed(time: Long) {
        successes.incrementAndGet()
        // Example: begin(100), begin(150), succeed(300) adds 200; with no pending start, the
        // latest start is used instead.
        totalTime.addAndGet((if (time < 0) System.currentTimeMillis() else time) - (pending.poll() ?: started.get()))
    }

    fun fail(time: Long) {
        failures.incrementAndGet()
        totalTime.addAndGet((if (time < 0) System.currentTimeMillis() else time) - (pending.poll() ?: started.get()))
    }

    fun summary(): Any = "requests=${requests.get()} success=${successes.get()} fail=${failures.get()} time=${totalTime.get()}ms"
}
