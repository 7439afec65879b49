/*
 * Supplies the server list used for connecting: a cached list that has not expired, else the
 * winner of a race between network sources, else a copy decoded from local storage. getAllServers
 * starts a timeout watcher and two fetchers (a packaged API call and a request to an interface
 * server) and takes whichever async job completes first through select. Two AtomicBoolean flags
 * are set by a failing fetcher and passed to the other jobs' waits. A fetched list is stored in
 * ServerCache.INSTANCE.allServers only when it is valid with a code of at least 2, and
 * fetchServers falls back to getLocalAllServers when that yields null.
 */
package app.core.connection

import app.analysis.BuryingPoint
import app.connection.Injection
import app.connection.ServerCache
import app.connection.service.PingRepository
import app.connection.storage.AppMemory
import app.connection.util.ClientInfo
import com.google.gson.reflect.TypeToken
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionUtil
import com.miderex.sdk.connection.model.AllServers2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

class LocationRepository {

    /**
     * Resolved through Injection on first use, so creating the repository does not touch the
     * injector.
     */
    private val apiService: PingRepository by lazy {
        Injection.get(PingRepository::class.java)
    }

    /**
     * Budget in milliseconds for the timeout watcher and for each fetcher's wait after a failure.
     */
    private var timeoutMillis = 20_000L
    private var fetchInProgress = AtomicBoolean(false)

