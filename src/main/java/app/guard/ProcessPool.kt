package app.guard

import android.content.Context
import app.guard.process.OutputStreamReader
import app.guard.process.ProcessExitWaiter
import app.guard.process.StdoutLineConsumer
import app.proxy.qos.ErrorStreamReader
import app.proxy.qos.StdoutLineConsumerTunnel
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the native executables as guarded processes: each one is restarted when it exits, and
 * onFail is called (and the process given up) when it exits within a second of its start.
 */
class ProcessPool(private val onFail: () -> Unit) : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    val context: CoroutineContext get() = coroutineContext

    /** Guarded processes by name ("libabcd.so", "libabcd.so2", "libbcde.so"). */
    @JvmField
    val processes: MutableMap<String, Entry?> = ConcurrentHashMap()
    @JvmField
    val entries: MutableMap<String, Entry?> = processes

    /** Starts (or replaces) the process under name; onRestart runs after each restart. */
    fun startProcess(name: String, cmd: List<String>, ctx: Context, onRestart: (() -> Unit)?) {
        val entry = Entry(name, cmd, onRestart)
        processes.put(name, entry)?.job?.cancel()
        entry.start()
    }

    /** Restarts the process under name, if the pool has it. */
    fun start(name: String) {
        processes[name]?.start()
    }

    inner class Entry(@JvmField val name: String, @JvmField val command: List<String>, private val onRestart: (() -> Unit)?) {
        var job: Job? = null

        fun start() {
            job?.cancel()
            job = launch { guard() }
        }

        private suspend fun guard() {
            var restarted = false
            while (isActive) {
                val startTime = System.currentTimeMillis()
                val process = try {
                    ProcessBuilder(command).start()
                } catch (e: Exception) {
                    processes.remove(name, this)
                    onFail()
                    return
                }
                val finisher = Channel<Int>(1)
                val reader = OutputStreamReader(this, process, finisher)
                val errors = ErrorStreamReader(this, process, finisher)
                launch { runCatching { process.inputStream.bufferedReader().forEachLine(StdoutLineConsumer(reader)) } }
                launch { runCatching { process.errorStream.bufferedReader().forEachLine(StdoutLineConsumerTunnel(errors)) } }
                launch { ProcessExitWaiter(reader)() }
                if (restarted) onRestart?.invoke()
                try {
                    finisher.receive()
                } catch (e: Exception) {
                    // cancelled: stop the process before leaving
                    withContext(NonCancellable) { stop(process, finisher) }
                    throw e
                }
                if (System.currentTimeMillis() - startTime < 1000) {
                    processes.remove(name, this)
                    onFail()
                    return
                }
                restarted = true
                delay(100)
            }
        }

        // terminate, then kill when it does not exit within a second
        private suspend fun stop(process: Process, exited: Channel<Int>) {
            process.destroy()
            if (withTimeoutOrNull(1000L) { exited.receive() } != null) return
            process.destroyForcibly()
            exited.receive()
        }
    }
}
