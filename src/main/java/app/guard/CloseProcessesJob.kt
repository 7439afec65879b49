package app.guard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

internal class CloseProcessesJob(
  private val pool: ProcessPool,
  private val scope: CoroutineScope
) {
  internal fun close() {
    // Entries are copied into a sorted list first, so the jobs are launched in key order and
    // clearing the map below doesn't disturb the loop.
    val sorted =
      pool.processes.entries.sortedBy { it.key }

    for (entry: MutableMap.MutableEntry<String, ProcessPool.Entry?> in sorted) {

      // log messages are built but never emitted
      val startMessage = { "start to close ${entry.value?.name}" }
      // cancel and await, even if the scope gets cancelled
      scope.launch(pool.context + NonCancellable) { entry.value?.job?.cancelAndJoin() }
      val endMessage = { "end to close ${entry.value?.name}" }
    }

    // This runs right after the launches and does not wait for the cancellations to finish.
    pool.processes.clear()
  }
}
