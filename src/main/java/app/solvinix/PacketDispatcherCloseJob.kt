/*
 * Stops a PacketDispatcher when used as a suspend function over a coroutine scope. It logs, then
 * keeps sending the stop signal until sending ends or the sink stops tracking the library key.
 * Finally it waits for the dispatcher's job to finish.
 */
package app.solvinix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PacketDispatcherCloseJob(private val dispatcher: PacketDispatcher) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dispatcher.execute()

    private object StartJoinMessage : Function0<String> {
        override fun invoke() : String = "start packet dispatching job.join() return thread=${Thread.currentThread().id}"
    }

    private object EndJoinMessage : Function0<String> {
        override fun invoke() : String = "end packet dispatching job.join() return"
    }

    // Polls every 100 ms while sending is active; once "libbcde.so" is no longer tracked,
    // marks the dispatcher as stopped and sends the stop signal.
    private suspend fun PacketDispatcher.sendStopSignalUntilTerminate() {
        var red = false
        while (sendingTag.get() && !red) {
            // A null sink or a null processes map counts as not tracked, so the stop path is taken
            // on the first pass.
            if (sink?.processes?.containsKey("libbcde.so") != true) {
                red = true
            }
            if (red) {
                // Once red is set, the loop still waits one more delay and then exits.
                running.set(false)
                sendStopSignal()
            }
            delay(100)
        }
    }

    suspend fun PacketDispatcher.execute() {
        logD(tag, StartJoinMessage)
        sendStopSignalUntilTerminate()
        // A null job skips the wait, and the end message is logged at once.
        job?.join()
        logD(tag, EndJoinMessage)
    }
}