    /**
     * Returns the in-memory list when AllServers2.isValid accepts it, else decodes
     * AppMemory.encodedServers with Coder and parses the JSON with the cache's Gson; the parsed
     * list is not written back to ServerCache, and any exception during decoding or parsing yields
     * null.
     */
    suspend fun getLocalAllServers(): AllServers2? {
        return try {
            var cached = ServerCache.INSTANCE.allServers
            if (AllServers2.isValid(cached)) {
                cached
            } else {
                // Double-checked creation of the AppMemory singleton, repeated before each use of
                // AppMemory.instance below.
                if (AppMemory.instance == null) {
                    synchronized(AppMemory::class.java) {
                        if (AppMemory.instance == null) {
                            AppMemory.instance = AppMemory()
                        }
                    }
                }
                val memory = AppMemory.instance!!
                val localCode = memory.encodedServers()
                // NonCancellable lets the decode finish even if the calling coroutine is cancelled
                // meanwhile.
                val decoded = withContext(NonCancellable) {
                    if (AppMemory.instance == null) {
                        synchronized(AppMemory::class.java) {
                            if (AppMemory.instance == null) {
                                AppMemory.instance = AppMemory()
                            }
                        }
                    }
                    val context = AppMemory.instance!!.context()
                    Coder.decodeAsync(context, localCode.trim(), null).await()
                }
                withContext(NonCancellable) {
                    // The anonymous TypeToken subclass keeps the full generic type for Gson.
                    cached = ServerCache.INSTANCE.gson().fromJson<AllServers2>(decoded, object : TypeToken<AllServers2>() {}.type)
                }
                cached
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * isCacheExpired returning false or null counts as fresh, so the cached list, which may itself
     * be null, is returned without any network call.
     */
    suspend fun getAllServers(): AllServers2? {
        val isCacheExpired = ServerCache.INSTANCE.isCacheExpired()
        if (isCacheExpired != true) {
            val localAllServers = ServerCache.INSTANCE.allServers
            return localAllServers
        }
        val netQueryBeginTime = System.currentTimeMillis()
        // Common reference point for every remaining-time calculation inside the jobs.
        val start = System.currentTimeMillis()
        // Set when the interface fetch fails; passed to the API fetcher's failure wait and to the
        // watcher.
        val stopQueue = AtomicBoolean(false)
        // Set when the API fetch fails; passed to the watcher, the interface fetcher's
        // partial-list wait and its failure wait.
        val stopOthers = AtomicBoolean(false)
        // Holds the most recent failure from any job or from select.
        var pain: Exception? = null
        var allServers: AllServers2?
        try {
            // The first job to finish decides the result: the timeout watcher yields null,
            // the fetchers yield their server list (or null after a failure).
            allServers = select<AllServers2?> {
                // If this watcher completes first, select yields null and the method falls back to
                // the existing cache.
                val jobTime = GlobalScope.async {
                    ConnectionUtil.suspendDelay(timeoutMillis, listOf(stopQueue, stopOthers))
                    if (pain == null) {
                        pain = CancellationException("fetch servers exceed 10s")
                    }
                    null
                }
                // API fetcher, run on Dispatchers.IO.
                val jobArea = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                    try {
                        if (AppMemory.instance == null) {
                            synchronized(AppMemory::class.java) {
                                if (AppMemory.instance == null) {
                                    AppMemory.instance = AppMemory()
                                }
                            }
                        }
                        val packageName = AppMemory.instance!!.context().packageName
                        val allServers = apiService.fetchAllServers(packageName = packageName)

                        // The mcc map is saved as JSON under LastMccList before the validity
                        // check, so a response rejected below can still replace it.
                        allServers?.let {
                            val mccList = it.mcc
                            if (mccList?.isNotEmpty() == true) {
                                val typeToken = object : TypeToken<HashMap<String, List<Int>>>() {}
                                val lastList = ServerCache.INSTANCE.gson().toJson(mccList, typeToken.type)
                                if (AppMemory.instance == null) {
                                    synchronized(AppMemory::class.java) {
                                        if (AppMemory.instance == null) {
                                            AppMemory.instance = AppMemory()
                                        }
                                    }
                                }
                                AppMemory.instance!!.preferences().edit().putString("LastMccList", lastList).apply()
                            }
                        }

                        // An invalid list is handled like any other failure.
                        if (!AllServers2.isValid(allServers)) {
                            throw IllegalArgumentException("data list is empty -${allServers}")
                        }
                        allServers
                    } catch (e: Exception) {
                        // Instead of returning null at once, the job waits out the rest of
                        // timeoutMillis, e.g. a failure after 3,000 ms leaves 17,000 ms, so the
                        // other fetcher can still complete first; max clamps a spent budget to 0.
                        stopOthers.set(true)
                        val end = System.currentTimeMillis()
                        val left = timeoutMillis - (end - start)
                        ConnectionUtil.suspendDelay(max(left, 0), listOf(stopQueue))
                        pain = e
                        null
                    }
                }
                // Interface-server fetcher.
                val jobInterface = GlobalScope.async {
                    var server: ProxyConfig? = null
                    try {
                        server = ConnectionUtil.getInterfaceServer()
                        // A missing server is routed into the catch block below.
                        if (server == null) {
                            throw IllegalArgumentException("no interface server can be found")
                        }
                        val hostprefix = "http"

                        val localCode = ClientInfo.code()
                        val suffix = ".json"
                        val url = "$hostprefix://${server.address}:${System.getProperty("deershield.interface_port", "800")}/$localCode$suffix"
                        val allServers = apiService.getServers(url)

                        allServers?.let {
                            val mccList = it.mcc
                            if (mccList?.isNotEmpty() == true) {
                                val typeToken = object : TypeToken<HashMap<String, List<Int>>>() {}
                                val lastList = ServerCache.INSTANCE.gson().toJson(mccList, typeToken.type)
                                if (AppMemory.instance == null) {
                                    synchronized(AppMemory::class.java) {
                                        if (AppMemory.instance == null) {
                                            AppMemory.instance = AppMemory()
                                        }
                                    }
                                }
                                AppMemory.instance!!.preferences().edit().putString("LastMccList", lastList).apply()
                            }
                        }

                        if (!AllServers2.isValid(allServers)) {
                            throw IllegalArgumentException("data list is empty")
                        }
                        val code = AllServers2.binaryToIntCode(allServers)
                        // A code of 4 is returned at once; other valid codes wait before being
                        // returned.
                        if (code == 4) {
                            return@async allServers
                        }

                        // A partial list waits up to 10s for the other fetcher before it is used.
                        val end = System.currentTimeMillis()
                        // A list arriving after 4,000 ms waits 6,000 more, leaving the API fetcher
                        // time to complete first with its own list.
                        val last = 10_000L
                        val left = last - (end - start)

                        ConnectionUtil.suspendDelay(max(left, 0), listOf(stopOthers))
                        allServers
                    } catch (e: Exception) {
                        // Mirrors the API fetcher's failure path, with the flags swapped.
                        stopQueue.set(true)
                        val end = System.currentTimeMillis()
                        val left = timeoutMillis - (end - start)
                        ConnectionUtil.suspendDelay(max(left, 0), listOf(stopOthers))
                        pain = e
                        null
                    }
                }
                // Each result passes through unchanged; the first job to complete decides the
                // value, and the others are not cancelled and keep running in GlobalScope.
                listOf(jobTime, jobArea, jobInterface).forEach { job ->
                    job.onAwait { it }
                }
            }
        } catch (e: Exception) {
            // A failure thrown out of select is recorded and treated as no result.
            pain = e
            allServers = null
        }
        // Double-checked creation of the VpnRepository singleton.
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!.connected.get()
        val t = "/pa/v3/dist"
        // The call is reported on every run that reaches the network stage, whatever its outcome.
        BuryingPoint.instance.reportApiCall(t)
        val code = AllServers2.binaryToIntCode(allServers)
        // Only a valid list with a code of 2 or more replaces the cache; otherwise the existing
        // cache is returned, even if expired or null.
        return if (AllServers2.isValid(allServers) && code >= 2) {
            ServerCache.INSTANCE.allServers = allServers
            allServers
        } else {
            ServerCache.INSTANCE.allServers
        }
    }

    /** How the SDK picks a server when connecting, from the install settings. */
    var selectServerMode: Int = 0

    /** The cached list while it has not expired, else null. */
    fun cachedServers(): AllServers2? =
        if (ServerCache.INSTANCE.isCacheExpired() != true) ServerCache.INSTANCE.allServers else null

    /** The list from the API or the interface server, else the cached or the embedded one. */
    suspend fun fetchServers(): AllServers2? = getAllServers() ?: getLocalAllServers()

    /**
     * Warms the cache; the returned list is discarded.
     */
    suspend fun preload() {
        fetchServers()
    }

    companion object {
        /**
         * Volatile so the unsynchronized first check sees a fully published instance.
         */
        @Volatile
        private var instance: LocationRepository? = null
        private val TAG = LocationRepository::class.java.simpleName

        /**
         * Double-checked locking creates at most one shared repository.
         */
        fun getInstance(): LocationRepository {
            if (instance == null) {
                synchronized(LocationRepository::class.java) {
                    if (instance == null)
                        instance = LocationRepository()
                }
            }
            return instance!!
        }
    }
}
