/*
 * Shuts down a ProtectWorker when used as a suspend function over a coroutine scope: it logs,
 * waits for the worker's job to complete, then logs again.
 */
package app.solvinix

import kotlinx.coroutines.CoroutineScope

class ProtectWorkerCloseJob(private val worker: ProtectWorker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = worker.execute()

    private object StartJoinMessage : Function0<String> {
        override fun invoke() : String = "start protect worker job.join() return thread=${Thread.currentThread().id}"
    }

    private object EndJoinMessage : Function0<String> {
        override fun invoke() : String = "protect worker job.join() return"
    }

    suspend fun ProtectWorker.execute() {
        logD(TAG, StartJoinMessage)
        // A null job means there is nothing to wait for, so both messages are logged back to back.
        job?.join()
        logD(TAG, EndJoinMessage)
    }
}
