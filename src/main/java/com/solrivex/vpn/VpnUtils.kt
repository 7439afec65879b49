/*
 * Wraps the VPN SDK and the injected VpnModel. It converts between the SDK's Server and the app's
 * ServerData, fetches server lists, measures servers and requests the system VPN permission.
 * pingServers stores each result in pingCache keyed by ServerData.priority, and buildVpnItem later
 * reads that cache to set a ConnectData's priority, so those values exist only after a ping run.
 * The VpnModel is resolved lazily on first use.
 */
package com.solrivex.vpn

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.VpnService
import androidx.fragment.app.Fragment
import com.miderex.sdk.control.VpnManager as g_2
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import com.solrivex.vpn.connect.ConnectData
import com.solrivex.vpn.connect.ConnectState
import com.solrivex.vpn.connect.ServerData
import com.solrivex.vpn.connect.VpnModel
import com.solrivex.vpn.di.EntryPointProvider

object VpnUtils {

    /**
     * Resolved once, on first access, from the entry point. Synchronized lazy means concurrent
     * first calls share one instance.
     */
    private val vpnModel: VpnModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED, VpnManagerProvider)

    /**
     * 3 * 60_000 = 180000 ms between full pings.
     */
    private var pingIntervalMs = 3 * 60_000// 3 分钟检查一次
    /**
     * Starts at 0, so the first check after process start is always due.
     */
    private var lastCheckTime: Long = 0

    private const val REQUEST_VPN_PERMISSION_CODE = 0x1111

    /**
     * Maps ServerData.priority to the last measured result. Entries are only added or overwritten
     * and are never removed.
     */
    val pingCache = hashMapOf<Int, Int>()

    /**
     * Returns true at most once per interval and records that moment, so each call that returns
     * true uses up the due slot. Example: a call 180000 ms after the last recorded time returns
     * true, while one at 179999 ms returns false.
     */
    private fun isPingDue(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCheckTime >= pingIntervalMs) {
            lastCheckTime = currentTime
            return true
        }
        return false
    }

    private fun toServer(serverData: ServerData): Server {
        return Server(
            serverData.port,
            serverData.token,
            serverData.region,
            serverData.host,
            serverData.enabled,
            serverData.priority,
            serverData.address,
            serverData.country
        )
    }

    /**
     * Copies each Server field into a ServerData field. The priority comes from serverId and is
     * the key used by pingCache.
     */
    fun toServerItem(server: Server): ServerData {
        return ServerData().apply {
            host = server.abbreviation
            port = server.cityId
            token = server.cityName
            enabled = server.isPremium
            region = server.nation
            country = server.rating
            priority = server.serverId
            address = server.config
        }
    }

    fun toVpnData(server: Server): ServerData = toServerItem(server)

    fun buildVpnItem(vpnData: ServerData): ConnectData {
        val item = ConnectData(vpnData)
        // Servers that were never measured get 0.
        val priority = pingCache[vpnData.priority] ?: 0
        item.priority = priority
        return item
    }

    private object VpnManagerProvider: () -> VpnModel {
        override fun invoke(): VpnModel {
            return EntryPointProvider.getEntryPoint().vpnConnect
        }
    }

    fun getVpnManager() = vpnModel

    /**
     * A null response from apiGetServers yields an empty map rather than an error.
     */
    suspend fun fetchServerData(): Map<Int, List<ServerData>> {
        val serversList: ServersList? = g_2.apiGetServers()
        // 只放入非空的服务器列表：0 为普通，1 为高级
        return buildMap<Int, List<ServerData>> {
            serversList?.normalServers?.let { servers -> put(0, servers.map { toServerItem(it) }) }
            serversList?.premiumServers?.let { servers -> put(1, servers.map { toServerItem(it) }) }
        }
    }

    /**
     * VpnService.prepare returns null when permission is already granted and an Intent otherwise.
     * A null result reports true at once. An Intent is handed to onIntent, and no result is
     * reported here. If prepare throws twice, or onIntent throws ActivityNotFoundException, the
     * method reports false.
     */
    private fun requestVpnPrepare(
        application: Application,
        onResult: (Boolean) -> Unit,
        onIntent: (Intent) -> Unit,
    ) {
        var prepareFailed = false
        // prepare 失败时重试一次
        val intent: Intent? = try {
            VpnService.prepare(application)
        } catch (e: Exception) {
            try {
                VpnService.prepare(application)
            } catch (e: Exception) {
                prepareFailed = true
                null
            }
        }
        if (!prepareFailed) {
            if (intent == null) {
                onResult(true)
                return
            }
            try {
                onIntent.invoke(intent)
                return
            } catch (e: ActivityNotFoundException) {
            }
        }
        onResult(false)
    }

    fun getVpnInfo(): ConnectData = vpnModel.currentVpnData()

    fun getConnectionInfo(): ConnectState = vpnModel.connectionStatus().connectState()

    fun isConnected(): Boolean {
        // Connected only when the status code equals 5.
        return vpnModel.connectionStatus().stateCode() == 5
    }

    /**
     * When the interval has elapsed, every server is pinged; otherwise checkServerConnection is
     * used. Servers sharing a priority keep the last one's result. The map is then merged into
     * pingCache.
     */
    suspend fun pingServers(serverList: List<ServerData>): Map<Int, Int> {
        val priorityMap = buildMap<Int, Int> {
            if (!isPingDue()) {
                serverList.forEach {
                    val priority = it.priority
                    val toServer = toServer(it)
                    put(priority, g_2.checkServerConnection(toServer))
                }
            } else {
                serverList.forEach {
                    val priority = it.priority
                    val toServer = toServer(it)
                    put(priority, g_2.ping(toServer))
                }
            }
        }
        pingCache.putAll(priorityMap)
        return priorityMap
    }

    /**
     * If the fragment has no activity, callbacks is never called. When an Intent is launched, the
     * outcome comes back through the fragment's onActivityResult with REQUEST_VPN_PERMISSION_CODE.
     */
    fun requestVpnPermission(fragment: Fragment, callbacks: (Boolean) -> Unit) {
        fragment.activity?.application?.let {
            requestVpnPrepare(
                it,
                callbacks,
                {
                    fragment.startActivityForResult(it, REQUEST_VPN_PERMISSION_CODE)
                }
            )
        }
    }

}
