/*
 * Provides one object through which a host app installs the VPN SDK and then connects, switches
 * servers, disconnects, probes servers and registers listeners. initialize must run first: it
 * wires the shared preference store, checks the app signature, applies the PingConfig settings and
 * creates the controller, session and referrer singletons. Until it has run, connect,
 * changeServer, disconnect, ping, checkServerConnection and both register methods throw through
 * ensureInstalled. Controller work runs one block at a time on a single-thread dispatcher, so a
 * listener registered before connect is already on the controller when connect's queued block
 * checks for it. Most entry points return early on devices below Lollipop, doing nothing or
 * returning null or -3.
 */
package com.miderex.sdk.control

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.preference.PreferenceManager
import android.text.TextUtils
import com.miderex.core.proxy.ProxyConfig
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository as VpnController
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.ServersList
import core.vpn.engine.PingManager
import app.connection.InstallReferrerCoroutine
import app.connection.InstallReferrerHelper as ReferrerTracker
import core.vpn.engine.ServerProber
import app.core.connection.LocationRepository as ServerRepository
import core.vpn.engine.VpnSettings
import core.vpn.engine.event.EventScope
import core.vpn.engine.event.reportConnectStart
import core.vpn.engine.event.reportConnectStrategy
import core.vpn.engine.event.reportDisconnect
import core.vpn.engine.event.reportInstall
import app.connection.storage.AppMemory as PreferenceStore
import core.vpn.engine.store.SessionStore
import core.vpn.engine.trace.MethodSourceCollector
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A Kotlin object, so these fields hold one state per process that lasts across every call.
 */
object VpnManager {
    /**
     * Set only by initialize through compareAndSet, and cleared again only when applying the
     * settings throws.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Only stored and returned by the two methods below; nothing else in this object reads it.
     */
    private var statusCallback: ProbeEventSink? = null
    /**
     * A single worker thread runs the blocks launched here in the order they were submitted. This
     * keeps listener registration, connect, changeServer and disconnect from overlapping on the
     * controller.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Holds 2 until initialize applies PingConfig.retries, so isServerListEmpty reads configList
     * before then.
     */
    private var vpnMode = 2

    fun setStatusCallback(callback: ProbeEventSink) {
        statusCallback = callback
    }

    fun getStatusCallback(): ProbeEventSink? {
        return statusCallback
    }

    fun getVpnMode(): Int {
        return vpnMode
    }

    /**
     * Returns true when the list chosen by vpnMode is null or empty. Mode 2 reads configList and
     * any other value reads otherList, so after initialize sets retries to 5 this checks
     * otherList.
     */
    fun isServerListEmpty() : Boolean {
        if(vpnMode == 2) {
            // Double-checked creation: the unlocked null test skips the lock on the usual path,
            // and the second test inside the lock stops two threads from both creating a store.
            // The same pattern guards every singleton below.
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            val configList = PreferenceStore.instance!!.configList
            if (configList.isNullOrEmpty())
                return true;
        }else {
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            val otherList = PreferenceStore.instance!!.otherList
            if (otherList.isNullOrEmpty())
                return true;
        }
        return false;
    }

    /**
     * check throws IllegalStateException with this message while initialize has not set the flag.
     */
    private fun ensureInstalled() {
        check(initialized.get()) {
            "can't perform this action before VpnManage.install()"
        }
    }

    /**
     * Throws IllegalStateException unless a connecting listener is stored as the controller's
     * callback. Callers run it on dispatcher, so a registerConnectingListener block queued earlier
     * has already stored the listener.
     */
    private fun ensureListenerRegistered() {
        if (VpnController.instance == null) {
            synchronized(VpnController::class.java) {
                if (VpnController.instance == null) {
                    VpnController.instance = VpnController()
                }
            }
        }
        VpnController.instance!!.let {
            check(it.callback != null) {
                "Please register a VpnManager.registerConnectingListener() before connect"
            }
        }
    }

