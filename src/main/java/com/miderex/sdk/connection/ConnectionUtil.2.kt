package com.miderex.sdk.connection

import android.content.Context
import android.text.TextUtils
import app.connection.ServerCache
import app.analysis.BuryingPoint
import app.analysis.ReportCityId
import app.analysis.ReportVpsId
import app.connection.storage.AppMemory
import app.vpn.core.data.CityMapHolder
import app.net.okhttp.DeviceInfo
import app.connection.service.PingApi
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.control.PingListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

object ConnectionUtil {
    private val serverComparator: Comparator<Triple<ProxyConfig, CityWithOneServerVo, ServersList.Server>> =
        ServerRatingComparator

    suspend fun getInterfaceServer(): ProxyConfig? {
        val pServers: AllServers2 = ServerCache.INSTANCE.getAllServers() ?: run {
            // lazily creates the shared AppMemory instance
            if (AppMemory.instance == null) {
                // The second check inside the lock keeps racing threads from creating two
                // instances.
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val key = AppMemory.instance!!.serverKey
            // Decoding and parsing run non-cancellable, so a cancelled caller cannot interrupt
            // them halfway.
            val json = withContext(NonCancellable) {
                Coder.decodeAsync(AppMemory.instance!!.context, key, null).await()
            }
            withContext(NonCancellable) {
                ServerCache.INSTANCE.gson().fromJson(json, AllServers2::class.java)
            }
        }

        val map = CityMapHolder.getMap()
        if (DeviceInfo.networkOperator == null) {
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            // A null telephony manager leaves the operator null, so the fallback below applies.
            DeviceInfo.networkOperator = AppMemory.instance!!.telephonyManager?.networkOperator
        }
        if (DeviceInfo.networkOperator == null) {
            DeviceInfo.networkOperator = "100000" //连服务器国际默认
        }
        val networkOperator = DeviceInfo.networkOperator ?: "100000"
        val simCountryCode: String? =
            if (networkOperator != "100000" && !TextUtils.isEmpty(networkOperator)) {
                // getNetworkOperator returns the mobile country code followed by the network code,
                // so the first three characters are the country code.
                networkOperator.substring(0, 3)
            } else {
                null
            }
        val mappedCities = map[simCountryCode]
        var cityList: List<Int> = if (!mappedCities.isNullOrEmpty()) mappedCities else emptyList()
        // With no mapping for the country code, the first United States city becomes the only
        // preferred city.
        if (cityList.isEmpty()) {
            val usServer = pServers.normalServers?.firstOrNull { "United States" == it.nation }
            usServer?.cityId?.let {
                cityList = arrayListOf(it)
            }
        }

        // 第一次用城市过滤
        val cityWithOneServerVo: CityWithOneServerVo? =
            pServers.normalServers?.filter { cityList.contains(it.cityId) }?.orNull()?.random()
                ?: pServers.normalServers?.orNull()?.random()
                ?: pServers.premiumServers?.orNull()?.random()

        // Only the first server listed for the chosen city is used.
        val first: ServersList.Server? = cityWithOneServerVo?.getServersList()?.getOrNull(0)
        val serverString = first?.getConfig()?.trim()

        if (AppMemory.instance == null) {
            synchronized(AppMemory::class.java) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = AppMemory()
                }
            }
        }
        val serverConfig = Coder.decodeAsync(AppMemory.instance!!.context, serverString, null).await()

        // Gson returns null for null input, and a parse error also ends in null.
        try {
            val proxyConfig: ProxyConfig? = ServerCache.INSTANCE.gson().fromJson(
                serverConfig,
                ProxyConfig::class.java
            )
            return proxyConfig
        } catch (e2: Exception) {
            // an unparsable config yields no server
        }

