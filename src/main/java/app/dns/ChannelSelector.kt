package app.dns

import java.nio.channels.ClosedChannelException
import java.nio.channels.SelectableChannel
import java.nio.channels.Selector
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One java.nio Selector shared by many coroutines: a coroutine suspends in select() until its
 * channel is ready for the given operations. The selector runs on its own thread; registrations
 * are handed to that thread, which is woken for them.
 */
class ChannelSelector(private val dispatcher: CoroutineDispatcher) {
    private val selector: Selector = Selector.open()
    private val pending = ConcurrentLinkedQueue<() -> Unit>()
    @Volatile
    private var running = true
    private val loop = thread(isDaemon = true, name = "ChannelSelector") {
        while (running) {
            try {
                selector.select()
            } catch (e: Exception) {
                break
            }
            while (true) (pending.poll() ?: break).invoke()
            val keys = selector.selectedKeys()
            for (key in keys) {
                @Suppress("UNCHECKED_CAST")
                val cont = key.attachment() as? CancellableContinuation<Unit>
                key.attach(null)
                if (key.isValid) key.interestOps(0)
                if (cont?.isActive == true) cont.resume(Unit)
            }
            keys.clear()
        }
        synchronized(pending) {
            running = false
            while (true) (pending.poll() ?: break).invoke()
        }
        // wake every coroutine still waiting, so none hangs on a stopped selector, and close its channel
        for (key in selector.keys()) {
            runCatching { key.channel().close() }
            @Suppress("UNCHECKED_CAST")
            (key.attachment() as? CancellableContinuation<Unit>)?.takeIf { it.isActive }
                ?.resumeWithException(ClosedChannelException())
        }
        selector.close()
    }

    /** Suspends until the channel is ready for ops. */
    suspend fun select(channel: SelectableChannel, ops: Int) {
        if (!running) throw ClosedChannelException()
        suspendCancellableCoroutine<Unit> { cont ->
            synchronized(pending) {
                if (!running) cont.resumeWithException(ClosedChannelException())
                else pending.add {
                    try {
                        channel.register(selector, ops, cont)
                    } catch (e: Exception) {
                        if (cont.isActive) cont.resumeWithException(e)
                    }
                }
            }
            cont.invokeOnCancellation {
                pending.add { channel.keyFor(selector)?.takeIf { it.isValid }?.run { attach(null); interestOps(0) } }
                selector.wakeup()
            }
            selector.wakeup()
        }
    }

    suspend fun awaitOps(channel: SelectableChannel, ops: Int) = select(channel, ops)

    /** Calls block each time the channel is ready, until the channel closes or the selector stops. */
    suspend fun listen(channel: SelectableChannel, ops: Int, block: () -> Unit) {
        while (running && channel.isOpen) {
            try {
                select(channel, ops)
            } catch (e: ClosedChannelException) {
                break
            }
            block()
        }
    }

    /** Stops the selector thread; the job ends once it has closed the selector. */
    fun stop(dispatcher: CoroutineDispatcher = this.dispatcher): Job = GlobalScope.launch(dispatcher) {
        running = false
        selector.wakeup()
        loop.join()
    }
}