    fun initialize(
        context: Application,
        vpnServiceClazz: Class<out AppVpnService>,
        builder: PingConfigBuilder
    ) {
        // Returns before the flag is touched, so on these devices the SDK stays uninstalled.
        if (isLegacyDevice()) return
        // Only the first call installs the SDK
        if (!initialized.compareAndSet(false, true)) return
        if (PreferenceStore.instance == null) {
            synchronized(PreferenceStore::class.java) {
                if (PreferenceStore.instance == null) {
                    PreferenceStore.instance = PreferenceStore()
                }
            }
        }
        val store = PreferenceStore.instance!!
        // Keeps the application context, which ping and checkServerConnection later pass to
        // Coder.decodeAsync.
        store.context = context.applicationContext
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        store.preferences = preferences

        // Runs before the settings are applied; any exception it raises leaves initialize at this
        // point.
        verifySignature(context)

        try {
            // If building or applying the settings fails, the flag is cleared so a later
            // initialize call can try again, and the error is rethrown.
            applySettings(builder.build())
        } catch (e: Throwable) {
            initialized.set(false)
            throw e
        }
        MethodSourceCollector.init()

        if (ReferrerTracker.instance == null) {
            synchronized(ReferrerTracker::class.java) {
                if (ReferrerTracker.instance == null) {
                    ReferrerTracker.instance = ReferrerTracker()
                }
            }
        }
        val tracker = ReferrerTracker.instance!!
        // The referrer lookup runs in the background on IO; initialize does not wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            InstallReferrerCoroutine(tracker, context, null).invokeSuspend(Unit)
        }

        if (VpnController.instance == null) {
            synchronized(VpnController::class.java) {
                if (VpnController.instance == null) {
                    VpnController.instance = VpnController()
                }
            }
        }
        // Records the service class on the controller before any connect can reach it.
        VpnController.instance!!.vpnServiceClazz = vpnServiceClazz

        if (SessionStore.instance == null) {
            synchronized(SessionStore::class.java) {
                if (SessionStore.instance == null) {
                    SessionStore.instance = SessionStore()
                }
            }
        }
        // Only forces the session store singleton to exist.
        SessionStore.instance!!

        // Preloading runs on IO, so initialize returns without waiting for it.
        ServerRepository.getInstance().also {
            GlobalScope.launch(Dispatchers.IO) {
                it.preload()
            }
        }
        onVpnStarted(context)

