/*
 * Implements an abstract Android VpnService that builds the tun interface, starts local helper
 * servers for a chosen proxy list, and reports state, traffic and QoS results to bound clients
 * through a RemoteCallbackList. IPC calls arrive through VpnBinder and usually hop to the main
 * dispatcher. Connect, stop and reconfigure work then goes through atomicActionThreadAction, so
 * such actions run one at a time on a dedicated thread. Every callback broadcast and every state
 * write from onRunningStateUpdate runs on the single-thread `single` dispatcher. QosTestTask
 * measures proxies and seeds GoogleDomainFilter host IPs, and the small function classes build log
 * strings only when they are invoked. Subclasses supply notifications, app lists, the session name
 * and host storage.
 */
package com.miderex.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.DeadObjectException
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import app.util.random.RandomDomainGenerator
import app.settings.AppConfig
import app.config.ProxyConfig as EndpointConfig
import app.dns.CustomDnsList
import app.dns.DnsEndpoint
import app.dns.Dns2Socks5Client
import app.dns.ReceiveLoopCoroutine
import app.dns.BypassOrPassList
import app.dns.HostsFile
import app.config.ProxyEnv
import app.dns.RemoteDns
import app.dns.SocksTarget
import app.solvinix.PacketDispatcher
import app.solvinix.SolviNix
import app.solvinix.LocalProxyQosServer
import app.solvinix.NetworkResolver
import app.solvinix.PacketDispatcherStartJob
import app.solvinix.ProtectWorker
import app.solvinix.TunnelProcessStarterLegacy
import app.solvinix.TunnelProcessStarter
import app.solvinix.TrafficMonitor
import app.solvinix.Tun2socksServer
import app.guard.ProcessPool
import app.system.util.SystemUtils
import com.miderex.core.model.NetworkEvent
import com.miderex.core.proxy.ProxyConfig
import com.miderex.core.model.QosResult
import com.miderex.core.model.ConnectTiming
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URI
import java.nio.channels.DatagramChannel
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.text.TextUtils
import java.io.FilenameFilter
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitAll
import app.dns.GoogleDomainFilter
import lib.vpn.core.dns.QosClient
import lib.vpn.core.server.QosMonitor
import app.vpn.service.stopVpn

/**
 * Runs one QoS pass over a proxy list. It measures every proxy in parallel while a QosMonitor
 * listens on a local socket, stops the monitor, seeds resolved Google host IPs from the US
 * results, and hands the non-ads results back both through qosResults and through
 * service.onQosGet.
 */
class QosTestTask(
  private val service: BaseVpnService,
  private val proxies: List<ProxyConfig>?,
  private val qosResults: Ref.ObjectRef<List<QosResult>>,
  private val tag: String?
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // A non-empty preload list replaces the whole domain set. An empty or null list leaves the
    // previous domains in place.
    val preloadAdsDomain = service.getPreloadAdsDomain().orEmpty()
    if (preloadAdsDomain.isNotEmpty()) {
      GoogleDomainFilter.googleDomains.clear()
      GoogleDomainFilter.googleDomains.addAll(preloadAdsDomain)
    }
    // Double-checked lazy init: the unlocked read skips the lock once the file is set, and the
    // second read inside the lock stops two concurrent tasks from creating it twice. The parent
    // directory is created here because the monitor's socket file goes under this path. If mkdirs
    // fails, the IOException ends the whole task.
    val protectPath = ProxyEnv.protectFile ?: synchronized(ProxyEnv::class.java) {
      ProxyEnv.protectFile ?: File(SystemUtils.getSafeFilesDir(service), "protect_path2").also {
        ProxyEnv.protectFile = it
        val parent = it.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
          throw IOException("Can't crate file in ${it.absolutePath}")
        }
      }
    }
    // QosClient and the monitor's close step share the service's single-thread qosDispatcher, so
    // the service must not have closed it, as onDestroy does.
    val qosClient = QosClient(service.qosDispatcher)
    val qosMonitor = QosMonitor(service, protectPath)
    // The monitor has to listen before any measurement starts. It is launched in GlobalScope, so
    // cancelling the caller's scope does not stop it; only the running flag and the wake-up below
    // do.
    qosMonitor.job = GlobalScope.launch(qosMonitor.dispatcher) { qosMonitor.listen() }
    // Ads servers are measured only when useNewAdsServer is set. Whatever their result, they are
    // dropped from the reported list further down.
    val proxyList = proxies?.filter { BaseVpnService.useNewAdsServer || !it.isAdsServer }
    // Each proxy is measured in its own async child of the caller's scope, and awaitAll keeps the
    // input order. If any measurement throws, the others are cancelled and the exception
    // propagates. A null proxy list yields an empty result list.
    val resultList = proxyList?.map {
      scope.async {
        qosClient.measure(it, protectPath)
      }
    }?.awaitAll() ?: emptyList()
    // Waits for the client to shut down before the monitor is stopped, so no measurement is still
    // talking to it.
    qosClient.shutdown(service.qosDispatcher).join()

    // The flag is cleared before the wake-up write below. That way the listener, once woken, sees
    // it and leaves its loop.
    qosMonitor.running.set(false)
    // A connection failure is ignored. It means the listener is no longer accepting, so there is
    // nothing to wake.
    try {
      val socket = LocalSocket(LocalSocket.SOCKET_STREAM)
      socket.connect(LocalSocketAddress(qosMonitor.socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
      // wakes the monitor's blocking accept so it notices the stop flag
      socket.outputStream.write(0)
      socket.close()
    } catch (e: Exception) {
    }
    // Closing runs on qosDispatcher and is joined, so the socket is released before the results
    // are published.
    GlobalScope.launch(service.qosDispatcher) { qosMonitor.close() }.join()

    // host ips of the US results, first result per host wins
    val hostIps = HashMap<String, String>()
    // Sorting ascending by result means the lowest-result US proxy claims each host first. For
    // example, if proxies with results 3 and 7 both map host h, h gets the IP from the result-3
    // proxy.
    resultList.sortedWith { p0, p1 -> p0.second.result.compareTo(p1.second.result) }
      .filter { it.second.country?.lowercase(Locale.getDefault()) == "us" }
      .forEach { result ->
        result.third?.entries?.forEach { entry ->
          if (hostIps[entry.key] == null) {
            hostIps[entry.key] = entry.value
          }
        }
      }
    // Seeds resolvedHosts only when the US results cover as many hosts as there are Google domains
    // and resolvedHosts is not already that size. Only sizes are compared, not the keys. For
    // example, 3 domains, 3 collected hosts and 1 resolved host triggers seeding. StopVpnCleanup
    // clears resolvedHosts, which allows seeding again.
    if (hostIps.size == GoogleDomainFilter.googleDomains.size &&
      GoogleDomainFilter.resolvedHosts.size != GoogleDomainFilter.googleDomains.size
    ) {
      for (host in hostIps.keys) {
        val ip = hostIps[host]
        if (ip != null) {
          val ips = listOf(ip)
          if (GoogleDomainFilter.resolvedHosts[host] == null) {
            GoogleDomainFilter.resolvedHosts[host] = ConcurrentSkipListSet()
          }
          GoogleDomainFilter.resolvedHosts[host]?.addAll(ips)
        }
      }
    }
    // Results for ads servers are removed here, so callers only see the regular proxies. The Ref
    // lets the caller read the list after invoke returns.
    qosResults.element = resultList.filter { !it.first.isAdsServer }.map { it.second }
    service.onQosGet(tag ?: "", qosResults.element)
  }
}

/**
 * Log builders like this one are function objects. The message string is built only when the
 * logger invokes them.
 */
class StopVpnReasonLog(private val reason: Int) : () -> Any {
  override fun invoke(): Any = "stopVpn: reason is $reason"
}

class ProxyHostModeLog(private val mode: Int) : () -> Any {
  override fun invoke(): Any = "proxy host mode=$mode"
}

class ProxyAppsLog(
  private val notProxyApps: List<String>?,
  private val proxyApps: List<String>?
) : () -> Any {
  override fun invoke(): Any {
    return "not using proxy apps is $notProxyApps, using proxy apps is=$proxyApps"
  }
}

/**
 * Joins the package names with spaces, so an empty list gives an empty tail.
 */
class VpnAppsLog(private val vpnApps: List<String>) : () -> String {
  override fun invoke(): String {
    return "using vpn apps is = ${vpnApps.joinToString(" ")}"
  }
}

class VpnAppLog(private val app: String?) : () -> Any {
  override fun invoke(): Any {
    return "this app $app is using vpn"
  }
}

/**
 * Stateless, so the shared instance is reused instead of allocating a new one per log call.
 */
