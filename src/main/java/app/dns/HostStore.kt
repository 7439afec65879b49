package app.dns

import app.config.ProxyEnv
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** State of the host rules learnt while connected: on while the protect worker runs. */
object HostStore {
    val enabled = AtomicBoolean(false)
    var job: Job? = null
    val context: CoroutineContext = Dispatchers.IO
}

/** After a disconnect: drops the host rules learnt while connected, unless a new connect began. */
class HostRefreshJob : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (HostStore.enabled.get()) return
        ProxyEnv.rules.clear()
        RouteTable.updateJob?.cancel()
        RouteTable.updateJob = null
        ProxyEnv.instance.refresh(true)
    }
}

/** Stops a DNS forwarder: its job, dispatcher and selector. */
class ClientStopJob(private val client: Dns2Socks5Client) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ShutdownCoroutine().run { scope.shutdown(client) }
    }
}
