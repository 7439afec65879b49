/*
 * Finds a VPN proxy server and fetches the server list. getAllServers runs three coroutines at
 * once: a 10-second timer, a direct request through PingApi, and a request through an interface
 * server that getInterfaceServer picks from the cached or decoded list. Two shared AtomicBooleans
 * record which request path has failed, so the timer and the failure waits can end early. The
 * first non-null list cancels the other coroutines. getFreeFastestCityServer2 decodes one
 * ProxyConfig per city, passes them to FastestProxySelectCoroutine and reports the chosen city and
 * server, and AppMemory is created lazily with double-checked locking before each use.
 */
package com.miderex.sdk.connection

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit
import app.analysis.BuryingPoint
import app.analysis.ReportCityId
import app.analysis.ReportVpsId
import app.connection.LastMccListMessage
import app.connection.ServerCache
import app.connection.UtmMapTypeToken
import app.connection.service.PingApi
import app.connection.storage.AppMemory
import app.connection.storage.AppMemory as Memory
import app.connection.util.ClientInfo
import app.net.okhttp.DeviceInfo
import app.vpn.core.data.CityMapHolder
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.control.PingListener
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

object ConnectionUtil {
    /**
     * Ordering for candidate triples, exposed within the module; the rule itself lives in
     * ServerRatingComparator.
     */
    internal val serverComparator: Comparator<Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server?>?> =
        ServerRatingComparator

