/*
 * Shuts down a Dns2Socks5Client in a fixed order: cancel and await the client's job,
 * cancel the dispatcher, wait for the selector to stop, close the dispatcher's thread, then report cache status and log.
 */
package app.dns

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin

class ShutdownCoroutine  {
    suspend fun  CoroutineScope.shutdown(owner: Dns2Socks5Client) {
        owner.coroutineContext[Job]?.cancelAndJoin()
        owner.dispatcher.cancel()
        owner.selector.stop(owner.dispatcher).join()
        owner.dispatcher.close()
        owner.resultCache.cacheStatus()
        logI(JoinCompleteLog, timeout = { owner.timeout?.summary().toString() })
    }
    object JoinCompleteLog : () -> Any {
        override fun invoke(): Any = "dns2socks5client job.join() return" }
}
