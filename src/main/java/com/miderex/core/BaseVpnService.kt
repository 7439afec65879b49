package com.miderex.core

import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.miderex.core.model.ProxyConfig
import com.miderex.core.model.QosResult
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListSet
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.dns.GoogleDomainFilter
import lib.vpn.core.dns.QosClient
import app.config.ProxyEnv
import app.guard.ProcessPool
import lib.vpn.core.server.QosMonitor
import app.solvinix.Tun2socksServer
import app.system.util.SystemUtils

class QosTestTask(
  private val service: BaseVpnService,
  private val proxies: List<ProxyConfig>?,
  private val qosResults: Ref.ObjectRef<List<QosResult>>,
  private val tag: String?
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val preloadAdsDomain = service.preloadAdsDomain
    // An empty preload list leaves the current domain set unchanged.
    if (preloadAdsDomain.isNotEmpty()) {
      GoogleDomainFilter.googleDomains.clear()
      GoogleDomainFilter.googleDomains.addAll(preloadAdsDomain)
    }
    // Double-checked lazy init under the ProxyEnv class lock, so concurrent runs share one protect
    // file and only one of them creates its parent directory.
    val protectPath = ProxyEnv.protectFile ?: synchronized(ProxyEnv::class.java) {
      ProxyEnv.protectFile ?: File(SystemUtils.getSafeFilesDir(service), "protect_path2").also {
        ProxyEnv.protectFile = it
        val parent = it.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
          throw IOException("Can't crate file in ${it.absolutePath}")
        }
      }
    }
    val qosClient = QosClient(service.qosDispatcher)
    val qosMonitor = QosMonitor(service, protectPath)
    // The monitor runs in GlobalScope, not the caller's scope, so it must be stopped and closed
    // explicitly below.
    qosMonitor.job = GlobalScope.launch(qosMonitor.dispatcher) { qosMonitor.listen() }
    // A null proxies list gives empty results. Ads servers are measured only when useNewAdsServer
    // is set.
    val proxyList = proxies?.filter { BaseVpnService.useNewAdsServer || !it.isAdsServer }
    val resultList = proxyList?.map {
      scope.async {
        qosClient.measure(it, protectPath)
      }
    }?.awaitAll() ?: emptyList()
    // All measurements have finished here, so the monitor can be stopped without dropping a
    // measure call.
    qosClient.shutdown(service.qosDispatcher).join()

    // The stop flag must be cleared before the wake-up write; otherwise the woken monitor could
    // loop straight back into accept.
    qosMonitor.running.set(false)
    try {
      val socket = LocalSocket(LocalSocket.SOCKET_STREAM)
      socket.connect(LocalSocketAddress(qosMonitor.socketFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
      // wakes the monitor's blocking accept so it notices the stop flag
      socket.outputStream.write(0)
      socket.close()
    } catch (e: Exception) {
    }
    // close runs on qosDispatcher and is joined, so the monitor is fully closed before the results
    // are used.
    GlobalScope.launch(service.qosDispatcher) { qosMonitor.close() }.join()

    // host ips of the US results, first result per host wins
    val hostIps = HashMap<String, String>()
    // Ascending sort, so with first-wins below each host keeps the IP from the result with the
    // smallest result value.
    resultList.sortedWith { p0, p1 -> p0.second.result.compareTo(p1.second.result) }
      .filter { it.second.country?.lowercase(Locale.getDefault()) == "us" }
      .forEach { result ->
        result.third?.entries?.forEach { entry ->
          if (hostIps[entry.key] == null) {
            hostIps[entry.key] = entry.value
          }
        }
      }
    // Fills resolvedHosts only when the host count equals the domain count (sizes, not names) and
    // resolvedHosts is not already that size. Example: with 3 domains and 3 hosts, a resolvedHosts
    // holding 1 entry is filled.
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
    // Ads servers are left out of the reported results, though their host IPs above were still
    // used.
    qosResults.element = resultList.filter { !it.first.isAdsServer }.map { it.second }
    service.onQosGet(tag ?: "", qosResults.element)
  }
}

/**
 * The message string is built only if the lambda is invoked.
 */
class StopVpnReasonLog(private val reason: Int) : () -> Any {
  override fun invoke(): Any = "stopVpn: reason is $reason"
}

class ProxyHostModeLog(private val mode: Int) : () -> Any {
  override fun invoke(): Any = "proxy host mode=$mode"
}

class SmoothCastingUpdate(private val service: BaseVpnService, private val enabled: Boolean) : () -> Unit {
  override fun invoke() {
    BaseVpnService.smoothCasting = enabled
    if (service.state == 2) {
      var fd: ParcelFileDescriptor? = null
      // NonCancellable keeps establish from being abandoned part-way. runBlocking blocks the
      // calling thread until it returns.
      runBlocking(service.bgDispatchers + NonCancellable) {
        fd = service.establish()
      }
      // Clearing the field first means a new Tun2socksServer is always started on the new fd. An
      // existing process pool is reused.
      service.tun2socksServer = null
      service.needUpdateNotification = true
      if (fd == null) {
        service.stopVpn(31)
      } else {
        if (service.processPool == null) {
          service.processPool = ProcessPool { service.handleConnection() }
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

class StopVpnAction(private val service: BaseVpnService, private val reason: Int) : () -> Unit {
  override fun invoke() {
    // Posted to the main thread and not awaited, so the teardown below does not wait for it.
    GlobalScope.launch(Dispatchers.Main) {
      service.stopForeground(true)
    }
    // State 3 is reported before the servers shut down and 0 after. traffic is read first because
    // trafficMonitor is cleared below.
    service.onRunningStateUpdate(3)
    val traffic = service.trafficMonitor?.traffic
    runBlocking(service.bgDispatchers) {
      service.shutdownServers()
    }
    service.tun2socksServer = null
    service.dnsServer = null
    service.protectWorker = null
    service.tcpServer = null
    service.trafficMonitor = null
    service.processPool = null
    service.solviNix = null
    service.aclDispatcher = null
    service.onRunningStateUpdate(0)
    service.onConnectionFinished(traffic, service.currentProxy, service.requestTime(), reason)
    // Cleared so the next QoS run can refill it.
    GoogleDomainFilter.resolvedHosts.clear()
  }
}

class ProxyAppsUpdate(
  private val service: BaseVpnService,
  private val proxyApps: Boolean,
  private val apps: List<String>?,
  private val enabled: Boolean
) : () -> Unit {
  override fun invoke() {
    // Both lists are cleared and only one is refilled. With null apps, both stay empty.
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
    // The tunnel is rebuilt only while state is 2 and enabled is set.
    if (service.state == 2 && enabled) {
      var fd: ParcelFileDescriptor? = null
      runBlocking(service.bgDispatchers + NonCancellable) {
        fd = service.establish()
      }
      service.tun2socksServer = null
      service.needUpdateNotification = true
      if (fd == null) {
        service.stopVpn(31)
      } else {
        if (service.processPool == null) {
          service.processPool = ProcessPool { service.handleConnection() }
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

class ProxyAppsLog(
  private val notProxyApps: List<String>?,
  private val proxyApps: List<String>?
) : () -> Any {
  override fun invoke(): Any {
    return "not using proxy apps is $notProxyApps, using proxy apps is=$proxyApps"
  }
}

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
 * The Ref is read when the message is built, so it logs the value current at that time.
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
