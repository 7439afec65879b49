/*
 * After a three-second delay, publishes the store's pending value, if any, to liveData and clears
 * pendingJob.
 */
package app.network

import kotlinx.coroutines.delay

internal class DelayedValueCoroutine(private val outer: ConfigStore) {
    suspend fun run() {
        delay(3000)
        val pv = outer.pendingValue
        if (pv != null) {
            outer.liveData.value = pv
        }
        outer.pendingJob = null
    }
}