        return null
    }

    fun getCityList(allServers: AllServers2?, isPremium: Boolean) : List<CityWithOneServerVo>? {
        return if(isPremium) allServers?.premiumServers else allServers?.normalServers
    }

    suspend fun getFreeFastestCityServer2(
        serverControl: ConnectionConfig,
        pingListener: PingListener,
        premiumServers: List<CityWithOneServerVo>,
        maxPing: Int?,
        normalServers: List<CityWithOneServerVo>
    ): Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>? {
        val allResults = ArrayList<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?>()

        val premiumServer: List<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?> = premiumServers.map {
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            // Each fetch is awaited before the next one starts, so the cities are fetched one
            // after another.
            fetchServerAsync(AppMemory.instance!!.context, it).await()
        }

        val n3: List<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?> = normalServers.map {
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val r = fetchServerAsync(AppMemory.instance!!.context, it).await()
            if(r!=null) {
                // The flag marks normal-tier configs so they can still be told apart once they are
                // mixed with premium ones.
                r.first?.isNormal = true
            }
            r
        }

        val startTime = System.currentTimeMillis()
        allResults.addAll(premiumServer)
        // allResults holds only the premium triples, while proxies takes configs from both tiers
        // and drops failed fetches.
        val proxies = allResults.plus(n3).mapNotNull { it?.first }

        val k = withContext(Dispatchers.Default) {
            FastestProxySelectCoroutine(
                proxies,
                allResults,
                maxPing,
                serverControl,
                pingListener
            )
        }

        // City and server ids are reported only when a config was obtained.
        if (k != null && k.first != null) {
            ReportCityId(k.second.cityId)
            ReportVpsId(k.third.serverId)
        }
        return k
    }

    /**
     * Runs in GlobalScope, so the fetch is not tied to the caller's scope.
     */
    private fun fetchServerAsync(context: Context, serverBean: CityWithOneServerVo): Deferred<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?> {
        return GlobalScope.async(Dispatchers.Default) {
            GetSingleProxyCoroutine(serverBean, context).await()
        }
    }

    suspend fun apiGetAllServers(vpnApi: PingApi, vpnRepository: VpnRepository): AllServers2? {
        val errorPointer: Ref.ObjectRef<AllServers2?> = Ref.ObjectRef()
        errorPointer.element = null
        val startTime = System.currentTimeMillis()
        val errorPointer2: Ref.ObjectRef<Exception?> = Ref.ObjectRef()

        try {
            val s = System.currentTimeMillis()
            val b = AtomicBoolean(false)
            val c = AtomicBoolean(false)
            errorPointer2.element = null
            val kk = Ref.IntRef()
            // the first of the three requests to finish supplies the result
            errorPointer.element = select<AllServers2?> {
                // The select clauses start the two lazy requests. The third starts at once.
                // Whichever completes first decides the value, and the others are not cancelled
                // here.
                listOf(
                    GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                        FetchServersTimeout(b, c, errorPointer2, vpnApi, s, kk)
                    },
                    GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                        FetchAllServers(b, c, errorPointer2, vpnApi, s, kk)
                    },
                    GlobalScope.async {
                        GetInterfaceServer(b, c, errorPointer2, vpnApi, s, kk)
                    }
                ).forEach { job ->
                    job.onAwait { result -> result }
                }
            }
        } catch (e: Exception) {
            errorPointer2.element = e
        }

        val connected = vpnRepository.statusFlag.get()
        // The stored exception is kept only when select produced no server list.
        val error = if (errorPointer.element == null) errorPointer2.element else null
        val endTime = System.currentTimeMillis()
        BuryingPoint.reportApiCall("/pa/v3/dist")

        val count = AllServers2.countServers(errorPointer.element)
        // A list with fewer than two servers is treated like a failed request, so the caller gets
        // null even if the request succeeded.
        if (count < 2) {
            return null
        }
        return errorPointer.element
    }

    fun <T> List<T>.orNull(): List<T>? {
        return if (this.isEmpty()) null else this
    }

    private fun  launchServerReport(c: PingListener , triple: Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server> ){
        // The report coroutine runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            LogServerErrorCoroutine(c, triple)
        }
    }

    /**
     * Waits in 100 ms steps until every flag is set or the time runs out. For example, 250 ms
     * gives two steps, so at most 200 ms. Under 100 ms returns at once.
     */
    suspend fun suspendDelay(milliseconds: Long, r: List<AtomicBoolean>) {
        val k = milliseconds / 100
        var i = 0L
        while (i< k) {
            if( r.any { !it.get() } ) {
                delay(100)
            }else {
                return
            }
            i++
        }
    }

    private fun isBelowFailureRates(config: ConnectionConfig,
                                    errorRate: Float?,
                                    dropRate: Float?,
                                    tcpFailRate: Float?): Boolean {
        // A missing rate counts as 1.0, and each comparison is strict, so a server without
        // statistics passes only if the threshold is above 1.
        return (errorRate?:1.0f) < config.errorRate &&
               (tcpFailRate?:1.0f) < config.tcpFailRate &&
               (dropRate?:1.0f)< config.dropRate
    }

    private fun minInt(a: Int, b: Int): Int {
        return if (a > b) b else a
    }

    private fun  minFloat(a: Float, b: Float): Float {
        return if (a > b) b else a
    }
}
