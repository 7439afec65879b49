package com.miderex.sdk

import android.content.Context
import android.net.VpnService
import app.JsonProvider
import app.analysis.BuryingPoint
import app.analysis.DisconnectEndAction
import app.connection.storage.AppMemory as SdkPreferences
import com.miderex.core.VpnCallbackAdapter
import com.miderex.core.proxy.NetworkEvent
import com.miderex.core.proxy.ProxyConfig
import com.miderex.core.proxy.QosResult
import com.miderex.core.stats.ConnectTiming
import com.miderex.sdk.control.ResultListener
import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 1、Get something from sdk
 * 2、Set something to sdk
 * */
object VpnRepository {

    /**
     * vpn 状态回调
     * 注 App 要回调此监听 需要调用 registerVPNStatusListener()
     * */
    internal var statusListeners = mutableSetOf<ResultListener>()

    /**
     * register one listener for status callback, it will maintain a status call back list.
     * */
    fun registerVPNStatusListener(listener: ResultListener) {
        // A listener is kept once; registering it again does nothing.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    private val atLeastOneRunningStateListener = object : VpnCallbackAdapter() {

        // Every state in the 30..39 range is reported as 3.
        private fun normalizeState(state: Int): Int {
            // Integer division, so 30 and 39 both become 3, while 40 stays 40 and 29 stays 29.
            return if (state / 10 == 3) 3 else state
        }

        override fun onNetworkEvent(connectTiming: ConnectTiming?, networkEvent: NetworkEvent?, totalBytes: Long, runningState: Int) {
            //not used
        }

        override fun onRunningStateChange(state: Int) {
            // Flow updates and listener calls are moved onto the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                logDebug { "onRunningStateChange state=$state" }
                // Other states cause no flow emission here.
                when (state) {
                    0 -> {
                        restarting.set(false)
                        stoppingFlow.tryEmit(true)
                    }
                    2 -> {
                        startingFlow.tryEmit(true)
                        // The replay cache is cleared first so a new collector of pendingFlow gets
                        // only this emission, not an older value.
                        pendingFlow.resetReplayCache()
                        pendingFlow.tryEmit(true)
                    }
                    4 -> {
                        restarting.set(false)
                        startingFlow.tryEmit(false)
                    }
                    5 -> {
                        errorFlow.tryEmit(true)
                    }
                    6 -> {
                        restarting.set(false)
                        errorFlow.tryEmit(false)
                    }
                }
            }
        }

        override fun onMessage(message: String) {
            //not used
        }

