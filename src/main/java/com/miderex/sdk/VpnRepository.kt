/*
 * Binds an app process to a VPN service through one shared repository, and uses that binding to
 * start, stop, toggle and switch VPN connections while passing service callbacks on to registered
 * ResultListener objects. The service callback object turns status codes into one-slot Boolean
 * channels (starting, stopping, error, pending). The connect, stop and change flows send a request
 * to the bound client and then suspend on the matching channel until the answer arrives. The
 * atomic flags connecting, connected, disconnecting and toggling keep flows from overlapping, and
 * startJob, stopJob and changeJob are cancelled and joined before a new flow of the same kind is
 * launched. Binding and service start run on a private single-thread dispatcher, listener calls
 * are posted to the main thread, and each step is paired with analytics records and action strings
 * sent to listeners.
 */
package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import android.os.RemoteException
import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import app.analysis.ConfigTimeStampAction
import app.analysis.ConnectCountAction
import app.analysis.DisconnectEndAction
import app.analysis.EstablishFailAction
import app.analysis.FetchServersFailAction
import app.analysis.ReportTries
import app.analysis.SingleConnectEndAction
import app.analysis.ReportChangeVpn
import app.analysis.StartAction
import app.analysis.SuccessAction
import app.connection.BindVpnCoroutine
import app.connection.ConnectVpnCoroutine
import app.connection.ConnectionRepository
import app.connection.ServerCache
import app.connection.storage.AppMemory
import app.net.okhttp.DeviceInfo
import com.google.gson.reflect.TypeToken
import com.miderex.core.IVpnService
import com.miderex.core.EmptyVpnCallback as VpnCallbackAdapter
import com.miderex.core.model.QosResult
import com.miderex.core.model.NetworkEvent
import com.miderex.core.proxy.ProxyConfig
import com.miderex.core.model.ConnectTiming
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.control.ConsoleLogger
import com.miderex.sdk.control.PingListener
import com.miderex.sdk.control.ResultListener
import com.miderex.sdk.control.VpnManager
import com.miderex.sdk.exposed.model.Server
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 1、Get something from sdk
 * 2、Set something to sdk
 * */
class VpnRepository {

    /**
     * Lazily creates the shared repository with double-checked locking on the class object. The
     * getter recreates the instance whenever the field is null, so INSTANCE's non-null assertion
     * holds once the getter has run.
     */
    companion object {
        var instance: VpnRepository? = null
            get() {
                if (field == null) {
                    synchronized(VpnRepository::class.java) {
                        if (field == null) field = VpnRepository()
                    }
                }
                return field
            }

        val INSTANCE get() = instance!!
    }

    /**
     * Each of these function objects builds one log line when invoked. Call sites such as
     * ChangeVpnAbortPreConnectingLog() invoke them directly and log the resulting string.
     */
    class BindVpnServiceLog(private val context: Context?) : () -> String {
        override fun invoke(): String {
            return "bindVpnService context=$context"
        }
    }

    /**
     * Reads the "enableNotification" int and the "daemonNotification" boolean, creating AppMemory
     * first if needed. The first flag prints true unless the stored int is 1. For example, a
     * stored 1 with daemon unset gives "enable notification=false daemon notification=true".
     */
    object EnableNotificationLog : () -> String {
        override fun invoke(): String {
            val sb = StringBuilder()
            sb.append("enable notification=")
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val enableNotification = AppMemory.instance!!.preferences().getInt("enableNotification", 0)
            sb.append(enableNotification == 0 || enableNotification != 1)
            sb.append(" daemon notification=")
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            sb.append(AppMemory.instance!!.preferences().getBoolean("daemonNotification", true))
            return sb.toString()
        }

    }

    object BinderDiedLog : () -> String{
        override fun invoke(): String {
            return "binderDied"
        }

    }

    object ServiceConnectedLog : () -> String{
        override fun invoke(): String {
            return "onServiceConnected thread=${Thread.currentThread().id}"
        }

    }

    object ServiceDisconnectedLog : () -> String{
        override fun invoke(): String {
            return "onServiceDisconnected"
        }

    }

    object ServiceDisconnectedSecondLog : () -> String{
        override fun invoke(): String {
            return "onServiceDisconnected"
        }

    }

    object ChangeVpnAbortPreConnectingLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connecting"
        }

    }

    object ChangeVpnAbortPreConnectingEndLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connecting end"
        }
    }

    object ChangeVpnAbortPreDisconnectingLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre disconnecting"
        }
    }

    object ChangeVpnAbortPreConnectionLog : () -> String {
        override fun invoke(): String {
            return "change vps abort pre connection"
        }
    }

    object ChangeVpnBindVpnServiceStartLog : () -> String {
        override fun invoke(): String {
            return "change vps bind vpn service start"
        }
    }

    object ChangeVpnBindVpnServiceErrorLog : () -> String {
        override fun invoke(): String {
            return "change vps bind vpn service error"
        }
    }

    object ChangeProxyAppsErrorLog : () -> String {
        override fun invoke(): String {
            return "change proxy apps error"
        }
    }

    class RunningStateLog(private val runningState : Int?) : () -> String {
        override fun invoke(): String {
            return "runningState=${runningState}"
        }
    }

    object TogglingRunningLog : () -> String {
        override fun invoke(): String {
            return "toggling... running return"
        }
    }

    object TogglingConnectingLog : () -> String {
        override fun invoke(): String {
            return "toggling... connecting return"
        }
    }

    object TogglingDisconnectingLog : () -> String {
        override fun invoke(): String {
            return "toggling... disconnecting return"
        }
    }

    object GetQosErrorLog : () -> String {
        override fun invoke(): String {
            return "get qos error"
        }
    }

    object TogglingCannotBindServiceLog : () -> String {
        override fun invoke(): String {
            return "toggling... can not bind service return"
        }
    }

    /**
     * The SIM operator lookup is wrapped in try because telephony access can throw, and it falls
     * back to "100000". phoneType 0 to 3 maps to the names of TelephonyManager's PHONE_TYPE_*
     * constants, and a missing manager or any other value prints "unknown".
     */
    class NetworkOperatorInfoLog(private val networkOperator: String?,
                                 private val countryAndLanguage: String?
    ) : () -> String {
        override fun invoke(): String {
            val sb = StringBuilder()
            sb.append("networkOperator is=")
            sb.append(networkOperator)
            sb.append(" simOperator is=")
            val simOperator = try {
                if (AppMemory.instance == null) {
                    synchronized(AppMemory::class.java) {
                        if (AppMemory.instance == null) {
                            AppMemory.instance = AppMemory()
                        }
                    }
                }
                AppMemory.instance!!.telephonyManager()?.simOperator
            } catch (e: Throwable) {
                null
            }
            sb.append(simOperator ?: "100000")
            sb.append(" phoneType=")
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val telePhoneManage = AppMemory.instance!!.telephonyManager()
            val telePhoneManageType = when(telePhoneManage?.phoneType) {
                0 -> "none"
                1 -> "gsm"
                2 -> "cdma"
                3 -> "sip"
                else -> "unknown"
            }
            sb.append(telePhoneManageType)
            sb.append(" countryAndLanguage is=")
            sb.append(countryAndLanguage)
            sb.append(" ")
            return sb.toString()
        }
    }

    /**
     * Receives onStart when a connect begins and succeeds, onFinish whenever ACTION_VPN_FAIL is
     * sent, and onRequestPermission when VPN consent is missing.
     */
    @JvmField
    var callback: PingListener? = null
    /**
     * Must be assigned before bindVpnService or startVpnService runs, or reading this lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var vpnServiceClazz: Class<out AppVpnService>

    /**
     * One thread, so work queued here (binding, service start, proxy app changes) runs strictly
     * one item after another.
     */
    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * vpn 状态回调
     * 注 App 要回调此监听 需要调用 registerVPNStatusListener()
     * */
    @JvmField
    var statusListeners: MutableList<ResultListener> = mutableListOf()
    /**
     * Keyed by the Context that bound. The pair holds the stub client, which stays null until
     * onServiceConnected, and the connection used for the bind.
     */
    val clients = ConcurrentHashMap<Context, Pair<IVpnService?, ServiceConnection?>>(3)

    /**
     * Binds the service once (BindVpnCoroutine) and tells whether a client is bound. The work is
     * queued on the single-thread dispatcher.
     */
    fun initClientAsync(): Deferred<Boolean> {
        // Each call queues a new job. With one thread behind the dispatcher, concurrent callers
        // run BindVpnCoroutine in turn, never in parallel.
        return GlobalScope.async(scope) {
            BindVpnCoroutine(this@VpnRepository)()
        }
    }

    /**
     * Each holds the latest launched flow of its kind. Launching a new one first cancels and joins
     * the previous one.
     */
    private var changeJob: Job? = null
    private var stopJob: Job? = null
    private var startJob: Job? = null

    /**
     * Capacity 1, so trySend fails when a value is already buffered and a second signal before any
     * receive is lost. That is why waits drain a stale value with tryReceive before receiving.
     */
    private val startingFlow: Channel<Boolean> = Channel(1)
    private val stoppingFlow: Channel<Boolean> = Channel(1)
    private val loadingFlow: Channel<Boolean> = Channel(1)
    private val errorFlow: Channel<Boolean> = Channel(1)
    private val pendingFlow: Channel<Boolean> = Channel(1)
    /**
     * Pairs of a request key and the channel that gets the QoS results for it. onStatsUpdate
     * matches a report's serverIP against the key.
     */
    private val pendingQos = CopyOnWriteArrayList<Pair<String, Channel<List<QosResult>>>>()
    val serviceListener get() = atLeastOneRunningStateListener

    var selectedServer: CityWithOneServerVo? = null

    val isInitializing = AtomicBoolean(false)
    val loading = AtomicBoolean(false)
    /**
     * Carries the answer to a VPN permission request. The listener handed this channel is the one
     * that sends true or false, and connectVpnService waits on it.
     */
    private val permissionChannel = Channel<Boolean>(1)
    /**
     * serviceBound follows the connection callbacks. toggling lets only one toggleVpn run at a
     * time, and stopRequested is a one-shot flag consumed by updateService.
     */
    private val serviceBound = AtomicBoolean(false)
    private val toggling = AtomicBoolean(false)
    private val stopRequested = AtomicBoolean(false)

    /** The records' "a": 0 for a connect, 1 for a change of server. */
    @Volatile
    private var connectType = 0
    /**
     * connecting is set by the CAS in connectVpnService and cleared by stopVpnServiceInternal or
     * on success, which also sets connected. The stop flow clears connected, and disconnecting is
     * cleared by the stop flow and by several service callbacks.
     */
    var disconnecting = AtomicBoolean(false)
    var connecting = AtomicBoolean(false)
    var connected = AtomicBoolean(false)

    /**
     * register one listener for status callback, it will maintain a status call back list.
     * */
    fun registerVPNStatusListener(listener: ResultListener) {
        // Duplicates are skipped by equality. registerStatusListener below adds without this
        // check.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    /**
     * Each callback that touches listeners or channels is posted to the main thread, so listener
     * methods run there regardless of the binder thread that delivered it.
     */
    private val atLeastOneRunningStateListener = object : VpnCallbackAdapter() {

        // Every state in the 30..39 range is reported as 3.
        private fun normalizeState(state: Int): Int {
            // For example, 31 / 10 = 3 gives 3, while 4 stays 4 and 42 stays 42.
            return if (state / 10 == 3) 3 else state
        }

        override fun onTrafficUpdate(connectTiming: ConnectTiming?, networkEvent: NetworkEvent?, totalBytes: Long, runningState: Int) {
            //not used
        }

        // Turns service codes into channel signals. 0 clears disconnecting and signals a stop; 2
        // signals start success and a pending event; 4 signals start failure; 5 and 6 answer a
        // replace request with true and false. Any other code is only logged.
        override fun onStatusCode(state: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                logDebug { "onRunningStateChange state=$state" }
                when (state) {
                    0 -> {
                        disconnecting.set(false)
                        stoppingFlow.trySend(true)
                    }
                    2 -> {
                        startingFlow.trySend(true)
                        // A stale buffered value is dropped first so a receiver of pendingFlow gets
                        // only this emission, not an older value.
                        pendingFlow.tryReceive()
                        pendingFlow.trySend(true)
                    }
                    4 -> {
                        disconnecting.set(false)
                        startingFlow.trySend(false)
                    }
                    5 -> {
                        errorFlow.trySend(true)
                    }
                    6 -> {
                        disconnecting.set(false)
                        errorFlow.trySend(false)
                    }
                }
            }
        }

        override fun onMessage(message: String) {
            //not used
        }

        // Records DisconnectEndAction and tells listeners onConnectionClosed with the connection
        // timing, the effective proxy, the normalized state and the byte total.
        override fun onConnected(maskTiming: ConnectTiming?, effectiveProxy: ProxyConfig?, runningState: Int, totalBytes: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                BuryingPoint.instance.launch(DisconnectEndAction(maskTiming, runningState, null))
                // The nested launch runs in a later Main dispatch, so listeners see onConnectionClosed
                // only after the disconnect record has been launched.
                GlobalScope.launch(Dispatchers.Main) {
                    for (statusListener in statusListeners) {
                        statusListener.onConnectionClosed(maskTiming?.startTime, maskTiming?.connectTime, maskTiming?.handshakeTime, maskTiming?.finishTime, effectiveProxy?.host, effectiveProxy?.port, effectiveProxy?.region, effectiveProxy?.priority, effectiveProxy?.premium, normalizeState(runningState), totalBytes)
                    }
                }
            }
            // Cleared on the calling thread right away rather than in the posted coroutine, so the
            // flag is already false before listeners hear about it.
            disconnecting.set(false)
        }

        // Forwards timing, proxy fields and the byte total to each listener's onDataUpdate.
        override fun onDisconnected(maskTiming: ConnectTiming?, proxyConfig: ProxyConfig?, totalBytes: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                for (statusListener in statusListeners) {
                    statusListener.onDataUpdate(maskTiming?.connectTime, maskTiming?.handshakeTime, proxyConfig?.host, proxyConfig?.port, proxyConfig?.region, proxyConfig?.priority, proxyConfig?.premium, totalBytes)
                }
            }
        }

        override fun onStatsUpdate(serverIP: String?, qos: List<QosResult>?) {
            super.onStatsUpdate(serverIP, qos)

            // Reports with no server, null results or an empty list are dropped, as are keys no
            // request registered.
            if (serverIP != null && qos != null && qos.isNotEmpty()) {
                logDebug { "on qos result ${if (pendingQos.find { it.first == serverIP } != null) "get" else "not found"}" }
                // Sent from a new coroutine because the request channel has no buffer, so send
                // suspends until the caller of getUdpQos receives.
                pendingQos.find { it.first == serverIP }?.second?.let { GlobalScope.launch { it.send(qos) } }
            }
        }
    }

    /**
     * 在 VPN 没有停止或者连接成功时，执行一次新的连接
     * */
    suspend fun startVpnServiceFromAnyWhere(context: Context, global: Boolean, exempt: Boolean, level: Int): Boolean =
        withContext(Dispatchers.Main) {
            // Replaces any other VPN (a failure is only logged), binds, checks consent, fetches a
            // server, persists it, starts the service, waits for the start signal, and then
            // reports the server to listeners. It returns false at the first step that fails.
            // global is passed as the showNotification argument of startVpnService.
            logDebug { "startVpnServiceFromAnyWhere start" }

            runCatching { replaceOtherVpnServiceInternal(context) }
                .onFailure { logDebug { "replace other vpn fail" } }
                .onSuccess { logDebug { "replace other vpn success" } }

            initClientAsync().await()
            logDebug { "startVpnServiceFromAnyWhere vpn status listener registered" }

            logDebug { "VpnService.prepare(context) start receiving result" }
            // VpnService.prepare returns null once consent exists and otherwise returns an Intent.
            // That Intent is never launched here, so missing consent simply ends with false.
            val prepared = VpnService.prepare(context) == null
            logDebug { "VpnService.prepare(context) result=$prepared" }
            if (!prepared) {
                return@withContext false
            }
            logDebug { "VpnService has prepared" }

            // A null result from the server fetch ends the call with false.
            val serverPair = ConnectionRepository.instance.fetchServerAsync(context).await()
                ?: return@withContext false
            logDebug { "fetch vpn servers success" }
            logDebug { "${serverPair.second.cityName}'s proxy server is=${serverPair.first}" }

            // Persist the chosen proxy and city so they can be restored later.
            GlobalScope.launch(Dispatchers.IO) {
                val proxyConfig = serverPair.first
                // Double-checked creation, so concurrent callers share one AppMemory
                // instance.
                if (AppMemory.instance == null) {
                    synchronized(AppMemory::class.java) {
                        if (AppMemory.instance == null) {
                            AppMemory.instance = AppMemory()
                        }
                    }
                }
                val preferences = AppMemory.instance!!
                // apply writes to disk in the background, while the city entry below uses commit,
                // which blocks this IO thread until it is written. Both values are serialized with
                // ServerCache's Gson.
                preferences.preferences.edit().putString("UserSelectProxy", ServerCache.INSTANCE.gson().toJson(proxyConfig)).apply()
                val cityWithOneServerVo = serverPair.second
                if (AppMemory.instance == null) {
                    synchronized(AppMemory::class.java) {
                        if (AppMemory.instance == null) {
                            AppMemory.instance = AppMemory()
                        }
                    }
                }
                val preferences2 = AppMemory.instance!!
                preferences2.preferences.edit().putString("UserSelectServer2", ServerCache.INSTANCE.gson().toJson(cityWithOneServerVo)).commit()
            }

            // The Boolean comes from startingChannel: true when the service reports state 2, false
            // when it reports 4. The call suspends until one of these arrives.
            val started = startVpnService(context, null, listOf(serverPair.first), global).let { startingChannel().receive() }
            if (!started) {
                logDebug { "start vpn service fail" }
                return@withContext false
            }
            logDebug { "start vpn service success" }
            logDebug { "start vpn result is success" }

            // Listeners learn the server in a later main dispatch, built the same way as in
            // onVpnConnected, with serverId -1 when the city has no servers.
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

    // Each getter drops a stale buffered value before handing the channel out.
    fun startingChannel(): Channel<Boolean> {
        // The buffer holds one value, so after this drain a receiver sees only a signal sent after
        // the call.
        startingFlow.tryReceive()
        return startingFlow
    }

    fun stoppingChannel(): Channel<Boolean> {
        stoppingFlow.tryReceive()
        return stoppingFlow
    }

    fun errorChannel(): Channel<Boolean> {
        errorFlow.tryReceive()
        return errorFlow
    }

    /**
     * The check uses the application context, and any exception from prepare counts as not
     * prepared.
     */
    private fun isVpnPrepared(context: Context): Boolean {
        var prepared = false
        try {
            if (VpnService.prepare(context.applicationContext) == null) {
                prepared = true
            }
        } catch (e: Exception) {
        }
        return prepared
    }

    suspend fun replaceOtherVpnServiceInternal(context: Context) {
        initClientAsync().await()
        try {
            val client = getActiveClient()
            // A missing client or a throwing call answers on errorFlow at once with false.
            // Otherwise the answer arrives only later, through onStatusCode 5 (true) or 6 (false).
            // connectVpnService waits on errorFlow after calling this.
            if (client == null) errorFlow.trySend(false) else client.replaceOtherVpn()
        } catch (e: Exception) {
            errorFlow.trySend(false)
        }
    }

    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        // Marks the next connect attempt as a server change, which connectVpnService passes to
        // reportAuto.
        connectType = 1
        changeJob?.cancelAndJoin()
        // Main.immediate runs the body without redispatch when the caller is already on the main
        // thread.
        changeJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            changePhysicsVpnServer(context)
        }
    }

    private suspend fun changePhysicsVpnServer(context: Context) {
        // Runs in order: abort an in-progress connect, wait out an in-progress disconnect, stop a
        // live connection, then bind and start again. If binding fails, it stops with status 10
        // instead.
        if (connecting.get()) {
            ConsoleLogger.INSTANCE.log("vpn connecting, abort change server")
            ConsoleLogger.INSTANCE.log(ChangeVpnAbortPreConnectingLog())
            // cancelAndJoin can wait until a connect that is suspended in a NonCancellable receive
            // gets its signal, because cancellation only takes effect after that block returns.
            startJob?.cancelAndJoin()
            // A stop signal left from earlier (e.g. the idle state reported at binding) is dropped
            // first, so the wait below is for this stop.
            stoppingFlow.tryReceive()
            stopVpnServiceInternal(
                context,
                5
            )
            stoppingFlow.receive()
            ConsoleLogger.INSTANCE.log(ChangeVpnAbortPreConnectingEndLog())
        }
        if (disconnecting.get()) {
            ConsoleLogger.INSTANCE.log("vpn disconnecting, abort change server")
            ConsoleLogger.INSTANCE.log(ChangeVpnAbortPreDisconnectingLog())
            // Waits for the running stop to finish without cancelling it.
            stopJob?.join()
        }
        if (connected.get()) {
            ConsoleLogger.INSTANCE.log(ChangeVpnAbortPreConnectionLog())
            ConsoleLogger.INSTANCE.log("vpn connected, start change server")
            stoppingFlow.tryReceive()
            // stopVpnServiceFromAnyWhere only launches the stop and returns. The receive below is
            // what waits for the service to report it.
            stopVpnServiceFromAnyWhere(context, 2)
            stoppingFlow.receive()
        }
        ConsoleLogger.INSTANCE.log(ChangeVpnBindVpnServiceStartLog())
        val vpnProcess = initClientAsync().await()
        if (vpnProcess) {
            // connectType is still 1 here, so the following connect is recorded as a change.
            BuryingPoint.instance.launch(ReportChangeVpn(null))
            startVpnServiceFromAnyWhere(context = context)
        } else {
            ConsoleLogger.INSTANCE.log("vpn process not bounded, start binding vpn process")
            ConsoleLogger.INSTANCE.log(ChangeVpnBindVpnServiceErrorLog())
            stopVpnServiceInternal(
                context,
                10
            )
        }
    }


    suspend fun toggleVpn(context: Context) {
        // The CAS lets only one toggle proceed. A concurrent caller returns at once without
        // waiting for it.
        val t = toggling.compareAndSet(false, true)
        if (!t) {
            return
        }
        // Called only so DeviceInfo.networkOperator gets filled in. The returned value is
        // ignored.
        isRestrictedRegion()
        // While a connect is in progress the toggle does nothing. Otherwise a status of 2 stops
        // with 1, 0 starts, null (no client or two failed reads) stops with 10, and any other
        // status does nothing.
        if (!connecting.get()) {
            val ready = initClientAsync().await()
            if (!ready) {
                stopVpnServiceInternal(context, 10)
            } else {
                when (getVpnStatusCode()) {
                    2 -> stopVpnServiceFromAnyWhere(context, 1)
                    0 -> startVpnServiceFromAnyWhere(context)
                    null -> stopVpnServiceInternal(context, 10)
                }
            }
        }
        toggling.set(false)
    }

    suspend fun stopVpnServiceFromAnyWhere(context: Context, vpnStatus: Int) {
        // Replaces any stop still running. The call returns once the new job is launched, which on
        // the main thread may already have run up to its first suspension.
        stopJob?.cancelAndJoin()
        stopJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceWithBroadcast(context, vpnStatus)
        }
    }

    private suspend fun stopVpnServiceWithBroadcast(context: Context, type: Int) {
        withContext(Dispatchers.IO) {
            // A second overlapping stop finds disconnecting already true and returns without doing
            // anything.
            if (!disconnecting.compareAndSet(false, true)) {
                return@withContext
            }

            notifyAction("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")

            val clientResponse = initClientAsync().await()
            if (!clientResponse) {
                stopVpnServiceInternal(context, 10)
                return@withContext
            }
            stopVpnServiceInternal(context, type)
            disconnecting.set(false)
            connected.set(false)
        }
    }

    suspend fun removeAllBypassHost(): Boolean {
        var result = false
        initClientAsync().await()
        try {
            result = getActiveClient()?.resetBypassHosts() ?: false
        } catch (e: Exception) {
        }
        return result
    }

    suspend fun stopVpnServiceInternal(context: Context, vpnStatus: Int) {
        // Cleared before the request, so a later connect can pass its CAS. ACTION_VPN_STOP goes
        // out whether or not the service call succeeded. The status is forwarded unchanged, and
        // callers in this class use 1, 2, 3, 5, 8, 10 and 11.
        connecting.set(false)
        stopVpnService(context, vpnStatus)
        notifyAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        // The previous start job is cancelled and joined, and connecting is cleared so the CAS in
        // connectVpnService succeeds for this new attempt.
        callback?.onStart()
        startJob?.cancelAndJoin()
        connecting.set(false)
        startJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            connectVpnService(context)
        }
    }

    private suspend fun connectVpnService(context: Context) {
        withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()

            // Guards against two connects at once. The attempt proceeds only if no other connect
            // holds the flag.
            if (!connecting.compareAndSet(false, true)) {
                ConsoleLogger.INSTANCE.log("vpn connecting, abort connect vpn, wait for reponse")
                return@withContext
            }

            // Records the start, the connect type (0 connect, 1 change), the stored connect count
            // and the server config timestamp, with 0 when no config exists.
            BuryingPoint.instance.launch(StartAction(null))
            BuryingPoint.instance.reportAuto(connectType)
            val connectCount = ServerCache.INSTANCE.getConnectCount()
            BuryingPoint.instance.launch(ConnectCountAction(connectCount, null))
            val configTime = ServerCache.INSTANCE.getAllServers()?.time ?: 0L
            BuryingPoint.instance.launch(ConfigTimeStampAction(configTime, null))

            notifyAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
            // The overview record's "n" is the last step the attempt reached: 1 connecting,
            // 2 fetching servers, 3 establishing the service, 4 connected.
            BuryingPoint.instance.reportStep(1)

            val clientResponse = initClientAsync().await()
            // A failed bind ends the attempt with status 10.
            if (!clientResponse) {
                stopVpnServiceInternal(context, 10)
                return@withContext
            }

            val prepared = isVpnPrepared(context)
            if (!prepared) {
                // Ask the listener for the VPN permission and wait for its answer
                val listener = callback
                if (listener != null) {
                    // Drains an old answer so the receive below gets the reply to this request.
                    // The attempt stays suspended until true or false is sent on the channel, and
                    // false stops it with status 11.
                    permissionChannel.tryReceive()
                    listener.onRequestPermission(permissionChannel)
                }
                if (listener == null) permissionChannel.tryReceive()
                val granted = permissionChannel.receive()
                if (!granted) {
                    stopVpnServiceInternal(context, 11)
                    return@withContext
                }
            }

            // An answer left from an earlier replace is dropped before asking again.
            errorFlow.tryReceive()
            replaceOtherVpnServiceInternal(context)
            // NonCancellable keeps a cancelAndJoin of startJob from abandoning the wait, so the
            // answer is still consumed. A false answer sends ACTION_VPN_FAIL and stops with status
            // 8.
            val replaceResult = withContext(NonCancellable) {
                errorFlow.receive()
            }
            if (!replaceResult) {
                notifyAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                stopVpnServiceInternal(context, 8)
                return@withContext
            }

            notifyAction("com.miderex.vpnsdk.ACTION_FETCH_SERVERS")
            BuryingPoint.instance.reportStep(2)
            val server = ConnectionRepository.instance.fetchServerAsync(context).await()
            // A null result or a null proxy records FetchServersFailAction and stops with status
            // 5.
            if (server == null || server.first == null) {
                BuryingPoint.instance.launch(FetchServersFailAction(null))
                notifyAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                stopVpnServiceInternal(context, 5)
                return@withContext
            }

            selectedServer = server.second
            notifyAction("com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE")
            BuryingPoint.instance.reportStep(3)
            BuryingPoint.instance.flush(500)
            GlobalScope.launch {
                ServerCache.INSTANCE.saveLastServer(server.second)
            }

            // VPN mode 2 uses the allowed-app list and any other mode uses the disallowed one. For
            // example, mode 2 gives isWhite false, so the apps go in the first argument of
            // changeProxyApps. In any other mode isWhite is true and the apps go in the second.
            val allowMode = VpnManager.getVpnMode() == 2
            // Lazily creates the shared preference store
            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val appPreferences = AppMemory.instance!!
            val apps = if (allowMode) {
                appPreferences.getAllowedApps()
            } else {
                appPreferences.getDisallowedApps()
            }
            val selectedApps = apps?.toMutableList()

            changeVpnProxySetting(context, selectedApps ?: listOf(), !allowMode, true)

            val pending = AnalysisRepository.holder.getInstance().getSessionTracker()
            // When a session tracker exists, its end action runs and its event becomes the config
            // handed to the service. Otherwise the config is null.
            val config = if (pending != null) {
                pending.endAction.invoke()
                pending.event
            } else {
                null
            }
            val proxies = arrayListOf(server.first).toList()

            if (AppMemory.instance == null) {
                synchronized(AppMemory::class.java) {
                    if (AppMemory.instance == null) {
                        AppMemory.instance = AppMemory()
                    }
                }
            }
            val notificationPreferences = AppMemory.instance!!
            // A stored 1 hides the notification. Any other value, including the default 0, shows
            // it.
            val showNotification = when (notificationPreferences.getPreferences().getInt("enableNotification", 0)) {
                0 -> true
                1 -> false
                else -> true
            }
            // The start runs on the single-thread dispatcher without being awaited. Its outcome is
            // read from startingFlow below.
            GlobalScope.launch(scope) {
                startVpnService(context, config, proxies, showNotification)
            }

            val startVpnServiceResult = withContext(NonCancellable) {
                startingFlow.receive()
            }
            if (startVpnServiceResult) {
                BuryingPoint.instance.reportStep(4)
                BuryingPoint.instance.launch(ReportTries(null))
                BuryingPoint.instance.launch(SuccessAction(null))
                BuryingPoint.instance.launch(SingleConnectEndAction(null))

                // For example, a stored count of 4 gives 5, which is written under "ConnectCount"
                // only when the in-memory value differs.
                val newConnectCount = ServerCache.INSTANCE.getConnectCount() + 1
                if (ServerCache.connectCount != newConnectCount) {
                    ServerCache.connectCount = newConnectCount
                    if (AppMemory.instance == null) {
                        synchronized(AppMemory::class.java) {
                            if (AppMemory.instance == null) {
                                AppMemory.instance = AppMemory()
                            }
                        }
                    }
                    val countPreferences = AppMemory.instance!!
                    countPreferences.getPreferences().edit()?.putInt("ConnectCount", newConnectCount)?.apply()
                }

                connecting.set(false)
                connected.set(true)
                // On success two actions go out in this order, callback.onStart fires again, and
                // listeners get the chosen server in a later main dispatch.
                notifyAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS")
                notifyAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                callback?.onStart()
                GlobalScope.launch(Dispatchers.Main) {
                    onVpnConnected(context, server)
                }
                return@withContext
            }

            // A false start signal, from state 4, records EstablishFailAction and stops with
            // status 3.
            BuryingPoint.instance.launch(EstablishFailAction(null))
            notifyAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 3)
        }
    }

    /**
     * Starts the service once the user has already granted VPN consent, then hands it the
     * profile and proxies.
     */
    suspend fun startVpnService(context: Context, config: NetworkEvent?, proxies: List<ProxyConfig?>, showNotification: Boolean) {
            if (isVpnPrepared(context)) {
                context.startService(Intent(context, vpnServiceClazz))
            }
        // ConnectVpnCoroutine runs even when consent is missing and startService was skipped.
        ConnectVpnCoroutine(this, config, proxies, showNotification)()
    }

    fun changeVpnProxySetting(
        context: Context,
        domains: List<String>,
        isWhite: Boolean,
        port: Boolean
    ) {
        // Fire-and-forget on the single-thread dispatcher. With isWhite true the list goes in the
        // second argument of changeProxyApps, otherwise in the first, and remote exceptions are
        // discarded.
        GlobalScope.launch(scope) {
            initClientAsync().await()
            try {
                getActiveClient()?.changeProxyApps(
                        if (isWhite) emptyList() else domains,
                        if (isWhite) domains else emptyList(),
                        port
                )
            } catch (e: Exception) {
            }
        }
    }

    fun getActiveClient(): IVpnService? {
        // Collects the non-null clients of all bound contexts and returns the first.
        // ConcurrentHashMap iteration order is not insertion order, so with several contexts the
        // chosen one is not fixed.
        return arrayListOf<IVpnService>().run {
            for (client in clients.keys) {
                clients[client]?.first?.let { add(it) }
            }
            firstOrNull()
        }
    }

    suspend fun stopVpnService(context: Context, vpnStatus: Int) {
        // With no client this does nothing, and remote failures are discarded.
        initClientAsync().await()
        try {
            getActiveClient()?.stopVpn2(vpnStatus)
        } catch (e: Exception) {
        }
    }

    fun getVpnStatusCode(): Int? {
        // A failed read is tried once more. The result is null when both attempts throw or no
        // client is bound.
        try {
            return getActiveClient()?.runningState
        } catch (e: Exception) {
            try {
                return getActiveClient()?.runningState
            } catch (e1: Exception) {
            }
        }
        return null
    }

    fun bindVpnService(context: Context, onServiceConnected: (client: IVpnService) -> Unit, onServiceDisconnected: () -> Unit, onBinderDied: () -> Unit) {
        var client: IVpnService? = null
        // One object handles connect, disconnect and binder death. Disconnect and death both send
        // a stop signal, so a flow waiting on stoppingFlow resumes, and both remove this context's
        // entry and clear serviceBound.
        val serviceConnection = object : ServiceConnection, IBinder.DeathRecipient {
            override fun binderDied() {
                client = null
                // stoppingChannel drains first, so this true is the value the waiting receiver
                // gets.
                stoppingChannel().trySend(true)
                onBinderDied.invoke()
                clients.remove(context)
                serviceBound.set(false)
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                try {
                    client = IVpnService.Stub.asInterface(service)
                    client?.let { onServiceStart ->
                        val pair = clients[context]
                        // Keeps the connection stored at bind time and replaces only the client.
                        clients[context] = Pair(onServiceStart, pair?.second)
                        onServiceConnected.invoke(onServiceStart)
                    }
                    serviceBound.set(true)
                } catch (e: RemoteException) {
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                try {
                    stoppingChannel().trySend(true)
                    clients.remove(context)
                    onServiceDisconnected.invoke()
                } catch (e: RemoteException) {
                }
                serviceBound.set(false)
            }
        }
        val intent = Intent(context, vpnServiceClazz);
        intent.action = "com.miderex.core.VPN_SERVICE_ACTION_BIND";
        // True unless the stored preference is exactly 1, matching EnableNotificationLog.
        intent.putExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", AppMemory.getInstance().prefs.getInt("enableNotification", 0) != 1);
        intent.putExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", AppMemory.getInstance().prefs.getBoolean("daemonNotification", true));
        intent.putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", ServerCache.INSTANCE.proxyHostMode)
        intent.putExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", ServerCache.enabled)
        // BIND_AUTO_CREATE creates the service if it is not running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Stored right after bindService, so the connection is in the map before
        // onServiceConnected puts the stub into the pair's first slot.
        clients[context] = Pair(client, serviceConnection)
    }

    fun notifyAction(action: String) {
        // Only ACTION_VPN_FAIL calls onFinish, synchronously on the caller's thread. Listeners get
        // every action later on the main thread.
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            callback?.onFinish()
        }
        GlobalScope.launch(Dispatchers.Main) {
            statusListeners.forEach { it.onActionChanged(action) }
        }
    }

    fun isRestrictedRegion(): Boolean {
        // Caches the telephony network operator in DeviceInfo and falls back to "100000" when none
        // is available.
        if (DeviceInfo.networkOperator == null) {
            DeviceInfo.networkOperator = AppMemory.getInstance().getTelephony()?.networkOperator
        }
        if (DeviceInfo.networkOperator == null)
            DeviceInfo.networkOperator = "100000"
        val networkOperator = DeviceInfo.networkOperator ?: "100000"
        val info = Locale.getDefault().toString()

        // Substring match against each number in the parsed list. For example, an operator "46001"
        // contains "460" and returns true.
        for (operator in ServerCache.INSTANCE.gson().fromJson<List<Int>>("[460,525]", object : TypeToken<List<Int>>() {}.type)) {
            if (networkOperator.contains(operator.toString())) return true
        }
        // Matches case-insensitively anywhere in the full default locale string. For example,
        // "en_US" becomes "en_us", which contains neither listed code, so the result is false
        // unless the operator matched.
        for (area in ServerCache.INSTANCE.gson().fromJson<List<String>>("[\"CN\",\"SG\"]", object : TypeToken<List<String>>() {}.type)) {
            if (info.lowercase(Locale.ENGLISH).contains(area.lowercase(Locale.ENGLISH))) {
                return true
            }
        }
        return false
    }

    suspend fun getUdpQos(servers: List<ProxyConfig>): Channel<List<QosResult>> {
        initClientAsync().await()
        // No buffer, so a report is handed over only while the caller is receiving.
        val flow: Channel<List<QosResult>> = Channel()

        val randomString = UUID.randomUUID().toString()
        // The key is the first 16 characters of a hash of a fresh UUID. It is passed to the
        // service and must come back as serverIP in onStatsUpdate to reach this channel. With no
        // client or a failing call, nothing ever arrives.
        val randomBytes = DeviceInfo.hash(randomString).take(16);
        pendingQos.add(Pair(randomBytes, flow))
        try {
            getActiveClient()?.startQosTest2(randomBytes, servers)
        } catch (e: Exception) {
        }

        return flow
    }

    /** Tells the status listeners which server the new connection uses. */
    private fun onVpnConnected(context: Context, server: Pair<ProxyConfig?, CityWithOneServerVo>) {
        // With a null or empty server list, serverId is -1 and config and rating are null.
        val vo = server.second
        for (statusListener in statusListeners) {
            statusListener.onServerSelected(
                Server(vo.cityId, vo.cityName, vo.nation, vo.abbreviation, vo.isPremium,
                    vo.serversList?.firstOrNull()?.serverId ?: -1, vo.serversList?.firstOrNull()?.config,
                    vo.serversList?.firstOrNull()?.rating)
            )
        }
    }

    /** Asks the next updateService to stop the VPN instead of starting it. */
    fun stop() {
        stopRequested.set(true)
    }

    /** Stops the VPN when stop() asked for it (status 1), otherwise starts it. */
    suspend fun updateService(context: Context) {
        // getAndSet consumes the request, so only one update call stops after each stop().
        if (stopRequested.getAndSet(false)) stopVpnServiceFromAnyWhere(context, 1)
        else {
            // Resets the type so this attempt is recorded as a connect, not a change.
            connectType = 0
            startVpnServiceFromAnyWhere(context)
        }
    }

    suspend fun registerStatusListener(listener: ResultListener) {
        // Added on the main thread without a duplicate check. The call then suspends until the
        // binding job queued on the single-thread dispatcher has finished.
        withContext(Dispatchers.Main.immediate) {
            statusListeners.add(listener)
        }
        initClientAsync().await()
    }
}