        EventScope.launch {
            reportInstall()
        }
    }

    /**
     * Prefers cached servers and fetches only when the cache, or its conversion, gives null.
     * Returns null on legacy devices or when both give null. Unlike the probing methods, it does
     * not require initialize.
     */
    suspend fun apiGetServers(): ServersList? {
        if (isLegacyDevice()) return null
        return ServerRepository.getInstance().cachedServers()?.toServersList() ?: ServerRepository.getInstance().fetchServers()?.toServersList()
    }

    /**
     * Decodes the server's config string, parses it as a ProxyConfig and probes it with true. It
     * is the same path as ping, which passes false. Returns -3 on legacy devices.
     */
    suspend fun checkServerConnection(server: Server): Int {
        if (isLegacyDevice()) return -3;
        ensureInstalled();
        withContext(dispatcher) { ensureListenerRegistered() }
        val config = server.config
        // NonCancellable lets decoding and parsing finish even if the caller's coroutine is
        // cancelled meanwhile.
        val decoded = withContext(NonCancellable) {
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            Coder.decodeAsync(PreferenceStore.instance!!.context, config?.trim(), null).await()
        }
        val proxy = withContext(NonCancellable) {
            // Gson returns null for a null input string, so a config that decodes to null reaches
            // probe as a null proxy.
            VpnSettings.gson().fromJson(decoded?.trim(), ProxyConfig::class.java);
        }
        return ServerProber.get().probe(proxy, true);
    }

    /**
     * Returns at once; the listener check, the state check and the service update all run later on
     * dispatcher.
     */
    fun connect(context: Context, connectionConfig: ConnectionConfig) {
        if (isLegacyDevice()) return
        ensureInstalled()
        GlobalScope.launch(dispatcher) {
            ensureListenerRegistered()
            // Nothing to do while a connection is in progress or established
            if (VpnController.INSTANCE.connecting.get() || VpnController.INSTANCE.connected.get()) {
                return@launch
            }
            // Reached only when the controller is neither connecting nor connected.
            VpnController.INSTANCE.updateService(context)

            EventScope.launch {
                reportConnectStart(0)
            }

            // Maps the strategy to the reported type: 1 gives 0, 3 gives 2, and any other value, 2
            // included, gives 1.
            val connectType =
                when (connectionConfig.connectStrategy) {
                    1 -> 0
                    3 -> 2
                    else -> 1
                }

            EventScope.launch {
                reportConnectStrategy(connectType)
            }
        }
    }

    /**
     * Unlike connect, this does not skip when a connection is in progress or established. It
     * reports start with 1 where connect reports 0.
     */
    fun changeServer(context: Context, connectionConfig: ConnectionConfig) {
        if (isLegacyDevice()) return
        ensureInstalled()
        GlobalScope.launch(dispatcher) {
            ensureListenerRegistered()
            if (VpnController.instance == null) {
                synchronized(VpnController::class.java) {
                    if (VpnController.instance == null) {
                        VpnController.instance = VpnController()
                    }
                }
            }
            VpnController.instance!!.changePhysicsVpnServerFromAnyWhere(context)

            EventScope.launch {
                reportConnectStart(1)
            }

            val connectType =
                when (connectionConfig.connectStrategy) {
                    1 -> 0
                    3 -> 2
                    else -> 1
                }

            EventScope.launch {
                reportConnectStrategy(connectType)
            }
        }
    }

    /**
     * Needs no registered listener. It reports the disconnect first, then stops the controller and
     * calls updateService, the same call connect makes once its checks pass.
     */
    fun disconnect(context: Context) {
        if (isLegacyDevice()) return
        ensureInstalled()
        GlobalScope.launch(dispatcher) {
            EventScope.launch {
                reportDisconnect()
            }
            if (VpnController.instance == null) {
                synchronized(VpnController::class.java) {
                    if (VpnController.instance == null) {
                        VpnController.instance = VpnController()
                    }
                }
            }
            VpnController.instance!!.stop()
            if (VpnController.instance == null) {
                synchronized(VpnController::class.java) {
                    if (VpnController.instance == null) {
                        VpnController.instance = VpnController()
                    }
                }
            }
            VpnController.instance!!.updateService(context)
        }
    }

    /**
     * Same decode, parse and probe path as checkServerConnection, but probes with false.
     */
    suspend fun ping(server: Server): Int {
        if (isLegacyDevice()) return -3
        ensureInstalled()
        withContext(dispatcher) { ensureListenerRegistered() }
        val config = server.config
        val decoded = withContext(NonCancellable) {
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            Coder.decodeAsync(PreferenceStore.instance!!.context, config?.trim(), null).await()
        }
        val proxy = withContext(NonCancellable) {
            VpnSettings.gson().fromJson(decoded?.trim(), ProxyConfig::class.java);
        }
        return ServerProber.get().probe(proxy, false);
    }

    /**
     * Tries Application.getProcessName on API 28 and up. Below that it tries reflection on
     * ActivityThread (currentPackageName below API 18, currentProcessName otherwise) and swallows
     * any reflection failure. Only then does it read /proc/<pid>/cmdline.
     */
    private fun getProcessName(pid: Int? = Process.myPid()): String? {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()

        var buffer: BufferedReader? = null;
        var procName: String? = null;

        if (Build.VERSION.SDK_INT < 18) {
            try {
                val declaredMethod = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentPackageName");
                val invoke = declaredMethod.invoke(null);
                if( invoke is String) {
                    procName = invoke;
                }
            } catch (e: Exception) {
            }
        } else {
            try {
                val declaredMethod =
                    Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentProcessName");
                val invoke =declaredMethod.invoke(null);
                if( invoke is String) {
                    procName = invoke;
                }
            } catch (e: Exception) {
            }
        }
        // A null or empty result from reflection falls through to the /proc read.
        if (!TextUtils.isEmpty(procName)) return procName
        try {
            buffer = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
            procName = buffer.readLine();
            if (!TextUtils.isEmpty(procName)) {
                procName = procName!!.trim { it <= ' ' }
            }
        } catch (throwable: Throwable) {
            try {
                throwable.printStackTrace()
            } finally {
                try {
                    buffer?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Any read failure yields null after the reader is closed.
            return null
        }
        try {
            buffer?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return procName
    }

    /**
     * Passes the assets, the process name and the signature hash list to
     * Coder.checkSignatureOrThrow. An exception from it propagates out of initialize.
     */
    private fun verifySignature(context: Context) {
        // Skip signature verification for Android versions below 5.0
        if (isLegacyDevice()) {
            return
        }

        val am = context.resources.assets
        val pkgName = getProcessName()
        val hashCodes = getSignatureHashes(context)

        Coder.checkSignatureOrThrow(context, am, pkgName, hashCodes);
    }

    /**
     * Returns one Signature.hashCode per signer in array order, or an empty list when the package
     * info has no signatures.
     */
    private fun getSignatureHashes(context: Context): List<Int> {
        val cur = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES
        )
        val sigs = cur.signatures ?: emptyArray()
        for (index in sigs.indices) {
            val signature = sigs[index]
            "Signature hashcode : ${signature.hashCode()}"
        }
        val result = ArrayList<Int>(sigs.size);
        sigs.forEach {
            result.add(it.hashCode())
        }
        return result;
    }

    /**
     * Copies each PingConfig field into the store or the engine singletons. Null tcp or udp leaves
     * the matching preference as it was.
     */
    private fun applySettings(settings: PingConfig) {
        settings.tcp?.let {
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            // The stored flag is the inverse of the option
            PreferenceStore.instance!!.preferences.edit().putInt("enableNotification", if (it) 0 else 1).apply()
        }

        settings.udp?.let {
            if (PreferenceStore.instance == null) {
                synchronized(PreferenceStore::class.java) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore()
                    }
                }
            }
            PreferenceStore.instance!!.preferences.edit().putBoolean("daemonNotification", it).apply()
        }

        // Integer division truncates: 1500 ms gives 1 second and 999 ms gives 0.
        PingManager.get().pingTimeOutSeconds = settings.timeoutMillis / 1000

        settings.isEnabled
        PingManager.get()

        // Each remaining field is assigned as is: attempts to selectServerMode, hosts to the
        // country list, maxThreads to featureFlags and ports to extraParams.
        ServerRepository.getInstance().selectServerMode = settings.attempts
        VpnSettings.setCountryList(settings.hosts)
        VpnSettings.featureFlags = settings.maxThreads
        VpnSettings.extraParams = settings.ports

        // Changes which list isServerListEmpty checks.
        vpnMode = settings.retries

        "vpn version=${getVersionName()}"
    }

    private fun onVpnStarted(context: Context) {
    }

    /**
     * Fixed constants, not read from the package manifest.
     */
    fun getBuildNumber(): Int {
        return 2684
    }

    fun getVersionName(): String {
        return "Release 1.0.2684"
    }

    /**
     * True below API 21; most public methods use it to return before doing anything.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun isLegacyDevice(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * Queued on dispatcher, so a connect called right after this sees the listener. The listener
     * is then notified on the main thread through PingManager.
     */
    fun registerConnectingListener(listener: PingListener) {
        if (isLegacyDevice()) return
        ensureInstalled()
        GlobalScope.launch(dispatcher) {
            if (VpnController.instance == null) {
                synchronized(VpnController::class.java) {
                    if (VpnController.instance == null) {
                        VpnController.instance = VpnController()
                    }
                }
            }
            VpnController.instance!!.callback = listener

            PingManager.get().also {
                GlobalScope.launch(Dispatchers.Main) {
                    it.notifyListener(listener)
                }
            }
        }
    }

    /**
     * Also queued on dispatcher, so it is applied in order relative to connect and disconnect
     * calls.
     */
    fun registerVpnStatusListener(vpnStatusListener: ResultListener) {
        if (isLegacyDevice()) return
        ensureInstalled()
        GlobalScope.launch(dispatcher) {
            if (VpnController.instance == null) {
                synchronized(VpnController::class.java) {
                    if (VpnController.instance == null) {
                        VpnController.instance = VpnController()
                    }
                }
            }
            VpnController.instance!!.registerStatusListener(vpnStatusListener)
        }
    }
}