        override fun onConnectionClosed(maskTiming: ConnectTiming?, effectiveProxy: ProxyConfig?, runningState: Int, totalBytes: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                BuryingPoint.instance.finishAction(DisconnectEndAction(maskTiming, runningState))
                // The nested launch runs in a later Main dispatch, so listeners see onMetrics only
                // after finishAction has been called.
                GlobalScope.launch(Dispatchers.Main) {
                    for (statusListener in statusListeners) {
                        statusListener.onMetrics(maskTiming?.startTime, maskTiming?.connectTime, maskTiming?.handshakeTime, maskTiming?.finishTime, effectiveProxy?.host, effectiveProxy?.port, effectiveProxy?.region, effectiveProxy?.priority, effectiveProxy?.premium, normalizeState(runningState), totalBytes)
                    }
                }
            }
            // This runs right away, before either launched coroutine runs.
            restarting.set(false)
        }

        override fun onTrafficUpdate(maskTiming: ConnectTiming?, proxyConfig: ProxyConfig?, totalBytes: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                for (statusListener in statusListeners) {
                    statusListener.onSummary(maskTiming?.startTime, maskTiming?.connectTime, proxyConfig?.host, proxyConfig?.port, proxyConfig?.region, proxyConfig?.priority, proxyConfig?.premium, totalBytes)
                }
            }
        }

        override fun onStatsUpdate(serverIP: String?, qos: List<QosResult>?) {
            super.onStatsUpdate(serverIP, qos)

            if (serverIP != null && qos != null && qos.isNotEmpty()) {
                logDebug { "on qos result ${if (pendingQos.find { it.first == serverIP } != null) "get" else "not found"}" }
                // Only the first pending entry whose first equals serverIP gets the results; if
                // none matches, they are dropped.
                pendingQos.find { it.first == serverIP }?.second?.tryEmit(qos)
            }
        }
    }

    /**
     * 在 VPN 没有停止或者连接成功时，执行一次新的连接
     * */
    suspend fun startVpnServiceFromAnyWhere(context: Context, global: Boolean, exempt: Boolean, level: Int): Boolean =
        withContext(Dispatchers.Main) {
            logDebug { "startVpnServiceFromAnyWhere start" }

            // A failure to replace another VPN is only logged; the start goes on.
            runCatching { VpnHelper.VPNSwitch.replaceOtherVpn(context) }
                .onFailure { logDebug { "replace other vpn fail" } }
                .onSuccess { logDebug { "replace other vpn success" } }

            VpnHelper.VPNStatusManager.registerVPNStatusListener(atLeastOneRunningStateListener)
            logDebug { "startVpnServiceFromAnyWhere vpn status listener registered" }

            logDebug { "VpnService.prepare(context) start receiving result" }
            // VpnService.prepare returns null only when this app already holds VPN consent;
            // otherwise it returns an Intent that is not launched here, so the call ends with
            // false.
            val prepared = VpnService.prepare(context) == null
            logDebug { "VpnService.prepare(context) result=$prepared" }
            if (!prepared) {
                return@withContext false
            }
            logDebug { "VpnService has prepared" }

            // Only the first available server pair is used; a null or empty list ends the call
            // with false.
            val serverPair = ConnectionHelper.getInstance().getAvailableProxyServers()?.asConfigPairs()?.firstOrNull()
                ?: return@withContext false
            logDebug { "fetch vpn servers success" }
            logDebug { "${serverPair.second.cityName}'s proxy server is=${serverPair.first}" }

            // Persist the chosen proxy and city so they can be restored later.
            GlobalScope.launch(Dispatchers.IO) {
                val proxyConfig = serverPair.first
                // Double-checked creation, so concurrent callers share one SdkPreferences
                // instance.
                if (SdkPreferences.instance == null) {
                    synchronized(SdkPreferences::class.java) {
                        if (SdkPreferences.instance == null) {
                            SdkPreferences.instance = SdkPreferences()
                        }
                    }
                }
                val preferences = SdkPreferences.instance!!
                // apply writes to disk in the background, while the second value below uses a
                // blocking commit on this IO thread.
                preferences.preferences.edit().putString("UserSelectProxy", JsonProvider.gson.toJson(proxyConfig)).apply()
                val cityWithOneServerVo = serverPair.second
                if (SdkPreferences.instance == null) {
                    synchronized(SdkPreferences::class.java) {
                        if (SdkPreferences.instance == null) {
                            SdkPreferences.instance = SdkPreferences()
                        }
                    }
                }
                val preferences2 = SdkPreferences.instance!!
                preferences2.preferences.edit().putString("UserSelectServer2", JsonProvider.gson.toJson(cityWithOneServerVo)).commit()
            }

            val started = VpnHelper.VPNSwitch.startVpnResultSuccess(global, exempt, level)
            if (!started) {
                logDebug { "start vpn service fail" }
                return@withContext false
            }
            logDebug { "start vpn service success" }
            logDebug { "start vpn result is success" }

            // Listeners hear of the selection only after a successful start.
            GlobalScope.launch(Dispatchers.Main) {
                for (statusListener in statusListeners) {
                    val vo = serverPair.second
                    statusListener.onServerSelected(
                        Server(
                            vo.cityId,
                            vo.cityName,
                            vo.nation,
                            vo.abbreviation,
                            vo.isPremium,
                            vo.serversList?.firstOrNull()?.serverId ?: -1,
                            vo.serversList?.firstOrNull()?.config,
                            vo.serversList?.firstOrNull()?.rating
                        )
                    )
                }
            }
            true
        }

}
