/*
 * After a three-second delay, publishes the store's pending count, if any, to countLiveData and
 * logs it, then clears pendingType.
 */
package app.network

import kotlinx.coroutines.delay

internal class NetworkTypeCoroutine(private val outer: ConfigStore) {
    suspend fun run() {
        delay(3000)
        val pt = outer.pendingCount
        if (pt != null) {
            outer.countLiveData.value = pt
            ConfigStore.logger.log(ConfigStore.logTag) { "network type=" + outer.pendingCount }
        }
        outer.pendingType = null
    }
}
