package com.miderex.sdk

import android.content.Context
import app.connection.ConnectionRepository
import app.connection.ServerCache
import app.analysis.BuryingPoint
import app.analysis.ConfigTimeStampAction
import app.analysis.ConnectCountAction
import app.vpn.connection.analysis.ConnectFailAction
import app.vpn.connection.analysis.ConnectedAction
import app.net.logging.ConnectionCallback
import app.analysis.EstablishFailAction
import app.analysis.FetchServersFailAction
import app.analysis.StartAction
import app.analysis.SuccessAction
import app.connection.storage.AppMemory as PreferenceStore
import com.miderex.sdk.control.ConsoleLogger
import com.miderex.sdk.control.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VpnRepository {

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()

            // Only one start runs at a time, and a call made while the flag is set returns at
            // once. In this method the flag is cleared only after a successful start.
            if (!stopping.compareAndSet(false, true)) {
                ConsoleLogger.log("vpn connecting, abort connect vpn, wait for reponse")
                return@withContext
            }

            BuryingPoint.launch { StartAction() }
            val connectCount = ServerCache.INSTANCE.getConnectCount()
            BuryingPoint.launch { ConnectCountAction(connectCount) }
            val configTime = ServerCache.INSTANCE.getAllServers()?.time ?: 0L
            BuryingPoint.launch { ConfigTimeStampAction(configTime) }
            BuryingPoint.launch { EstablishFailAction() }

            broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")

            val clientResponse = getActiveClient().await()
            if (!clientResponse) {
                stopVpnServiceInternal(context, 10)
                return@withContext
            }

            val prepared = isVpnPrepared(context)
            if (!prepared) {
                // Ask the listener for the VPN permission and wait for its answer
                val listener = callback
                if (listener != null) {
                    // Drops any stale answer left in the channel before the listener is asked, so
                    // the receive below waits for a fresh reply.
                    permissionChannel.poll()
                    listener.onRequestPermission(permissionChannel)
                }
                permissionChannel.poll()
                // With no listener set, this suspends until some other code sends an answer into
                // the channel.
                val granted = permissionChannel.receive()
                if (!granted) {
                    stopVpnServiceInternal(context, 11)
                    return@withContext
                }
            }

            replaceOtherVpn(context)
            // NonCancellable keeps this wait going even if the caller is cancelled, so the reply
            // is still taken from the channel.
            val replaceResult = withContext(NonCancellable) {
                replaceResultChannel.receive()
            }
            if (!replaceResult) {
                broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                stopVpnServiceInternal(context, 8)
                return@withContext
            }

            broadcastMessage("com.miderex.vpnsdk.ACTION_FETCH_SERVERS")
            val server = ConnectionRepository.instance.fetchServerAsync(serviceContext).await()
            // Fails when there is no result or no proxy entry. The proxy entry is what gets passed
            // on to the service.
            if (server == null || server.first == null) {
                BuryingPoint.launch { FetchServersFailAction() }
                broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                stopVpnServiceInternal(context, 5)
                return@withContext
            }

            currentServer = server.second
            broadcastMessage("com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE")
            BuryingPoint.flush(500)
            GlobalScope.launch {
                ServerCache.INSTANCE.saveLastServer(server.second)
            }

            // Mode 2 uses the allowed-apps list. Any other mode uses the disallowed list, which is
            // why the flag is passed below as !allowMode.
            val allowMode = VpnManager.getProxyMode() == 2
            // Lazily creates the shared preference store
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    // The second check inside the lock stops two threads from each creating a
                    // store.
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            val appPreferences = PreferenceStore.instance!!
            val apps = if (allowMode) {
                appPreferences.getAllowedApps()
            } else {
                appPreferences.getDisallowedApps()
            }
            val selectedApps = apps?.toMutableList()

            changeVpnProxySetting(context, selectedApps, !allowMode, true)

            // The pending callback runs before its config is used. The config stays null when
            // nothing is pending.
            val pending = ConnectionCallback.instance.get()
            val config = if (pending != null) {
                pending.callback.invoke()
                pending.config
            } else {
                null
            }
            val proxies = arrayListOf(server.first).toList()

            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            val notificationPreferences = PreferenceStore.instance!!
            // A missing key reads as 0. Only 1 hides the notification, and every other value shows
            // it.
            val showNotification = when (notificationPreferences.getPreferences().getInt("enableNotification", 0)) {
                0 -> true
                1 -> false
                else -> true
            }
            // The service starts on serviceContext without being awaited. Its outcome comes back
            // through startVpnServiceResultChannel.
            GlobalScope.launch(serviceContext) {
                startVpnService(config, proxies, showNotification)
            }

            val startVpnServiceResult = withContext(NonCancellable) {
                startVpnServiceResultChannel.receive()
            }
            if (startVpnServiceResult) {
                BuryingPoint.launch { SuccessAction() }
                BuryingPoint.launch { ConnectedAction() }

                // For example, a stored count of 4 becomes 5. It is written only when it differs
                // from the cached value.
                val newConnectCount = ServerCache.INSTANCE.getConnectCount() + 1
                if (ServerCache.connectCount != newConnectCount) {
                    ServerCache.connectCount = newConnectCount
                    if (PreferenceStore.instance == null) {
                        synchronized(PreferenceStore::class.java) {
                            if (PreferenceStore.instance == null) {
                                PreferenceStore.instance = PreferenceStore()
                            }
                        }
                    }
                    val countPreferences = PreferenceStore.instance!!
                    countPreferences.getPreferences().edit()?.putInt("ConnectCount", newConnectCount)?.apply()
                }

                stopping.set(false)
                starting.set(true)
                broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS")
                broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                callback?.onStart()
                // Runs on the main thread and is not awaited, so this method returns before it
                // finishes.
                GlobalScope.launch(Dispatchers.Main) {
                    onVpnConnected(context, server)
                }
                return@withContext
            }

            BuryingPoint.launch { ConnectFailAction() }
            broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 3)
        }
    }

    suspend fun stopVpnServiceFromAnyWhere(context: Context, type: Int) {
        withContext(Dispatchers.IO) {
            // Only one stop runs at a time. In this method the flag is reset only after a stop
            // with the given type completes.
            if (!restarting.compareAndSet(false, true)) {
                return@withContext
            }

            broadcastMessage("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")

            val clientResponse = getActiveClient().await()
            if (!clientResponse) {
                stopVpnServiceInternal(context, 10)
                return@withContext
            }
            stopVpnServiceInternal(context, type)
            restarting.set(false)
            starting.set(false)
        }
    }
}
