package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import android.os.RemoteException
import com.google.gson.reflect.TypeToken
import com.miderex.core.IVpnService
import com.miderex.core.model.QosResult
import com.miderex.core.model.QosTarget
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.control.PingListener
import com.miderex.sdk.control.ResultListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.net.okhttp.DeviceInfo
import vpnkit.sdk.core.MemoryDataProvider
import app.connection.storage.AppMemory
import vpnkit.sdk.core.web.env.NetworkEnv
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class VpnRepository {

    companion object {
        private var instance: VpnRepository? = null
            get() {
                // The second check inside the lock stops a racing thread from building a second
                // instance.
                if (field == null) {
                    synchronized(VpnRepository::class.java) {
                        if (field == null) field = VpnRepository()
                    }
                }
                return field
            }

        /**
         * The getter always creates the instance first, so this assertion cannot fail.
         */
        val INSTANCE get() = instance!!
    }

    var callback: PingListener? = null
    lateinit var vpnServiceClazz: Class<out AppVpnService>

    /**
     * One dedicated thread runs everything launched on this dispatcher.
     */
    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var statusListeners: MutableList<ResultListener> = mutableListOf()
    private var clients = ConcurrentHashMap<Context, Pair<IVpnService?, ServiceConnection?>>(3)

    /**
     * Only reads the bound flag and never binds or waits for a connection. The read is queued on
     * the single-thread dispatcher, so false means callers go on without a client.
     */
    fun initClientAsync(): Deferred<Boolean> {
        return GlobalScope.async(scope) {
            serviceBound.get()
        }
    }

    private var changeJob: Job? = null
    private var stopJob: Job? = null
    private var startJob: Job? = null

    /**
     * Capacity one: offer returns false and drops the value while one is already buffered, which
     * is why the getters poll first.
     */
    private val startingFlow: Channel<Boolean> = Channel(1)
    private val stoppingFlow: Channel<Boolean> = Channel(1)
    private val loadingFlow: Channel<Boolean> = Channel(1)
    private val errorFlow: Channel<Boolean> = Channel(1)
    private val pendingFlow: Channel<Boolean> = Channel(1)
    private val pendingQos = mutableListOf<Pair<String, Channel<List<QosResult>>>>()
    private val serviceListener = AtLeastOneRunningStateListener(this)

    var selectedServer: CityWithOneServerVo? = null

    private val initialized = AtomicBoolean(true)
    private val serviceBound = AtomicBoolean(false)
    private val toggling = AtomicBoolean(false)
    private var restarting = AtomicBoolean(false)
    private var stopping = AtomicBoolean(false)
    private var starting = AtomicBoolean(false)

    // Each getter drops a stale buffered value before handing the channel out.
    fun startingChannel(): Channel<Boolean> {
        startingFlow.poll()
        return startingFlow
    }

    fun stoppingChannel(): Channel<Boolean> {
        stoppingFlow.poll()
        return stoppingFlow
    }

    fun errorChannel(): Channel<Boolean> {
        errorFlow.poll()
        return errorFlow
    }

    /**
     * VpnService.prepare returns null once consent has been granted. A thrown exception counts as
     * not prepared.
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
            getActiveClient()?.replaceOtherVpnService()
        } catch (e: Exception) {
        }
    }

    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        // Awaiting the previous job keeps at most one change in flight. Main.immediate runs inline
        // when already on the main thread.
        changeJob?.cancelAndJoin()
        changeJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            startVpnServiceFromAnyWhere(context)
        }
    }

    suspend fun toggleVpn(context: Context) {
        // A concurrent toggle that loses this race returns at once instead of queueing.
        val t = toggling.compareAndSet(false, true)
        if (!t) {
            return
        }
        // Called only so NetworkEnv.mNetworkOperator gets filled in. The returned value is
        // ignored.
        isRestrictedRegion()
        if (!stopping.get() && !starting.get()) {
            val ready = initClientAsync().await()
            if (!ready) {
                stopVpnServiceInternal(context, 10)
            } else {
                // 2 stops with status 1, and 0 starts. Null means there is no client or both
                // status reads failed. Any other code changes nothing.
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
        stopJob?.cancelAndJoin()
        stopJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceInternal(context, vpnStatus)
        }
    }

    suspend fun removeAllBypassHost(): Boolean {
        var result = false
        initClientAsync().await()
        try {
            result = getActiveClient()?.removeAllBypassHost() ?: false
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * The stop action is broadcast even when there is no client or stopVpn threw.
     */
    suspend fun stopVpnServiceInternal(context: Context, vpnStatus: Int) {
        stopping.set(false)
        stopVpnService(context, vpnStatus)
        notifyAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        callback?.onStart()
        startJob?.cancelAndJoin()
        startJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // Starts the service only once the user has already granted VPN consent. Otherwise
            // nothing is started.
            if (isVpnPrepared(context)) {
                context.startService(Intent(context, vpnServiceClazz))
            }
        }
    }

    fun changeVpnProxySetting(
        context: Context,
        domains: List<String>,
        isWhite: Boolean,
        port: Boolean
    ) {
        GlobalScope.launch(scope) {
            initClientAsync().await()
            try {
                // A whitelist goes in the second argument and a blacklist in the first. The unused
                // side is always empty.
                getActiveClient()?.changeProxySetting(
                        if (isWhite) emptyList() else domains,
                        if (isWhite) domains else emptyList(),
                        port
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Picks the first connected client in map iteration order, which is not insertion order.
     * Returns null until some entry has connected.
     */
    fun getActiveClient(): IVpnService? {
        return arrayListOf<IVpnService>().run {
            for (client in clients.keys) {
                clients[client]?.first?.let { add(it) }
            }
            firstOrNull()
        }
    }

    suspend fun stopVpnService(context: Context, vpnStatus: Int) {
        initClientAsync().await()
        try {
            getActiveClient()?.stopVpn(vpnStatus)
        } catch (e: Exception) {
        }
    }

    /**
     * Retries the remote call once. Null covers both a missing client and two failures.
     */
    fun getVpnStatusCode(): Int? {
        try {
            return getActiveClient()?.getVpnStatus()
        } catch (e: Exception) {
            try {
                return getActiveClient()?.getVpnStatus()
            } catch (e1: Exception) {
            }
        }
        return null
    }

    fun bindVpnService(context: Context, onServiceConnected: (client: IVpnService) -> Unit, onServiceDisconnected: () -> Unit, onBinderDied: () -> Unit) {
        var client: IVpnService? = null
        val serviceConnection = object : ServiceConnection, IBinder.DeathRecipient {
            // Clears this context's entry and the bound flag, and signals stopping to whoever
            // holds the channel.
            override fun binderDied() {
                client = null
                stoppingChannel().offer(true)
                onBinderDied.invoke()
                clients.remove(context)
                serviceBound.set(false)
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                try {
                    client = IVpnService.Stub.asInterface(service)
                    client?.let { onServiceStart ->
                        val pair = clients[context]
                        clients[context] = Pair(onServiceStart, pair?.second)
                        onServiceConnected.invoke(onServiceStart)
                    }
                    serviceBound.set(true)
                } catch (e: RemoteException) {
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                try {
                    stoppingChannel().offer(true)
                    clients.remove(context)
                    onServiceDisconnected.invoke()
                } catch (e: RemoteException) {
                }
                serviceBound.set(false)
            }
        }
        val intent = Intent(context, vpnServiceClazz);
        intent.action = "com.miderex.core.VPN_SERVICE_ACTION_BIND";
        // This is true unless the stored preference is exactly 1, so the default of 0 enables it.
        intent.putExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", AppMemory.getInstance().prefs.getInt("enableNotification", 0) != 1);
        intent.putExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", AppMemory.getInstance().prefs.getBoolean("daemonNotification", true));
        intent.putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", MemoryDataProvider.proxyHostMode)
        intent.putExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", MemoryDataProvider.enabled)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The client is still null here; onServiceConnected later replaces it and keeps the
        // connection stored in this entry's second element.
        clients[context] = Pair(client, serviceConnection)
    }

    /**
     * Only the fail action also ends the ping callback. Listeners are always called later on the
     * main thread.
     */
    fun notifyAction(action: String) {
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            callback?.onFinish()
        }
        GlobalScope.launch(Dispatchers.Main) {
            statusListeners.forEach { it.onResult(action) }
        }
    }

    fun isRestrictedRegion(): Boolean {
        if (NetworkEnv.mNetworkOperator == null) {
            NetworkEnv.mNetworkOperator = AppMemory.getInstance().getTelephony()?.networkOperator
        }
        if (NetworkEnv.mNetworkOperator == null)
            NetworkEnv.mNetworkOperator = "100000"
        val networkOperator = NetworkEnv.mNetworkOperator ?: "100000"
        val info = Locale.getDefault().toString()

        for (operator in MemoryDataProvider.gson.fromJson<List<Int>>("[460,525]", object : TypeToken<List<Int>>() {}.type)) {
            if (networkOperator.contains(operator.toString())) break;
        }
        for (area in MemoryDataProvider.gson.fromJson<List<String>>("[\"CN\",\"SG\"]", object : TypeToken<List<String>>() {}.type)) {
            if (info.lowercase(Locale.ENGLISH).contains(area.lowercase(Locale.ENGLISH))) {
                return true
            }
        }
        return true
    }

    suspend fun getUdpQos(servers: List<QosTarget>): Channel<List<QosResult>> {
        initClientAsync().await()
        // This is a rendezvous channel, so a sender suspends until a receiver takes each result
        // list.
        val flow: Channel<List<QosResult>> = Channel()

        val randomString = UUID.randomUUID().toString()
        // The first 16 characters of a hashed random UUID serve as the request id that pendingQos
        // is keyed by.
        val randomBytes = DeviceInfo.hash(randomString).take(16);
        try {
            getActiveClient()?.requestUdpQos(randomBytes, servers)
        } catch (e: Exception) {
        }

        pendingQos.add(Pair(randomBytes, flow))
        return flow
    }

    /**
     * The listener is added on the main thread because notifyAction walks this plain list there
     * too.
     */
    suspend fun registerStatusListener(listener: ResultListener) {
        withContext(Dispatchers.Main.immediate) {
            statusListeners.add(listener)
        }
        initClientAsync().await()
    }
}