class VanishedAppWarning : () -> Any {
  override fun invoke(): Any {
    return "this app may has been removed on you phone"
  }

  companion object {
    val instance = VanishedAppWarning()
  }
}

class NotVpnAppsLog(private val notVpnApps: List<String>?) : () -> String {
  override fun invoke(): String {
    return "not using vpn apps is = ${notVpnApps?.joinToString(" ")}"
  }
}

/**
 * Produces the same text as VanishedAppWarning and is also shared through a single instance.
 */
class VanishedAppWarningFallback : () -> Any {
  override fun invoke(): Any {
    return "this app may has been removed on you phone"
  }

  companion object {
    val instance = VanishedAppWarningFallback()
  }
}

class IntentLog(private val intent: Intent?) : () -> Any {
  override fun invoke(): Any = "intent: $intent"
}

/**
 * Holds the Ref, not its value, so the message shows whatever the Ref holds at the moment the
 * logger invokes it.
 */
class ProxiesListLog(private val proxies: Ref.ObjectRef<String>) : () -> Any {
  override fun invoke(): Any = "handle connection proxies list: ${proxies.element}"
}

class ProxiesListUpdateLog(private val proxies: Ref.ObjectRef<String>) : () -> Any {
  override fun invoke(): Any = "handle connection proxies list: ${proxies.element}"
}

class SockFdLog(private val fd: ParcelFileDescriptor?) : () -> Any {
  override fun invoke(): Any = "handleConnection sockfd is: $fd"
}

class ClearOldProcessError : () -> Any {
  override fun invoke(): Any = "clear old process error"

  companion object {
    val instance = ClearOldProcessError()
  }
}

class HandleConnectionLog : () -> Any {
  override fun invoke(): Any = "handleConnection"

  companion object {
    val instance = HandleConnectionLog()
  }
}

/**
 * Accepts names made only of digits, which is how the numbered process directories under /proc are
 * named.
 */
class DigitsOnlyFilter : FilenameFilter {
  override fun accept(dir: File?, name: String) = TextUtils.isDigitsOnly(name)

  companion object {
    val instance = DigitsOnlyFilter()
  }
}

class OldProcessLog(private val file: File) : () -> Any {
  override fun invoke(): Any = "old process is=${file.name}"
}

class BindActionLog(private val action: String?) : () -> Any {
  override fun invoke(): Any = "onBind action=$action"
}

class ServiceCreateLog : () -> Any {
  override fun invoke(): String {
    return "BaseVpnService onCreate() start service"
  }

  companion object {
    val instance = ServiceCreateLog()
  }
}

/**
 * Subclasses provide the UI and storage hooks: notifications, app lists, session name, preload
 * domains and host lookup or insert.
 */
abstract class BaseVpnService : VpnService() {
    companion object {
        @JvmField
        var TAG = "BaseVpnService"
        private var TAG2 = "BaseVpnService2"
        @JvmField
        val ONGOING_NOTIFICATION_ID = Random().nextInt(200) + 1000
        const val STOP_REASON_NORMAL = 1
        const val STOP_REASON_CHANGE_SERVER = 2
        const val STOP_REASON_ESTABLISH_ERROR = 3
        const val STOP_REASON_ESTABLISH_ERROR_FD = 31
        const val STOP_REASON_ESTABLISH_ERROR_GUARD = 32
        const val STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS = 33
        const val STOP_REASON_ANDROID_REVOKE = 4
        const val STOP_REASON_CONNECTION_ABORT = 5
        const val STOP_REASON_SYSTEM_EXIT = 6
        const val STOP_REASON_CHECK_CONNECTION_FAIL = 7
        const val STOP_REASON_REPLACE_OTHER_VPN_FAIL = 8
        const val STOP_REASON_INSTALL_ON_SDCARD = 12
        const val STOP_REASON_MAIN_PROCESS_EXIT = 13
        const val STOP_REASON_PERMISSION_FAIL = 11
        const val STOP_REASON_BIND_SERVICE_ERROR = 10
        /**
         * Running-state codes. They are stored in state and sent to clients through onStatusCode.
         */
        const val RUNNING_STATE_STOPPED = 0
        const val RUNNING_STATE_CONNECTING = 1
        const val RUNNING_STATE_CONNECTED = 2
        const val RUNNING_STATE_DISCONNECTING = 3
        const val RUNNING_STATE_CONNECT_FAIL = 4
        const val RUNNING_STATE_REPLACE_SUCCESS = 5
        const val RUNNING_STATE_REPLACE_FAIL = 6

        private const val VPN_ESTABLISHING = 1
        private const val VPN_STOPPING = 2
        private const val VPN_CHANGING_SERVER = 3
        private const val VPN_SETTING_CHANGE = 4
        private const val VPN_REPLACE_OTHER_VPN = 5
        private const val VPN_NOTIFICATION_CHANGE = 6

        /**
         * Process-wide mode flags written by setHostProxyMode. The VpnBinder host methods check
         * them and return false when their mode is off.
         */
        @JvmField
        var useBypassHost = false
        @JvmField
        var usePassHost = false
        @JvmField
        var useTransparent = false

        const val PROXY_HOST_MODE_BLACK_LIST = 100
        const val PROXY_HOST_MODE_WHITE_LIST = 101
        const val PROXY_HOST_MODE_TRANSPARENT = 102

        /**
         * Also process-wide. They are read by establishVpn and startLocalServersIfPossible at
         * connect time, so changing them affects the next establish or connect.
         */
        var useAclDispatch = false
        var useNewAdsServer = true
        var bypassLocal = false
        var smoothCasting = false
    }

    /**
     * Written only through setState. It is read on other threads, including binder calls and
     * stopVpnInternal, so a read can return the value from before a pending onRunningStateUpdate.
     */
    private var state = RUNNING_STATE_STOPPED

    /**
     * Timestamp of the last successful connect; requestTime subtracts it from the current time.
     * Before any connect it holds the construction time.
     */
    private var vpnConsumedTime = AtomicLong(System.currentTimeMillis())
    private var enableNotification = true
    private var hasShownAllTimeNotification = true

    /**
     * One permit. The permit is held for the whole duration of an action.
     */
    private val coroutineActionThreadLock = Semaphore(1)

    /**
     * Shared with QosTestTask and startQosTest. onDestroy closes it.
     */
    val qosDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    var onShot = true
    /**
     * Filled only inside broadcast and drained by safeRemoteCallbacks. Both run on the single
     * dispatcher, which is why a plain ArrayList is used.
     */
    private var deadCallbacks = ArrayList<VpnCallback>()
    /**
     * Every callback broadcast and every state write is posted here, so broadcasts never overlap
     * and state changes are applied in the order they were posted.
     */
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val bgDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val actionDispatchers = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Runs the action on the action thread, one action at a time.
    private fun atomicActionThreadAction(action: () -> Unit) {
        // Blocks the calling thread until the action finishes, and exceptions from the action
        // reach the caller after the permit is released. The action thread is the only thread of
        // actionDispatchers, so calling stopVpn or any other wrapped method from inside an action
        // would wait forever on that thread. This is why handleConnection calls stopVpnInternal
        // directly.
        runBlocking(actionDispatchers) {
            coroutineActionThreadLock.acquire()
            try {
            action.invoke()
            } finally {
            safeRelease(coroutineActionThreadLock)
            }
        }
    }

    /**
     * Releases only when all permits are taken, that is, while the permit is held. Releasing
     * beyond the single permit would make the kotlinx Semaphore throw. Any exception is swallowed,
     * and the return value reports whether a release happened.
     */
    private fun safeRelease(lock: Semaphore?): Boolean {
        var released = false
        try {
            if ((lock?.availablePermits ?: -1) == 0) {
                lock?.release()
                released = true
            }
        } catch (e: Exception) {
        }
        return released
    }

    /**
     * Replaces only the set that was chosen; the other set keeps its contents. Both sets feed
     * establishVpn, so the change reaches the tunnel only through a reestablish while connected,
     * or at the next connect.
     */
    private fun changeVpnSettings(
        proxyApps: List<String>?,
        isBlacklist: Boolean,
        needReconnect: Boolean = true
    ) {
        atomicActionThreadAction {
            if (isBlacklist) notProxyAppsList = ConcurrentSkipListSet(proxyApps.orEmpty())
            else proxyAppsList = ConcurrentSkipListSet(proxyApps.orEmpty())
            // The reestablish runs inside the same action, so it cannot overlap a connect or stop.
            if (needReconnect && state == RUNNING_STATE_CONNECTED) {
                reestablishVpn()
            }
        }
    }

