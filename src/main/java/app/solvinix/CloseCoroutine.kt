/*
 * Function object that cancels the worker's job and suspends until that job has finished.
 */
package app.solvinix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

class CloseCoroutine(
    private val worker: ProtectWorker
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Debug log messages are prepared but not emitted.
        @Suppress("UNUSED_VARIABLE")
        val startMessage = StartLogLambda
        // A null job skips cancellation, so the call returns at once.
        worker.job?.cancelAndJoin()
        @Suppress("UNUSED_VARIABLE")
        val joinMessage = JoinLogLambda
    }
}
