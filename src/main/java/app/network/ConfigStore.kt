package app.network

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.connection.storage.AppMemory
import app.net.monitor.AllNetworkCallback
import app.net.monitor.DefaultNetworkCallback
import com.miderex.sdk.control.ConsoleLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The SDK's network state: registers the network callback (the default-network one from API 24,
 * else the all-networks one), publishes the chosen network at once, and the availability and the
 * network's type each 3 s after their last change.
 */
class ConfigStore {
    /** Availability as the callback posts it. */
    private val availability = MutableLiveData<Boolean>()

    /** Availability, debounced (DelayedValueCoroutine). */
    val liveData = MutableLiveData<Boolean?>()

    /** Uploads run while this is not false. */
    val enabledState: LiveData<Boolean?> get() = liveData

    /** The network the SDK's sockets and DNS use. */
    @JvmField
    val networkLiveData = MutableLiveData<Network>()

    /** Transport type of the chosen network (NetworkCapabilities.TRANSPORT_*), 100 if unknown; debounced. */
    val countLiveData = MutableLiveData<Int>()

    var pendingValue: Boolean? = null
    var pendingJob: Job? = null
    var pendingCount: Int? = null
    var pendingType: Job? = null

    init {
        GlobalScope.launch(Dispatchers.Main) {
            availability.observeForever {
                pendingValue = it
                pendingJob?.cancel()
                pendingJob = GlobalScope.launch(Dispatchers.Main) { DelayedValueCoroutine(this@ConfigStore).run() }
            }
            networkLiveData.observeForever { network ->
                pendingCount = transportOf(network)
                pendingType?.cancel()
                pendingType = GlobalScope.launch(Dispatchers.Main) { NetworkTypeCoroutine(this@ConfigStore).run() }
            }
            val context = AppMemory.getInstance().context
            if (Build.VERSION.SDK_INT >= 24) DefaultNetworkCallback(availability, networkLiveData).register(context)
            else AllNetworkCallback(availability, networkLiveData).register(context)
        }
    }

    private fun transportOf(network: Network?): Int {
        val caps = network?.let { AppMemory.getInstance().connectivityManager?.getNetworkCapabilities(it) } ?: return 100
        return (0..6).firstOrNull { caps.hasTransport(it) && it != NetworkCapabilities.TRANSPORT_VPN } ?: 100
    }

    object Logger {
        fun log(tag: String, msg: () -> String) = ConsoleLogger.INSTANCE.log("$tag: ${msg()}")
    }

    companion object {
        @Volatile
        private var store: ConfigStore? = null
        val holder get() = Companion
        val logger = Logger
        const val logTag = "ConfigStore"

        @JvmStatic
        fun getInstance(): ConfigStore = store ?: synchronized(this) { store ?: ConfigStore().also { store = it } }

        @JvmStatic
        fun get(): ConfigStore = getInstance()

        /** A failed probe is retried at once while a network is available, else after a pause. */
        @JvmStatic
        fun shouldRetryImmediately(): Boolean = getInstance().liveData.value == true
    }
}