    /**
     * Builds a new tun interface with the current settings and starts a fresh Tun2socksServer on
     * it. This has no effect if the fd is null, is the same object as before (for example when
     * prepare failed and the old tunfd came back), or if no process pool exists.
     */
    private fun reestablishVpn() {
        val oldFd = tunfd
        val fd = runBlocking { establishVpn().await() }
        val pool = processPool
        if (fd != null && fd !== oldFd && pool != null) {
            tun2socksServer = Tun2socksServer(this, pool, fd) { stopVpn(STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS) }
            tun2socksServer?.start()
        }
    }

    /**
     * The flag itself is already stored in the companion by the caller. This method only
     * reestablishes the tunnel when connected, so that establishVpn picks the flag up.
     */
    private fun changeVpnSettings(smoothCasting: Boolean) {
        atomicActionThreadAction {
            if (state == RUNNING_STATE_CONNECTED) {
                reestablishVpn()
            }
        }
    }

    /**
     * Handed to clients that bind with the service's own action in onBind.
     */
    private val mBinder: Binder = VpnBinder()

    /**
     * Replaced with a fresh, empty list in onDestroy, so broadcasts made during teardown reach no
     * client.
     */
    private var callbacks = RemoteCallbackList<VpnCallback>()

    private var disappearNotificationContent = "Notification would dismiss in 5s"
    private var initialNotificationContent = "App is starting..."

    @JvmField
    var mConfigureIntent: PendingIntent? = null

    /**
     * The two sets are read by establishVpn. A non-empty proxyAppsList switches the tunnel to
     * allowed-apps mode, and otherwise notProxyAppsList is excluded.
     */
    var notProxyAppsList = ConcurrentSkipListSet<String>()
    var proxyAppsList = ConcurrentSkipListSet<String>()

    /**
     * Passed as function references into NetworkResolver, which uses them as its host insert and
     * lookup hooks.
     */
    abstract fun insertHost(host: String, applicationName: String, hostNames: List<String>)

    abstract fun getHost(host: String, applicationName: String): List<String>?

    // Reading resets the flag.
    var needUpdateNotification = false
        get() {
            val tmp = field
            field = false
            return tmp
        }

    var canShowAds = false

    /**
     * Owned by the service. establishVpn replaces it and closes the previous fd, and
     * stopVpnInternal and onDestroy close it and set it to null.
     */
    var tunfd: ParcelFileDescriptor? = null

