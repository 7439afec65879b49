package app.connection

import android.content.Context
import app.connection.service.PingApi
import com.google.gson.reflect.TypeToken
import app.connection.storage.AppMemory
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionUtil
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.control.PingListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Finds the server to connect to: the server list from the SDK API or the interface server (else
 * the cached, else the embedded one), the cities the connection config allows, and of those the
 * fastest by QoS; null when no city is allowed.
 */
class ConnectionRepository {
    /** The connecting listener (permission, per-server failures). */
    @JvmField
    var serverClient: PingListener? = null

    fun fetchServerAsync(context: Context): Deferred<Pair<ProxyConfig?, CityWithOneServerVo>?> =
        GlobalScope.async(Dispatchers.IO) {
            val servers = ConnectionUtil.apiGetAllServers(Injection.get(PingApi::class.java), VpnRepository.INSTANCE)
                ?.also { ServerCache.INSTANCE.allServers = it }
                ?: ServerCache.INSTANCE.allServers
                ?: embeddedServers()
            val config = ServerCache.INSTANCE.shouldReconnect
            val cities = ConnectionUtil.getCityList(servers, config.isPremium).orEmpty().filter {
                when (config.connectStrategy) {
                    3 -> it.cityId == config.cityId
                    4 -> it.abbreviation.equals(config.nationCode, true)
                    else -> true
                }
            }.ifEmpty { return@async null }
            val listener = serverClient ?: VpnRepository.INSTANCE.callback ?: return@async null
            val best = ConnectionUtil.getFreeFastestCityServer2(config, listener, cities, config.cityId, emptyList())
                ?: return@async null
            Pair(best.first, best.second)
        }

    /** The server list that ships with the app (AppMemory.serverKey), decoded. */
    private suspend fun embeddedServers(): AllServers2? {
        val memory = AppMemory.getInstance()
        val json = Coder.decodeAsync(memory.context, memory.serverKey, null).await() ?: return null
        return ServerCache.INSTANCE.gson().fromJson(json, object : TypeToken<AllServers2>() {}.type)
    }

    companion object {
        @JvmField
        val instance = ConnectionRepository()
    }
}
