/*
 * Binds the VPN service for the app context once and reports whether the repository's listener was
 * registered on the resulting client. The bind callbacks each post one Boolean into a one-slot
 * channel, and the first value received becomes the result. The current status code is then read
 * and mirrored into the connecting and disconnecting flags plus a broadcast action. isInitializing
 * stays true throughout, and callers that already find a client poll it until it clears.
 */
package app.connection

import app.connection.storage.AppMemory
import com.miderex.sdk.VpnRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class BindVpnCoroutine(private val repository: VpnRepository) {

    suspend operator fun invoke(): Boolean {
        val context = AppMemory.getInstance().getContext()
        var initSuccess = true

        // A client counts as bound when the first element stored for this context is non-null;
        // repeating the check inside the lock stops a caller that waited on the monitor from
        // binding a second time.
        if (repository.clients[context]?.first == null) {
            synchronized(VpnRepository::class.java) {
                if (repository.clients[context]?.first == null) {
                    repository.isInitializing.set(true)
                    val startLog = {"stat bind vpn service"}
                    // Capacity 1 lets a callback's trySend succeed before anyone is receiving, and
                    // only the first value is ever received below.
                    val channel = Channel<Boolean>(1)
                    repository.bindVpnService(
                        context, { client ->
                            try {
                                client.registerCallback(repository.serviceListener)
                                channel.trySend(true)
                            } catch (e: Exception) {
                                // retry once before reporting failure
                                try {
                                    client.registerCallback(repository.serviceListener)
                                    channel.trySend(true)
                                } catch (retryError: Exception) {
                                    channel.trySend(false)
                                }
                            }
                        }, {
                            // This callback clears the connecting, disconnecting and loading flags and
                            // broadcasts the stop action.
                            channel.trySend(false)
                            repository.connecting.getAndSet(false)
                            repository.disconnecting.getAndSet(false)
                            repository.loading.getAndSet(false)
                            AppMemory.getInstance().getContext()
                            repository.notifyAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                        }, {
                            // This failure path reports false without touching any flags.
                            channel.trySend(false)
                        })

                    // block until the bind callbacks report a result, then sync the current status
                    runBlocking {
                        initSuccess = channel.receive()
                        AppMemory.getInstance().getContext()
                        val statusCode = repository.getVpnStatusCode()

                        if (statusCode != null) {
                            SyncVpnStatusMessage(statusCode)
                            // For example, code 2 sets disconnecting true and connecting false and
                            // broadcasts the success action; codes outside 0, 1, 2 and 4 change
                            // nothing beyond the sync message.
                            when (statusCode) {
                                0, 4 -> {
                                    repository.disconnecting.set(false)
                                    repository.connecting.set(false)
                                    repository.notifyAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                                }

                                1 -> {
                                    repository.connecting.set(true)
                                    repository.notifyAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
                                }

                                2 -> {
                                    repository.disconnecting.set(true)
                                    repository.connecting.set(false)
                                    repository.notifyAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                                }
                            }
                        }
                    }
                    // The flag is cleared only after the status sync, so callers polling in the
                    // else branch resume with the flags already updated.
                    repository.isInitializing.set(false)
                    val endLog = {"end bind vpn service"}
                }
            }
        } else {
            // Once the flag drops, this path returns true whatever the other bind produced.
            while (repository.isInitializing.get()) {
                delay(200L)
            }
        }
        return initSuccess
    }
}