    /**
     * Runs on Dispatchers.IO and completes with the tun fd, or with null when none could be
     * obtained. If permission is missing or configuration throws, it returns the existing tunfd
     * unchanged without establishing anything.
     */
    fun establishVpn(): Deferred<ParcelFileDescriptor?> = GlobalScope.async(Dispatchers.IO) {
        // prepare returns null when this app already holds VPN consent. A non-null intent means
        // the user still has to approve, so establishing is skipped.
        val intent: Intent? = VpnService.prepare(this@BaseVpnService)
        var prepared = intent == null

        val builder: Builder = Builder()

        try {
            // An empty proxyAppsList gives an empty list, which selects blacklist mode below.
            // Otherwise the subclass whitelist is merged with the set. If getWhiteListApps returns
            // null, the result is null, which also falls back to blacklist mode. Example:
            // whitelist [a,b] plus set {b,c} gives [a,b,c].
            val proxyApps: List<String>? =
                if (proxyAppsList.isEmpty()) emptyList()
                else getWhiteListApps()?.plus(proxyAppsList)?.distinct()
            // Blacklist merge, with duplicates removed. A null subclass list yields null and
            // nothing is disallowed.
            val notProxyApps: List<String>? = getBlackListApps()?.plus(notProxyAppsList)?.distinct()

            // mConfigureIntent must already be set, as onCreate does. If it is null, the !!
            // throws, the catch below marks the attempt unprepared, and the old tunfd is returned.
            builder.setSession(getSECSSION())
                .setMtu(1500)
                .addDnsServer(ProxyEnv.config.vpnDnsAddress)
                .setConfigureIntent(mConfigureIntent!!)
                .addAddress(ProxyEnv.config.tunAddress, 32)

            // allowBypass lets apps explicitly choose a non-VPN network instead of being forced
            // through the tunnel.
            if (smoothCasting) {
                builder.allowBypass()
            }

            // Without bypassLocal, the single /0 route sends all IPv4 traffic into the tunnel.
            if (!bypassLocal) builder.addRoute("0.0.0.0", 0)
            else {
                // cover the public address space while leaving local networks outside the tunnel
                builder.addRoute(SystemUtils.binaryToInt("10000000").toString() + ".0.0.0", 3)
                builder.addRoute(SystemUtils.binaryToInt("10110000").toString() + ".0.0.0", 4)
                builder.addRoute(SystemUtils.binaryToInt("10100000").toString() + ".0.0.0", 5)
                builder.addRoute(SystemUtils.binaryToInt("10101000").toString() + ".0.0.0", 6)
                builder.addRoute(SystemUtils.binaryToInt("10101110").toString() + ".0.0.0", 7)
                builder.addRoute(SystemUtils.binaryToInt("10101101").toString() + ".0.0.0", 8)
                builder.addRoute("172." + SystemUtils.binaryToInt("10000000") + ".0.0", 9)
                builder.addRoute("172." + SystemUtils.binaryToInt("01000000") + ".0.0", 10)
                builder.addRoute("172." + SystemUtils.binaryToInt("00100000") + ".0.0", 11)
                builder.addRoute("172." + SystemUtils.binaryToInt("00000000") + ".0.0", 12)
                // The tun and DNS addresses each get their own /32 route, so both are routed into
                // the tunnel whatever prefixes surround them.
                builder.addRoute(ProxyEnv.config.tunAddress, 32)
                builder.addRoute(SystemUtils.binaryToInt("00100000").toString() + ".0.0.0", 3)
                builder.addRoute(SystemUtils.binaryToInt("00010000").toString() + ".0.0.0", 4)
                builder.addRoute(SystemUtils.binaryToInt("00000000").toString() + ".0.0.0", 5)
                builder.addRoute(SystemUtils.binaryToInt("00001100").toString() + ".0.0.0", 6)
                builder.addRoute(SystemUtils.binaryToInt("00001000").toString() + ".0.0.0", 7)
                builder.addRoute(SystemUtils.binaryToInt("00001011").toString() + ".0.0.0", 8)
                builder.addRoute(ProxyEnv.config.vpnDnsAddress, 32)
                builder.addRoute(SystemUtils.binaryToInt("01000000").toString() + ".0.0.0", 3)
                builder.addRoute(SystemUtils.binaryToInt("01100000").toString() + ".0.0.0", 4)
                builder.addRoute(SystemUtils.binaryToInt("01110000").toString() + ".0.0.0", 5)
                builder.addRoute(SystemUtils.binaryToInt("01111000").toString() + ".0.0.0", 6)
                builder.addRoute(SystemUtils.binaryToInt("01111100").toString() + ".0.0.0", 7)
                builder.addRoute(SystemUtils.binaryToInt("01111110").toString() + ".0.0.0", 8)
                builder.addRoute(SystemUtils.binaryToInt("11100000").toString() + ".0.0.0", 3)
                builder.addRoute(SystemUtils.binaryToInt("11010000").toString() + ".0.0.0", 4)
                builder.addRoute(SystemUtils.binaryToInt("11001000").toString() + ".0.0.0", 5)
                builder.addRoute(SystemUtils.binaryToInt("11000100").toString() + ".0.0.0", 6)
                builder.addRoute(SystemUtils.binaryToInt("11000010").toString() + ".0.0.0", 7)
                builder.addRoute(SystemUtils.binaryToInt("11000001").toString() + ".0.0.0", 8)
                builder.addRoute("192." + SystemUtils.binaryToInt("00000000") + ".0.0", 9)
                builder.addRoute("192." + SystemUtils.binaryToInt("11000000") + ".0.0", 10)
                builder.addRoute("192." + SystemUtils.binaryToInt("10000000") + ".0.0", 11)
                builder.addRoute("192." + SystemUtils.binaryToInt("10110000") + ".0.0", 12)
                builder.addRoute("192." + SystemUtils.binaryToInt("10100000") + ".0.0", 13)
            }

            // Allowed and disallowed apps are never mixed on one Builder, because the platform
            // rejects that combination; the two conditions here are exclusive. This service's own
            // package is always added to the allowed list. Packages that cannot be added, for
            // example uninstalled ones, are skipped one by one.
            if (Build.VERSION.SDK_INT >= 21 && !proxyApps.isNullOrEmpty()) {
                for (pkg in (proxyApps + packageName).filterNotNull()) {
                    try {
                        builder.addAllowedApplication(pkg)
                    } catch (ex: Exception) {
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 21 && proxyApps.isNullOrEmpty()) {
                notProxyApps?.filterNotNull()?.forEach { pkg ->
                    try {
                        builder.addDisallowedApplication(pkg)
                    } catch (ex: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
            // Any configuration failure means no establish attempt at all.
            prepared = false
        }

        // Returns from the async block only, so the Deferred completes with the fd held before
        // this call, which may be null.
        if (!prepared) return@async tunfd

        // Up to four attempts with one second between failures. If all four throw, tunfd keeps its
        // earlier value.
        for (i in 0..3) {
            try {
                val oldFd = tunfd
                tunfd = builder.establish()
                // The old fd is closed only after the new interface exists and only if it is a
                // different object. This avoids closing the fd that was just returned. A null
                // return from establish still ends the loop and replaces tunfd.
                if (oldFd != null && oldFd !== tunfd) {
                    try {
                        oldFd.close()
                    } catch (e: IOException) {
                    }
                }
                break
            } catch (e: Exception) {
                delay(1000)
            }
        }

        tunfd
    }

    abstract suspend fun closeResource()

    /**
     * Default ignores the measured quality and returns false. SolviNix reports reach this hook
     * through updateProxyQuality.
     */
    open fun showNeed2FixVPN(
        a: Float,
        b: Float,
        c: Float,
        forceFix: Boolean
    ): Boolean = false
    abstract fun getNotUsingProxyApps(): List<String>?
    abstract fun getWhiteListApps(): List<String>?
    abstract fun getBlackListApps(): List<String>?
    abstract fun getPreloadAdsDomain(): List<String>?
    abstract fun getSECSSION(): String
    abstract fun showStoppingNotification(configureIntent: PendingIntent?)
    abstract fun showConnectingNotification(configureIntent: PendingIntent?)
    abstract fun showAllTimeNotification(configureIntent: PendingIntent?)
    abstract fun showNotification(configureIntent: PendingIntent?)
    abstract fun showKeepAliveNotification(
        configureIntent: PendingIntent?,
        content: String,
        force: Boolean = !hasShownAllTimeNotification
    )
    abstract fun getConfigureIntent(): PendingIntent

    private var realTimeTrafficLog: NetworkEvent? = null
    /**
     * The full connect sequence, run as one action: report CONNECTING, establish the tun, kill
     * leftover helper processes, start local servers, reset the connect clock, show the
     * notification, and report CONNECTED. A null proxy list or an empty one throws before the try
     * block, so the error reaches the caller.
     */
    private fun handleConnection(proxies: List<ProxyConfig>?) {
        atomicActionThreadAction {
            onRunningStateUpdate(RUNNING_STATE_CONNECTING)

            // Builds a summary string that starts with the count. Example with proxies A and B:
            // "2" becomes "2,A,B", and inserting ",0" after the count digits gives "2,0,A,B".
            // countLength keeps the insert point correct for counts of 10 or more.
            var proxiesName = "" + proxies!!.size
            val countLength = proxiesName.length
            for (i in proxies.indices) {
                proxiesName += ","
                proxiesName += proxies[i].toString()
            }
            proxiesName = proxiesName.substring(0, countLength) + ",0" + proxiesName.substring(countLength)

            // The first proxy is the main one and is used by the DNS resolver, the legacy tunnel
            // starter and SolviNix.
            currentProxy = proxies[0]
            // With ACL dispatch on, the second proxy is used, or the first when there is only one.
            // Example: [A] gives A, and [A,B] gives B. With it off the field is null.
            aclDispatcherProxy = if (useAclDispatch) proxies.getOrNull(1) ?: currentProxy else null

            // Runs before startLocalServersIfPossible, so the tun is built from the
            // ProxyEnv.config that was in place before this connect.
            val res = runBlocking { establishVpn().await() }

            if (res == null) {
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                return@atomicActionThreadAction
            }
            try {
                // Leftover helper processes from an earlier run are killed before new ones start.
                runBlocking(Dispatchers.IO) {
                    killAllOldProcess()
                }

                // Any exception from starting servers, such as a DNS bind failure, lands in the
                // catch below.
                startLocalServersIfPossible(proxies)

                // Resets the clock only after the servers are up, so requestTime counts from a
                // working connection.
                vpnConsumedTime.getAndSet(System.currentTimeMillis())

                GlobalScope.launch(Dispatchers.Main) {
                    showNotification(mConfigureIntent)
                }

                onRunningStateUpdate(RUNNING_STATE_CONNECTED)
            } catch (e: Exception) {
                onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                // Called directly and not through stopVpn, because this code already runs on the
                // action thread (see atomicActionThreadAction).
                stopVpnInternal(STOP_REASON_ESTABLISH_ERROR)
            }
        }
    }

    var currentProxy: ProxyConfig? = null
    private var aclDispatcherProxy: ProxyConfig? = null
    var processPool: ProcessPool? = null

    /**
     * Scans /proc and sends SIGKILL to every process whose executable file name is in allProcess.
     * It returns false if any kill failed with ErrnoException.
     */
    private fun killAllOldProcess(allProcess: Set<String> = RandomDomainGenerator.LIBRARY_NAMES): Boolean {
        var success = true

        File("/proc").listFiles {
                file -> file.name.all { it.isDigit() }
        }?.forEach { process ->
            try {

                val cmdline = File(process, "cmdline").readText().split('\u0000', limit = 2).first()
                val fileName = File(cmdline).name
                if (allProcess.contains(fileName)) {
                    try {
                        // A failed kill does not stop the scan, and the remaining processes are
                        // still checked.
                        Os.kill(process.name.toInt(), OsConstants.SIGKILL)
                    } catch (e: ErrnoException) {
                        success = false
                    }
                }

            } catch (e: IOException) {

            }
        }

        // Processes that exit during the scan, or whose cmdline cannot be read, throw IOException.
        // They are skipped and do not affect the result.
        return success
    }
    var tcpServer: TunnelProcessStarterLegacy? = null
    var tcpServer2: TunnelProcessStarter? = null
    var dnsServer: NetworkResolver? = null
    var tun2socksServer: Tun2socksServer? = null
    var solviNix: SolviNix? = null
    private fun startLocalServersIfPossible(
        proxies: List<ProxyConfig>
    ) {
        val random = kotlin.random.Random.Default
        // New random loopback ports on each connect: the local port falls in 1300 to 1999, the
        // domain port in 5300 to 5999 and the US port in 1893 to 2592.
        ProxyEnv.localSocket = InetSocketAddress("127.0.0.1", random.nextInt(700) + 1300)
        ProxyEnv.domainSocket = InetSocketAddress("127.0.0.1", random.nextInt(700) + 5300)
        ProxyEnv.usaSocket = InetSocketAddress("127.0.0.1", random.nextInt(700) + 1893)
        // establishVpn has already read ProxyEnv.config for this connection. The values set
        // here are used by the servers below and by the next establishVpn.
        ProxyEnv.config = EndpointConfig(
            ProxyEnv.localSocket.hostString,
            ProxyEnv.localSocket.port,
            ProxyEnv.domainSocket.hostString,
            ProxyEnv.domainSocket.port,
            "172.19.0.2",
            "172.19.0.1",
            "10.20.211.1",
            ProxyEnv.usaSocket.hostString,
            ProxyEnv.usaSocket.port
        )

        // Each helper is created only while its field is null. StopVpnCleanup nulls all of them,
        // so the next connect builds a fresh set. If the process pool fails, the VPN stops with
        // the GUARD reason.
        if (processPool == null) {
            processPool = ProcessPool {
                stopVpn(STOP_REASON_ESTABLISH_ERROR_GUARD)
            }
        }
        // The dispatcher loop runs in the dispatcher's own scope on IO, and its job is kept on the
        // object.
        if (useAclDispatch && aclDispatcher == null) {
            val dispatcher = PacketDispatcher(
                this,
                this,
                processPool
            )
            dispatcher.job = dispatcher.launch(Dispatchers.IO) { dispatcher.looper() }
            aclDispatcher = dispatcher
        }
        if (trafficMonitor == null) {
            val monitor = TrafficMonitor(
                this,
                this
            )
            monitor.job = monitor.launch { monitor.monitorLoop() }
            trafficMonitor = monitor
        }
        if (protectWorker == null) {
            val worker = ProtectWorker(
                this,
                this
            )
            worker.job = worker.launch(Dispatchers.IO) { worker.protectLoop() }
            protectWorker = worker
        }
        // The resolver is built once per connection lifecycle. On later connects with the server
        // still present, only the proxy is swapped (else branch).
        val dnsServer = this.dnsServer
        if (dnsServer == null) {
            val server = NetworkResolver(
                this, this,
                proxies[0],
                ::getHost,
                ::insertHost,
                ::logHost
            )
            val dns = URI(System.getProperty("deershield.dns_upstream", "dns://8.8.4.4"))
            val remoteDns = RemoteDns(dns.host, if (dns.port < 0) 53 else dns.port)
            val endpoints = ProxyEnv.config
            // A wildcard listen address is replaced with loopback for the client side, which needs
            // a concrete address to connect to. The US endpoint gets the same treatment below.
            val localAddress = InetSocketAddress(
                if (endpoints.localSocks5Address == "0.0.0.0") "127.0.0.1" else endpoints.localSocks5Address,
                endpoints.localSocks5Port
            )
            val usaAddress = InetSocketAddress(
                if (endpoints.localUSSocks5Address != "0.0.0.0") endpoints.localUSSocks5Address else "127.0.0.1",
                endpoints.localUSSocks5Port
            )
            // The regex matches a host whose label is "googleapis" followed by one or two more
            // labels. For example, "storage.googleapis.com" matches, while "googleapis" alone and
            // "notgoogleapis.com" do not.
            val resolver = Dns2Socks5Client(
                server.vpnService,
                server.context,
                server::resolver,
                remoteDns,
                localAddress,
                usaAddress,
                HostsFile(""),
                Regex("(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$"),
                server.proxy,
                server.hostLookup,
                server.hostInsert,
                server.hostLogger
            )
            // For the four listed bypass modes, forwardOnly keeps whatever Dns2Socks5Client sets.
            // Every other mode forces forwardOnly to true.
            when (AppConfig.bypassMode) {
                "china-list", "custom-rules", "gfwlist", "bypass-lan-china" -> {
                }
                else -> resolver.forwardOnly = true
            }
            // Keyed by the server, so a later connect can reach this resolver and change its proxy
            // (see the else branch).
            NetworkResolver.resolverCache[server] = resolver

            val listenEndpoints = ProxyEnv.config
            val listen = InetSocketAddress(listenEndpoints.localDnsAddress, listenEndpoints.localDnsPort)
            // If the bind fails, the channel is closed and the error rethrown. dnsServer then
            // stays null, so the next connect tries again from scratch.
            val channel = DatagramChannel.open()
            resolver.socksTarget = SocksTarget(resolver.proxy.host() ?: "", resolver.proxy.port(), 1)
            try {
                channel.configureBlocking(false)
                // SO_REUSEADDR only takes effect when set before bind.
                channel.socket().reuseAddress = true
                channel.socket().bind(listen)
            } catch (e: Exception) {
                channel.close()
                throw e
            }
            // The receive loop runs in the resolver's scope on the non-blocking channel. The
            // channel must be bound first, or the loop would have no address to receive on.
            resolver.launch { ReceiveLoopCoroutine().run { receiveLoop(resolver, channel) } }
            this.dnsServer = server
        } else {
            // Reconnect path: both the server and its cached resolver switch to the new first
            // proxy.
            val proxy = proxies[0]
            dnsServer.proxy = proxy
            NetworkResolver.resolverCache[dnsServer]?.proxy = proxy
        }
        if (tcpServer == null) {
            // processPool was set above, so the !! here cannot fail.
            val server = TunnelProcessStarterLegacy(this, processPool!!, proxies[0])
            server.start()
            tcpServer = server
        }
        if (useAclDispatch && tcpServer2 == null) {
            // aclDispatcherProxy is non-null here because handleConnection sets it whenever
            // useAclDispatch is on.
            val server = TunnelProcessStarter(this, processPool!!, aclDispatcherProxy!!)
            server.start()
            tcpServer2 = server
        }
        // tunfd is non-null here because handleConnection returns early when establish yields
        // null. If tun2socks fails, the VPN stops with the TUN2SOCKS reason.
        if (tun2socksServer == null) {
            val server = Tun2socksServer(
                this,
                processPool!!, tunfd!!
            ) { stopVpn(STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS) }
            server.start()
            tun2socksServer = server
        }
        // If the first 11 characters of the digest match none of the three values, the method
        // returns here. solviNix then stays null and the check runs again on the next connect.
        // This is the last step, so nothing else is skipped.
        if (solviNix == null) {
            // the DNS guard only runs under the expected package digests
            if (!SystemUtils.run { packageName.md5() }.take(11).equals("3db5097136d", ignoreCase = true)
                && !SystemUtils.run { packageName.md5() }.take(11).equals("b952df3e90f", ignoreCase = true)
                && !SystemUtils.run { packageName.md5() }.take(11).equals("bbc454b31d5", ignoreCase = true)
            ) {
                return
            }
            // Quality reports from the watch loop are forwarded to showNeed2FixVPN through
            // updateProxyQuality.
            val guard = SolviNix(this, proxies[0])
            val onQosGuardFail: (Float, Float, Float, Boolean) -> Unit = { quality, speed, avgDelay, needDowngrade ->
                updateProxyQuality(quality, speed, avgDelay, needDowngrade)
            }
            guard.job = GlobalScope.launch(Dispatchers.IO) { guard.watch(onQosGuardFail) }
            solviNix = guard
        }
    }

    /**
     * Host names from the resolver reach clients as onMessage. They are posted to the single
     * dispatcher, so the resolver thread never blocks on IPC.
     */
    private fun logHost(host: String) {
        GlobalScope.launch(single) {
            broadcast {
                onMessage(host)
            }
        }
    }

    var aclDispatcher: PacketDispatcher? = null

    var protectWorker: ProtectWorker? = null
    var trafficMonitor: TrafficMonitor? = null

    /**
     * Broadcasts a finished connection to clients. StopVpnCleanup calls it with the stop reason as
     * the fourth argument.
     */
    fun onConnectionFinished(
        type: ConnectTiming?,
        server: ProxyConfig?,
        dnsResolveTime: Long,
        channelSize: Int
    ) {
        GlobalScope.launch(single) {
            broadcast {
                onConnected(type, server, channelSize, dnsResolveTime)
            }
        }
    }

    /**
     * Broadcasts QoS results under the given key. Subclasses may override, and both QosTestTask
     * and startQosTest end here.
     */
    open fun onQosGet(key: String, qos: List<QosResult>) {
        GlobalScope.launch(single) {
            setState(getState())
            broadcast {
                onStatsUpdate(key, qos)
            }
        }
    }

    /**
     * Forwards to showNeed2FixVPN and ignores its return value.
     */
    private fun updateProxyQuality(
        quality: Float,
        speed: Float,
        avgDelay: Float,
        needDowngrade: Boolean
    ) {
        showNeed2FixVPN(quality, speed, avgDelay, needDowngrade)
    }

    private fun updateTraffic(
        type: ConnectTiming?,
        server: ProxyConfig?,
        time: Long
    ) {
        GlobalScope.launch(single) {
            broadcast {
                onDisconnected(type, server, time)
            }
        }
    }

    private fun updateTrafficLog(
        type: ConnectTiming?,
        time: Long,
        channelCount: Int
    ) {
        GlobalScope.launch(single) {
            broadcast {
                onTrafficUpdate(type, realTimeTrafficLog, time, channelCount)
            }
        }
    }

    fun logCount(source: String) {
        GlobalScope.launch(single) {
            broadcast {
                onLog(source)
            }
        }
    }

    fun requestOtherPageUpdate(type: ConnectTiming?) {
        updateTraffic(type, currentProxy, requestTime())
    }

    fun requestProxyCountry(): String {
        return currentProxy?.country ?: "?"
    }

    /**
     * Milliseconds since the last connect. Example: connected at 10000 and asked at 15500 gives
     * 5500.
     */
    fun requestTime(): Long {
        return System.currentTimeMillis() - vpnConsumedTime.get()
    }

    /**
     * Sends the first element of the monitor's current traffic, or null when no TrafficMonitor is
     * running, together with the elapsed time.
     */
    fun updateRealtimeTrafficLog(channelCount: Int) {
        val traffic = requestTraffic()
        updateTrafficLog(traffic?.first, requestTime(), channelCount)
    }

    /**
     * Calls doOnService on every registered client. Callers always run this on the single
     * dispatcher, because RemoteCallbackList allows only one broadcast at a time.
     */
    private suspend fun BaseVpnService.broadcast(
        doOnService: VpnCallback.() -> Unit
    ) {
        // If beginBroadcast throws, the loop is skipped by treating the count as zero. The later
        // finishBroadcast then throws too, and that is swallowed.
        val n: Int = try {
            callbacks.beginBroadcast()
        } catch (e: Exception) {
            0
        }
        for (i in 0 until n) {
            // A null item is skipped.
            val c: VpnCallback = callbacks.getBroadcastItem(i) ?: continue
            try {
                doOnService.invoke(c)
            } catch (e: DeadObjectException) {
                // A dead client is only recorded here and is unregistered after the loop. Other
                // exceptions from a callback are ignored, so one failing client does not block the
                // rest.
                deadCallbacks.add(c)
            } catch (e: Exception) {

            }
        }
        // Dead clients are dropped before finishBroadcast, so the next broadcast does not call
        // them again.
        safeRemoteCallbacks()
        try {
            callbacks.finishBroadcast()
        } catch (e: Exception) {

        }
    }

    /**
     * Empties deadCallbacks one entry at a time. The removal sits in finally, so the loop still
     * ends if unregister throws.
     */
    private fun safeRemoteCallbacks() {
        while (true) {
            deadCallbacks.firstOrNull()?.let {
                try {
                    this.callbacks.unregister(it)
                } catch (e: Exception) {

                } finally {
                    deadCallbacks.remove(it)
                }
            } ?: break
        }
    }

    /**
     * IPC entry point for bound clients. Calls that touch the connection are posted to the main
     * dispatcher, and changeSmoothCasting, switchHostMode and pingProxy block the binder thread
     * until they finish.
     */
    inner class VpnBinder : IVpnService.Stub() {
        /**
         * Returns false when blacklist mode is off. Otherwise it adds each host as type 1, enables
         * every rule found for it, and refreshes once with the given timeout. A null host list
         * still triggers the refresh.
         */
        private fun addBypassHosts(hosts: List<String>?, timeOut: Int = 1): Boolean {
            if (!useBypassHost) return false
            hosts?.forEach { host ->
                BypassOrPassList.holder.getInstance().addIp(host, 1)
                val rules = ProxyEnv.instance.findRules(host)
                for (rule in rules) {
                    ProxyEnv.instance.enable(rule)
                }
            }
            // One refresh after all hosts avoids refreshing once per host.
            ProxyEnv.instance.refresh(true, timeOut)
            return true
        }

        private fun addPassHosts(hosts: List<String>?, timeOut: Int = 1): Boolean {
            if (!usePassHost) return false
            hosts?.forEach { host ->
                BypassOrPassList.holder.getInstance().addIp(host, 2)
                val rules = ProxyEnv.instance.findRules(host)
                for (rule in rules) {
                    ProxyEnv.instance.enable(rule)
                }
            }
            ProxyEnv.instance.refresh(true, timeOut)
            return true
        }

        /**
         * Refreshes only if at least one rule was newly enabled. It returns true whenever the mode
         * is on, even for a null host.
         */
        override fun addBypassHost(host: String?): Boolean {
            if (!useBypassHost) return false
            if (host != null) {
                BypassOrPassList.holder.getInstance().addIp(host, 1)

                var hasAdded = false
                ProxyEnv.instance.findRules(host).forEach {
                    if (ProxyEnv.instance.enable(it)) {
                        hasAdded = true
                    }
                }
                if (hasAdded) {
                    ProxyEnv.instance.refresh()
                }
            }
            return true
        }

        override fun addBypassHostsAll(host: List<String>?) = addBypassHosts(host)

        /**
         * Clears the bypass list and resets rule states, turning state 2 into 3 and state 1 into
         * 0. Then it sets mode 0 and forces a refresh.
         */
        override fun resetBypassHosts(): Boolean {
            if (!useBypassHost) return false
            BypassOrPassList.holder.getInstance().entries.clear()

            val globalClient = ProxyEnv.instance
            ProxyEnv.rules.forEach {
                if (it.state == 2) {
                    it.state = 3
                }
            }
            ProxyEnv.rules.forEach {
                if (it.state == 1) {
                    it.state = 0
                }
            }

            globalClient.setMode(0)
            globalClient.refresh(true)
            return true
        }

        /**
         * Only removes the entry from the list. It does not disable rules or refresh.
         */
        override fun removeBypassHost(host: String?): Boolean {
            if (!useBypassHost) return false
            if (host != null) {
                BypassOrPassList.holder.getInstance().removeIp(host, 1)
            }
            return true
        }

        override fun removeBypassHosts(host: List<String>?): Boolean {
            if (!useBypassHost) return false
            host?.forEach {
                BypassOrPassList.holder.getInstance().removeIp(it, 1)
            }
            return true
        }

        /**
         * Clears the host list and switches the global client to mode 1 with a forced refresh.
         */
        override fun startPassHostMode(): Boolean {
            if (!usePassHost) return false
            BypassOrPassList.holder.getInstance().entries.clear()

            val globalClient = ProxyEnv.instance
            globalClient.setMode(1)
            globalClient.refresh(true)
            return true
        }

        override fun addPassHostsAll(host: List<String>?) = addPassHosts(host)

        /**
         * After removing the hosts it always switches the global client back to mode 0, whatever
         * hosts remain.
         */
        override fun removePassHosts(host: List<String>?): Boolean {
            if (!usePassHost) return false
            host?.forEach {
                BypassOrPassList.holder.getInstance().removeIp(it, 2)

                ProxyEnv.instance.removeHost(it)
            }

            val globalClient = ProxyEnv.instance
            globalClient.setMode(0)
            globalClient.refresh(true)
            return true
        }

        override fun getRunningState(): Int = getState()

        /**
         * Read-and-clear: only the first call after onShot becomes true returns true.
         */
        override fun takeOnShot(): Boolean {
            val tmp = onShot
            onShot = false
            return tmp
        }

        /**
         * Acts only when CONNECTED or STOPPED, and the request is dropped while connecting,
         * disconnecting or after a failure. For STOPPED, stopVpnInternal only clears canShowAds.
         */
        override fun stopVpn2(reason: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                if (getState() == RUNNING_STATE_CONNECTED
                    || getState() == RUNNING_STATE_STOPPED
                ) {
                    stopVpn(reason)
                }
            }
        }

        /**
         * Allowed only while STOPPED.
         */
        override fun replaceOtherVpn() {
            GlobalScope.launch(Dispatchers.Main) {
                if (getState() == RUNNING_STATE_STOPPED) {
                    this@BaseVpnService.replaceOtherVpn()
                }
            }
        }

        /**
         * Applies the host mode and host list, then runs the full connect. The call returns at
         * once, and the outcome is reported through onStatusCode broadcasts.
         */
        override fun connectVpn(
            fallbackTrafficLog: NetworkEvent?,
            currentResolvedProxy: List<ProxyConfig>?,
            enableNotification: Boolean,
            proxyHostMode: Int,
            traversedHosts: List<String>?
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                realTimeTrafficLog = fallbackTrafficLog

                // Must run before the host lists are applied, because addBypassHosts and
                // addPassHosts check the flags it sets. An unknown mode leaves the flags and the
                // list as they were.
                setHostProxyMode(proxyHostMode)
                this@BaseVpnService.enableNotification = enableNotification
                when (proxyHostMode) {
                    PROXY_HOST_MODE_BLACK_LIST -> {
                        BypassOrPassList.holder.getInstance().entries.clear()
                        addBypassHosts(traversedHosts, 2)
                    }
                    PROXY_HOST_MODE_WHITE_LIST, PROXY_HOST_MODE_TRANSPARENT -> {
                        BypassOrPassList.holder.getInstance().entries.clear()
                        addPassHosts(traversedHosts, 2)
                    }
                }

                try {
                    // handleConnection runs on the action thread while this coroutine waits for it
                    // on an IO thread. A null or empty proxy list throws, and the connect is then
                    // reported as failed.
                    withContext(Dispatchers.IO) { handleConnection(currentResolvedProxy) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onRunningStateUpdate(RUNNING_STATE_CONNECT_FAIL)
                }
            }

        }

        /**
         * The registration lasts until the client unregisters or its binder dies. A dead client is
         * then dropped by the next broadcast.
         */
        override fun registerCallback(cb: VpnCallback) {
            callbacks.register(cb)
        }

        override fun unregisterCallback(cb: VpnCallback) {
            callbacks.unregister(cb)
        }

        override fun startQosTest2(tag: String, proxies: List<ProxyConfig>) {
            startQosTest(tag, proxies)
        }

        override fun getVpnConsumedTime(): Long {
            return this@BaseVpnService.vpnConsumedTime.get()
        }

        /**
         * Read-and-clear: returns the flag and resets it to false.
         */
        override fun consumeCanShowAds(): Boolean = canShowAds.also {
            canShowAds = false
        }

        /**
         * A null host or a null or empty IP list is ignored. Otherwise the IPs are added to the
         * host's set, which is created on first use.
         */
        override fun addHostIps(host: String?, ips: List<String>?) {
            if (host != null && ips != null && ips.isNotEmpty()) {
                CustomDnsList.holder.getInstance().ipsByHost.getOrPut(host) {
                    ConcurrentSkipListSet()
                }.addAll(ips)
            }
        }

        /**
         * Blocks the binder thread until the ping finishes. A null server returns -1.
         */
        override fun pingProxy(server: ProxyConfig?): Int {
            return runBlocking {
                testPing(server)
            }
        }

        /**
         * These getters read the current ProxyEnv.config, so after each connect they report the
         * new random ports.
         */
        override fun getListenSocketHost(): String = ProxyEnv.config.localSocks5Address

        override fun getListenSocketPort(): Int = ProxyEnv.config.localSocks5Port

        override fun getDomainSocketHost(): String = ProxyEnv.config.localDnsAddress

        override fun getDomainSocketPort(): Int = ProxyEnv.config.localDnsPort

        override fun changeProxyApps(
            proxyApps: List<String>?,
            blackListApps: List<String>?,
            needReconnect: Boolean
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                // A non-empty blacklist wins and proxyApps is then ignored. Example: blacklist [a]
                // and proxy apps [b] applies [a] as the blacklist. Both empty replaces
                // proxyAppsList with an empty set.
                val isBlacklist = !blackListApps.isNullOrEmpty()
                val apps = if (isBlacklist) blackListApps else proxyApps
                changeVpnSettings(apps, isBlacklist, needReconnect)
            }
        }

        /**
         * Same mode and host handling as connectVpn, but it waits on the main thread and always
         * returns true.
         */
        override fun switchHostMode(proxyHostMode: Int, traversedHosts: List<String>?): Boolean {
            return runBlocking(Dispatchers.Main) {
                setHostProxyMode(proxyHostMode)
                when (proxyHostMode) {
                    PROXY_HOST_MODE_BLACK_LIST -> {
                        BypassOrPassList.holder.getInstance().entries.clear()

                        addBypassHosts(traversedHosts, 2)
                    }
                    PROXY_HOST_MODE_WHITE_LIST, PROXY_HOST_MODE_TRANSPARENT -> {
                        BypassOrPassList.holder.getInstance().entries.clear()

                        addPassHosts(traversedHosts, 2)
                    }
                }
                true
            }
        }

        override fun addPreloadDomain(domain: String?) {
            domain?.let {
                CustomDnsList.holder.getInstance().customHosts.add(it)
            }
        }

        /**
         * Runs on the binder thread and blocks it until any reestablish has finished.
         */
        override fun changeSmoothCasting(smoothCasting: Boolean) {
            BaseVpnService.smoothCasting = smoothCasting
            changeVpnSettings(BaseVpnService.smoothCasting)
        }

        override fun changeVpnNotification(enableNotification: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                this@BaseVpnService.enableNotification = enableNotification

                // The keep-alive content depends on whether the service is connected. Otherwise
                // the foreground state and the ongoing notification are removed.
                if (enableNotification && getHasShownAllTimeNotification()) {
                    showKeepAliveNotification(
                            mConfigureIntent, if (getRunningState() == RUNNING_STATE_CONNECTED) {
                        getInitialNotificationContent()
                    } else {
                        "Tap to connect"
                    }, force = false
                    )

                } else {
                    stopForeground(true)
                    val mNotificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
                }
            }
        }
    }

    /**
     * Builds a catch-all VPN session named "replace", establishes it and closes it at once.
     * Android allows one active VPN, so this takes over from another app's VPN and then leaves
     * none active. The result is reported, followed by STOPPED.
     */
    private fun replaceOtherVpn() {
        GlobalScope.launch(bgDispatchers) {
            val builder = Builder()
            try {
                try {
                    // If configuration throws partway, establish still runs with whatever was
                    // configured up to that point.
                    builder.setSession("replace").setMtu(1500).allowBypass()
                        .setConfigureIntent(mConfigureIntent!!)
                        .addAddress(ProxyEnv.config.tunAddress, 32)
                        .addRoute("0.0.0.0", 0)
                } catch (e: Exception) {
                    // establish with whatever was configured
                }
                // establish returns null when this app is not prepared. The close is then a no-op
                // and success is still reported.
                val replaceFd = builder.establish()
                withContext(Dispatchers.IO) {
                    replaceFd?.close()
                }
                onRunningStateUpdate(RUNNING_STATE_REPLACE_SUCCESS)
            } catch (e: Exception) {
                onRunningStateUpdate(RUNNING_STATE_REPLACE_FAIL)
            }
            // Reported after either outcome, so clients always see the service end up stopped.
            onRunningStateUpdate(RUNNING_STATE_STOPPED)
            GlobalScope.launch(Dispatchers.Main) {
                if (getEnableNotification() && getHasShownAllTimeNotification()) {
                    showConnectingNotification(mConfigureIntent)
                }
            }
        }
    }

    override fun onRevoke() {
        super.onRevoke()
        stopVpn(STOP_REASON_ANDROID_REVOKE)
    }

    /**
     * Three kinds of binding: the system VPN bind goes to VpnService, the own action gets mBinder,
     * and anything else only posts a short-lived notification and returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        val action = intent.action
        if ("android.net.VpnService" == action) {
            return super.onBind(intent)
        }
        // Reads the client's options before returning the binder. The defaults are notifications
        // on, the daemon notification on, blacklist mode and the new ads server.
        if ("com.miderex.core.VPN_SERVICE_ACTION_BIND" == action) {
            enableNotification = intent.getBooleanExtra("com.miderex.core.KEY_ENABLE_NOTIFICATION", true)
            hasShownAllTimeNotification =
                intent.getBooleanExtra("com.miderex.core.KEY_DAEMON_NOTIFICATION", true)
            setHostProxyMode(
                intent.getIntExtra(
                    "com.miderex.core.KEY_HOST_PROXY_MODE",
                    PROXY_HOST_MODE_BLACK_LIST
                )
            )
            useNewAdsServer = intent.getBooleanExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", true)
            if (enableNotification
                && hasShownAllTimeNotification
            ) {
                showAllTimeNotification(mConfigureIntent)
            }
            return mBinder
        }
        showKeepAliveNotification(mConfigureIntent, disappearNotificationContent, true)
        return null
    }

    /**
     * Blacklist turns on the bypass host methods only. Whitelist and transparent turn on the pass
     * host methods, and transparent also sets useTransparent. Any other value leaves all three
     * flags as they are.
     */
    private fun setHostProxyMode(proxyHostMode: Int) {
        when(proxyHostMode) {
            PROXY_HOST_MODE_BLACK_LIST -> {
                useBypassHost = true
                usePassHost = false
                useTransparent = false
            }
            PROXY_HOST_MODE_WHITE_LIST -> {
                useBypassHost = false
                usePassHost = true
                useTransparent = false
            }
            PROXY_HOST_MODE_TRANSPARENT -> {
                useBypassHost = false
                usePassHost = true
                useTransparent = true
            }
        }
    }

    /**
     * Null when no TrafficMonitor is running, for example before the first connect or after a
     * stop.
     */
    fun requestTraffic() = trafficMonitor?.currentTraffic()

    override fun onCreate() {
        super.onCreate()
        // Must be set before anything shows a notification or establishes the tun, since both use
        // mConfigureIntent.
        mConfigureIntent = getConfigureIntent()
        showKeepAliveNotification(mConfigureIntent, initialNotificationContent, true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showKeepAliveNotification(mConfigureIntent, disappearNotificationContent, true)

        // The system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()

        // Clients are dropped first, so the teardown broadcasts below reach no one.
        this.callbacks = RemoteCallbackList()
        tunfd?.close()
        tunfd = null
        // tunfd is already null here, so stopVpnInternal skips its close. The rest of the cleanup
        // runs synchronously on the action thread before the dispatchers below are closed.
        stopVpn(STOP_REASON_SYSTEM_EXIT)
        qosDispatcher.close()
        single.close()
        bgDispatchers.close()
        actionDispatchers.close()
    }

    /**
     * The state is written on the single dispatcher, not on the calling thread. A getState right
     * after this call may therefore still return the old value.
     */
    open fun onRunningStateUpdate(code: Int) {
        GlobalScope.launch(single) {
            setState(code)
            broadcast {
                onStatusCode(code)
            }
        }
    }

    fun setState(newState: Int) {
        state = newState
    }

    fun getState(): Int {
        return state
    }

    fun getInitialNotificationContent(): String {
        return initialNotificationContent
    }

    fun getDisappearNotificationContent(): String {
        return disappearNotificationContent
    }

    fun setInitialNotificationContent(initialNotificationContent: String) {
        this.initialNotificationContent = initialNotificationContent
    }

    fun setDisappearNotificationContent(disappearNotificationContent: String) {
        this.disappearNotificationContent = disappearNotificationContent
    }

    fun setHasShownAllTimeNotification(hasShownAllTimeNotification: Boolean) {
        this.hasShownAllTimeNotification = hasShownAllTimeNotification
    }

    fun getHasShownAllTimeNotification() = hasShownAllTimeNotification

    fun setEnableNotification(enableNotification: Boolean) {
        this.enableNotification = enableNotification
    }

    fun getEnableNotification() = enableNotification

    fun isPremiumServer(): Boolean {
        return currentProxy?.isPremium ?: false
    }

    /**
     * Pings the proxies one after another on qosDispatcher and reports the list through onQosGet.
     * The method returns before the pings finish.
     */
    private fun startQosTest(tag: String, proxies: List<ProxyConfig>) {
        var qos: List<QosResult> = emptyList()
        GlobalScope.launch(qosDispatcher) {
            qos = proxies.map { proxy -> QosResult(proxy, testPing(proxy)) }
            onQosGet(tag, qos)
        }
    }

    /**
     * Returns a fixed default list and no host map for a null config, without running any test.
     */
    suspend fun testDnsQos(
        config: ProxyConfig?,
        endpoint: DnsEndpoint,
        dispatcher: CoroutineDispatcher,
        tunFd: File
    ): Pair<List<Float>, HashMap<String, String>?> =
        if (config == null) {
            Pair(listOf(1.0f, 1.0f, 1.0f, -1.0f, 2.0f), null)
        } else {
            LocalProxyQosServer(
                this@BaseVpnService, config, endpoint, dispatcher, tunFd
            ).test()
        }

    /**
     * Pings through PacketDispatcherStartJob. A null server gives -1.
     */
    suspend fun testPing(server: ProxyConfig?): Int =
        if (server == null) {
            -1
        } else {
            PacketDispatcherStartJob(this, server).ping()
        }

    /**
     * Entry point for stopping from outside the action thread. It waits for any running connect or
     * reconfigure to finish first.
     */
    fun stopVpn(stopReason: Int) {
        atomicActionThreadAction {
            stopVpnInternal(stopReason)
        }
    }

    /**
     * Acts only while DISCONNECTING, CONNECTING, CONNECTED or CONNECT_FAIL. STOPPED and the
     * REPLACE_* states are left alone apart from clearing canShowAds.
     */
    private fun stopVpnInternal(stopReason: Int) {
        canShowAds = false
        when (state) {
            RUNNING_STATE_DISCONNECTING,
            RUNNING_STATE_CONNECTING,
            RUNNING_STATE_CONNECTED,
            RUNNING_STATE_CONNECT_FAIL -> {
                onRunningStateUpdate(RUNNING_STATE_DISCONNECTING)

                // After an sdcard-install or permission stop, both notification flags are turned
                // off, so the stopping notification below is not shown.
                when (stopReason) {
                    STOP_REASON_INSTALL_ON_SDCARD,
                    STOP_REASON_PERMISSION_FAIL -> {
                        setEnableNotification(false)
                        setHasShownAllTimeNotification(false)
                    }
                }

                // The tun is closed before the helpers are torn down. A failed close is ignored,
                // and tunfd is cleared either way.
                try {
                    tunfd?.close()
                } catch (e: Exception) {
                }
                tunfd = null
                StopVpnCleanup(this, stopReason)()

                onRunningStateUpdate(RUNNING_STATE_STOPPED)

                if (getEnableNotification()) {
                    showStoppingNotification(mConfigureIntent)
                }
            }
        }
    }

    /**
     * Stores the smooth-casting flag and, when connected, rebuilds the tun and a new
     * Tun2socksServer. If no fd can be obtained, the VPN is stopped with the FD reason instead.
     */
    class SmoothCastingUpdate(private val service: BaseVpnService, private val enabled: Boolean) : () -> Unit {
      val vpn: BaseVpnService get() = service
      override fun invoke() {
        BaseVpnService.smoothCasting = enabled
        if (service.state == RUNNING_STATE_CONNECTED) {
          var fd: ParcelFileDescriptor? = null
          runBlocking(service.bgDispatchers + NonCancellable) {
            fd = service.establishVpn().await()
          }
          // Clearing the reference ensures the check below always builds a new server on the new
          // fd. Setting needUpdateNotification lets the next reader of that flag see the change.
          service.tun2socksServer = null
          service.needUpdateNotification = true
          if (fd == null) {
            service.stopVpn(STOP_REASON_ESTABLISH_ERROR_FD)
          } else {
            // A pool created here reconnects through handleConnection with the current proxy when
            // its callback fires, unlike the pool from startLocalServersIfPossible, which stops
            // the VPN.
            if (service.processPool == null) {
              service.processPool = ProcessPool { service.handleConnection(listOfNotNull(service.currentProxy)) }
            }
            if (service.tun2socksServer == null) {
              service.tun2socksServer = Tun2socksServer(
                service,
                service.processPool!!,
                fd!!,
                { service.stopVpn(22) }
              ).apply { start() }
            }
          }
        }
      }
    }

    /**
     * Stop-time teardown: it captures traffic, calls the imported stopVpn with a scope on
     * bgDispatchers and waits for it, then nulls every helper reference so the next connect
     * rebuilds them. Finally it reports the finished connection.
     */
    class StopVpnCleanup(private val service: BaseVpnService, private val reason: Int) : () -> Unit {
      val vpn: BaseVpnService get() = service
      override fun invoke() {
        // Posted to the main thread, so it may run after the rest of this cleanup.
        GlobalScope.launch(Dispatchers.Main) {
          service.stopForeground(true)
        }
        // Captured before the helpers are nulled below, because trafficMonitor becomes null.
        val traffic = service.trafficMonitor?.traffic
        runBlocking(service.bgDispatchers) {
          stopVpn(this)
        }
        service.tun2socksServer = null
        service.dnsServer = null
        service.protectWorker = null
        service.tcpServer = null
        service.tcpServer2 = null
        service.trafficMonitor = null
        service.processPool = null
        service.solviNix = null
        service.aclDispatcher = null
        // requestTime is read after teardown. It still measures from the last connect, because
        // vpnConsumedTime is reset only on connect.
        service.onConnectionFinished(traffic, service.currentProxy, service.requestTime(), reason)
        // Cleared so the next QosTestTask finds resolvedHosts incomplete and may seed it again.
        GoogleDomainFilter.resolvedHosts.clear()
      }
    }

    /**
     * Replaces both app sets with a single list. If proxyApps is true the list becomes the allowed
     * set, otherwise the excluded set. When connected and enabled, it rebuilds the tun the same
     * way SmoothCastingUpdate does.
     */
    class ProxyAppsUpdate(
      private val service: BaseVpnService,
      private val proxyApps: Boolean,
      private val apps: List<String>?,
      private val enabled: Boolean
    ) : () -> Unit {
      val vpn: BaseVpnService get() = service
      override fun invoke() {
        // Both sets are cleared first, so only the given list remains. A null list leaves both
        // empty, which gives blacklist mode with nothing excluded.
        service.notProxyAppsList.clear()
        service.proxyAppsList.clear()
        if (proxyApps) {
          apps?.let {
            service.proxyAppsList.addAll(it)
          }
        } else {
          apps?.let {
            service.notProxyAppsList.addAll(it)
          }
        }
        // With enabled false, the new sets take effect only at the next establish.
        if (service.state == RUNNING_STATE_CONNECTED && enabled) {
          var fd: ParcelFileDescriptor? = null
          runBlocking(service.bgDispatchers + NonCancellable) {
            fd = service.establishVpn().await()
          }
          service.tun2socksServer = null
          service.needUpdateNotification = true
          if (fd == null) {
            service.stopVpn(STOP_REASON_ESTABLISH_ERROR_FD)
          } else {
            if (service.processPool == null) {
              service.processPool = ProcessPool { service.handleConnection(listOfNotNull(service.currentProxy)) }
            }
            if (service.tun2socksServer == null) {
              service.tun2socksServer = Tun2socksServer(
                service,
                service.processPool!!,
                fd!!,
                { service.stopVpn(22) }
              ).apply { start() }
            }
          }
        }
      }
    }
}