    /**
     * Picks one server config for the interface request. It takes the country code from the
     * network operator, looks up city ids for it, and picks a random normal server in one of those
     * cities, falling back to any normal server and then to any premium server. It then decodes
     * that city's first server config and parses it with Gson, returning null when parsing throws.
     */
    suspend fun getInterfaceServer(): ProxyConfig? {
        // Uses the list in ServerCache if there is one; otherwise decodes the list stored under
        // AppMemory.serverKey.
        val pServers: AllServers2 = ServerCache.INSTANCE.getAllServers() ?: run {
            // lazily creates the shared AppMemory instance
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val key = AppMemory.instance!!.serverKey
            // NonCancellable keeps the decode and parse running even when getAllServers cancels
            // its children because another request has already delivered a list.
            val json = withContext(NonCancellable) {
                Coder.decodeAsync(AppMemory.instance!!.context, key, null).await()
            }
            withContext(NonCancellable) {
                ServerCache.INSTANCE.gson().fromJson(json, AllServers2::class.java)
            }
        }

        val map = CityMapHolder.getMap()
        // The operator is read from the TelephonyManager only while DeviceInfo holds none, so
        // later calls reuse the value stored there.
        if (DeviceInfo.networkOperator == null) {
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            DeviceInfo.networkOperator = AppMemory.instance!!.telephonyManager?.networkOperator
        }
        if (DeviceInfo.networkOperator == null) {
            // Storing the fallback means a null telephony result is not queried again on later
            // calls.
            DeviceInfo.networkOperator = "100000" //连服务器国际默认
        }
        val networkOperator = DeviceInfo.networkOperator ?: "100000"
        // Keeps the first three characters of the operator, e.g. "46001" gives "460". The fallback
        // value and an empty string give null instead.
        val simCountryCode: String? =
            if (networkOperator != "100000" && !TextUtils.isEmpty(networkOperator)) {
                networkOperator.substring(0, 3)
            } else {
                null
            }
        val mappedCities = map[simCountryCode]
        var cityList: List<Int> = if (!mappedCities.isNullOrEmpty()) mappedCities else emptyList()
        // When no cities are mapped, the city of the first normal server whose nation is "United
        // States" becomes the only choice. If there is no such server the list stays empty, and
        // the filter below falls through to the other sources.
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

        // Only the first server of the chosen city is used, and its config is trimmed before
        // decoding.
        val first: ServersList.Server? = cityWithOneServerVo?.serversList?.getOrNull(0)
        val serverString = first?.config?.trim()

        if (AppMemory.instance == null) {
            synchronized(AppMemory::class.java) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = AppMemory()
                }
            }
        }
        val serverConfig = Coder.decodeAsync(AppMemory.instance!!.context, serverString, null).await()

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

    /**
     * Returns the premium or the normal city list, or null when allServers is null.
     */
    fun getCityList(allServers: AllServers2?, isPremium: Boolean) : List<CityWithOneServerVo>? {
        return if(isPremium) allServers?.premiumServers else allServers?.normalServers
    }

    /**
     * Each map lambda awaits its deferred before the next one starts, so cities are decoded one
     * after another, premium first. Normal results get isNormal = true so the selector can tell
     * them apart.
     */
    suspend fun getFreeFastestCityServer2(
        serverControl: ConnectionConfig,
        pingListener: PingListener,
        premiumServers: List<CityWithOneServerVo>,
        maxPing: Int?,
        normalServers: List<CityWithOneServerVo>
    ): Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>? {
        val allResults = ArrayList<Triple<ProxyConfig?, CityWithOneServerVo?, ServersList.Server>?>()

        val premiumServer: List<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?> = premiumServers.map {
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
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
                r.first?.isNormal = true
            }
            r
        }

        val startTime = System.currentTimeMillis()
        allResults.addAll(premiumServer)
        // proxies holds the non-null ProxyConfigs of both lists, while allResults at this point
        // holds only the premium triples.
        val proxies = allResults.plus(n3).mapNotNull { it?.first }

        // The selector is built and then invoked on Dispatchers.Default; its result is either null
        // or one triple.
        val k = withContext(Dispatchers.Default) {
            FastestProxySelectCoroutine(
                proxies,
                allResults,
                maxPing,
                serverControl,
                pingListener
            )()
        }

        // Reports the city and server ids only when a ProxyConfig was chosen; k.second!! throws if
        // that triple has no city.
        if (k != null && k.first != null) {
            BuryingPoint.instance.launch(ReportCityId(k.second!!.cityId, null))
            BuryingPoint.instance.launch(ReportVpsId(k.third.serverId, null))
        }
        // Unchecked cast from the nullable city type to the non-null return type.
        @Suppress("UNCHECKED_CAST")
        return k as Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?
    }

    /**
     * The work runs in GlobalScope, so cancelling the awaiting caller ends only its await, not
     * this job.
     */
    private fun fetchServerAsync(context: Context, serverBean: CityWithOneServerVo): Deferred<Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server>?> {
        return GlobalScope.async(Dispatchers.Default) {
            getSingleProxyCoroutine(serverBean, context)
        }
    }

    /**
     * Races a 10-second timer, the direct request and the interface-server request, and keeps
     * whichever result comes first. The timer branch always yields null. A list that
     * AllServers2.countServers counts as fewer than two servers is discarded, so null also covers
     * timeouts and failures.
     */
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
                listOf(
                    GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                        fetchServersTimeout(b, c, errorPointer2)
                        null
                    },
                    GlobalScope.async(Dispatchers.Default, CoroutineStart.LAZY) {
                        fetchAllServers(b, c, errorPointer2, vpnApi, s)
                    },
                    GlobalScope.async {
                        getServersViaProxy(b, c, errorPointer2, vpnApi, s, kk)
                    }
                ).forEach { job ->
                    job.onAwait { result -> result }
                }
            }
        } catch (e: Exception) {
            // An exception from the select itself is kept as the error.
            errorPointer2.element = e
        }

        val connected = vpnRepository.connected.get()
        val error = if (errorPointer.element == null) errorPointer2.element else null
        val endTime = System.currentTimeMillis()
        BuryingPoint.instance.reportApiCall("/pa/v3/dist")

        val count = AllServers2.countServers(errorPointer.element)
        // For example, a list with one server returns null, just like no list at all.
        if (count < 2) {
            return null
        }
        return errorPointer.element
    }

    /**
     * Turns an empty list into null so that ?: chains fall through to the next source; emptyList()
     * gives null.
     */
    fun <T> List<T>.orNull(): List<T>? {
        return if (this.isEmpty()) null else this
    }

    /**
     * Fire-and-forget: logServerError runs on the main thread in GlobalScope, and the caller does
     * not wait for it.
     */
    internal fun  launchServerReport(c: PingListener , triple: Triple<ProxyConfig?, CityWithOneServerVo, ServersList.Server> ){
        GlobalScope.launch(Dispatchers.Main) {
            logServerError(c, triple)
        }
    }

    /**
     * Polls every 100 ms for up to milliseconds / 100 rounds and returns as soon as every flag is
     * true. For example, 10_000 gives 100 rounds, 250 gives two rounds (200 ms), and anything
     * under 100 returns at once. An empty flag list also returns at once, because any() on it is
     * false.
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

    /**
     * True only when all three rates are strictly below their thresholds. A missing rate counts as
     * 1.0, so it passes only when the threshold is above 1. For example, an errorRate of 0.2
     * against a threshold of 0.3 passes that check.
     */
    internal fun isBelowFailureRates(config: ConnectionConfig,
                                    errorRate: Float?,
                                    dropRate: Float?,
                                    tcpFailRate: Float?): Boolean {
        return (errorRate?:1.0f) < config.errorRate &&
               (tcpFailRate?:1.0f) < config.tcpFailRate &&
               (dropRate?:1.0f)< config.dropRate
    }

    internal fun minInt(a: Int, b: Int): Int {
        return if (a > b) b else a
    }

    /**
     * With NaN the comparison is false, so a is returned.
     */
    internal fun  minFloat(a: Float, b: Float): Float {
        return if (a > b) b else a
    }

    /**
     * 主动获取服务地址列表
     */
    @Suppress("KotlinConstantConditions")
    suspend fun getAllServers(api: PingApi): AllServers2? {
        // lastDomainFailed is set by the interface-server path when it fails, and
        // candidateReported by the direct path. Each path, and the timer, watches the other's
        // flag.
        val lastDomainFailed = AtomicBoolean(false)
        val candidateReported = AtomicBoolean(false)
        val failure = Ref.ObjectRef<Exception?>()
        val start = System.currentTimeMillis()
        var result: AllServers2? = null
        val code = Ref.IntRef()

        // coroutineScope returns only after all three children finish, either normally or through
        // cancelChildren.
        coroutineScope {
            // 最多 10 秒，超时立刻结束
            launch {
                fetchServersTimeout(lastDomainFailed, candidateReported, failure)
            }

            // The first list to arrive ends the other requests and the wait.
            launch {
                // A non-null list is stored, then every child of the scope is cancelled, including
                // the timer and the other request.
                fetchAllServers(lastDomainFailed, candidateReported, failure, api, start)?.let { result = it; this@coroutineScope.coroutineContext.cancelChildren() }
            }

            launch {
                getServersViaProxy(lastDomainFailed, candidateReported, failure, api, start, code)?.let { result = it; this@coroutineScope.coroutineContext.cancelChildren() }
            }
        }
        // Null when neither request produced a list.
        return result
    }

    /**
     * 最多 10 秒，超时立刻结束
     */
    private suspend fun fetchServersTimeout(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>
    ) {
        // Ends early once both request paths have failed. The timeout exception is recorded only
        // if no other error has been stored, so a real failure's exception is kept.
        suspendDelay(10_000L, listOf(lastFailed, candidateFailed))
        if (lastEx.element == null) {
            lastEx.element = CancellationException("fetch servers exceed 10s")
        }
    }

    /**
     * 直接请求地址列表
     */
    private suspend fun fetchAllServers(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>,
        api: PingApi,
        start: Long
    ): AllServers2? {
        return try {
            // Requests the list with ClientInfo.serverListKey() and the app's package name.
            val data = api.getAll(
                ClientInfo.serverListKey(),
                Memory.getInstance().context().packageName
            )
            // 存储最新的MCC数据
            data?.mcc?.takeIf { it.isNotEmpty() }?.let { mccMap ->
                // 1. 转换Map为JSON字符串
                val jsonStr = ServerCache.INSTANCE.gson().toJson(mccMap, UtmMapTypeToken().type)
                // 2. 更新内存中的MCC列表
                LastMccListMessage(mccMap)
                // 3. 持久化到SharedPreferences
                Memory.getInstance().prefs().edit { putString("LastMccList", jsonStr) }
            }
            // require throws IllegalArgumentException when the list has no servers; the catch
            // below handles it like any other failure.
            require(AllServers2.hasServers(data)) { "data list is empty -$data" }
            return data
        } catch (e: Exception) {
            // After marking this path as failed, it waits until 10 s from start have passed or the
            // interface path has also failed, and only then stores the exception. For example, a
            // failure at 3 s with the other path still running waits up to 7 s more.
            candidateFailed.set(true)
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(lastFailed))
            lastEx.element = e
            return null
        }
    }

    /**
     * 通过接口服务器获取地址列表
     */
    private suspend fun getServersViaProxy(
        lastFailed: AtomicBoolean,
        candidateFailed: AtomicBoolean,
        lastEx: Ref.ObjectRef<Exception?>,
        api: PingApi,
        start: Long,
        code: Ref.IntRef
    ): AllServers2? {
        val interfaceServerRef = Ref.ObjectRef<ProxyConfig?>()
        try {
            val server = getInterfaceServer()
                ?: throw IllegalArgumentException("no interface server can be found")
            interfaceServerRef.element = server

            val url = "http://${server.host()}:${System.getProperty("deershield.interface_port", "800")}/${ClientInfo.serverListFile()}.json"
            val data = api.getAllFromUrl(url)

            // Stores the MCC map the same way as the direct path.
            data?.mcc?.takeIf { it.isNotEmpty() }?.let { mccMap ->
                val jsonStr = ServerCache.INSTANCE.gson().toJson(mccMap, UtmMapTypeToken().type)
                LastMccListMessage(mccMap)
                Memory.getInstance().prefs().edit { putString("LastMccList", jsonStr) }
            }
            if (AllServers2.hasServers(data)) {
                code.element = AllServers2.integrityCode(data)
                // An integrity code of 4 returns at once. Any other code keeps the list but first
                // waits until the direct path fails or 10 s from start have passed, so a direct
                // result can win the race and cancel this one.
                if (code.element == 4) {
                    return data
                }
            } else {
                throw IllegalArgumentException("data list is empty -$data")
            }

            // 等待另一路请求失败或超时
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(candidateFailed))

            return data
        } catch (e: Exception) {
            // Marks this path as failed, waits for the direct path to fail or for the deadline,
            // then records the exception and returns null.
            lastFailed.set(true)
            val wait = 10_000 - (System.currentTimeMillis() - start)
            suspendDelay(wait.coerceAtLeast(0), listOf(candidateFailed))
            lastEx.element = e
            return null
        }
    }

    /**
     * 解密
     */
    private suspend fun decodeServerData(serverData: String): String? {
        // Trims the input and decodes it with Coder using the AppMemory context; the result may be
        // null.
        return Coder.decodeAsync(
            Memory.getInstance().context(),
            serverData.trim(),
            null
        ).await()
    }
}
