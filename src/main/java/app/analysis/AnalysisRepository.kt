/*
 * Uploads stored connection log records to a server and keeps a queue of pending log-writing jobs.
 * The init block starts an endless background loop that reads up to 10 rows from the log table and
 * awaits up to 10 queued jobs. It then encodes each row's block, sends it with the row's url and
 * age, and deletes the rows whose upload succeeded. When there is nothing to do, the loop waits
 * for a growing delay taken from powerBase. The logger getters hand out builders whose callbacks
 * add async jobs to pendingJobs, which the loop drains. RepositoryHolder supplies one shared
 * instance.
 */
package app.analysis

import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.control.VpnManager
import com.miderex.sdk.db.AppDatabase
import app.connection.Injection
import app.connection.storage.AppMemory
import app.net.api.ConnectApi
import app.net.logging.ConnectStartBuilder
import app.net.logging.ConnectionCallback
import app.net.logging.ConnectionLog
import app.net.logging.DisconnectBuilder
import app.network.ConfigStore
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @role Connection logging and analytics repository
 * @responsibilities Collect connection events, manage logging queues, upload to server
 * @threading Coroutine-based with queued async operations
 */
class AnalysisRepository(val configStore: ConfigStore) {
    companion object {
        /**
         * Shared singleton slot, written only by RepositoryHolder.getInstance.
         */
        private var instance: AnalysisRepository? = null
        @JvmField
        val holder = RepositoryHolder()
        @JvmStatic
        fun getDatabase(analysisRepository: AnalysisRepository): AppDatabase {
            return analysisRepository.database.value
        }

        @JvmField
        val TAG = AnalysisRepository::class.java.simpleName
    }

    /**
     * Index into powerBase for the current idle wait; it is reset to 0 whenever an upload round
     * runs.
     */
    var currentIndex = 0
    private var disconnectLogger: DisconnectBuilder? = null
    private var connectStartLogger: ConnectStartBuilder? = null
    private var connectionOverviewLogger: ConnectionLog? = null
    private var sessionTracker: ConnectionCallback? = null
    val apiService: Lazy<ConnectApi> = lazy { Injection.get(ConnectApi::class.java) }

    /**
     * Once this is false, the init loop returns at its next check and nothing restarts it.
     */
    var uploadEnabled = true

    // backoff delays in seconds
    val powerBase = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128)
    /**
     * Deferred results from the logger callbacks; each round of the loop polls and awaits at most
     * 10 of them.
     */
    val pendingJobs = ConcurrentLinkedQueue<Deferred<Unit>>()

    private val database = lazy {
        AppDatabase.Companion.getDatabase(AppMemory.getInstance().context)
    }

    init {
        // GlobalScope together with NonCancellable keeps the loop running independently of any
        // caller; only uploadEnabled stops it.
        GlobalScope.launch(Dispatchers.Default + NonCancellable) {
            var previousTimeMillis: Long;
            while (true) {
                if (uploadEnabled.not()) return@launch
                previousTimeMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                // A failed query yields null, and null still enters the upload branch, so a broken
                // table resets the backoff instead of lengthening it.
                var connectRecords = getDatabase(this@AnalysisRepository).logDao().runCatching {
                    getLogs(10)
                }.getOrNull()
                // A null enabledState counts as enabled. Without records or jobs, or while
                // disabled or connecting, the loop backs off instead.
                if ((connectRecords == null || connectRecords.isNotEmpty() || pendingJobs.isNotEmpty()) && configStore.enabledState.value != false && VpnRepository.INSTANCE.connecting.get().not()) {
                    currentIndex = 0
                    // resolve pending jobs before uploading
                    repeat(10) {
                        val first = pendingJobs.poll()
                        if (first != null) {
                            first.runCatching { await() }
                        }
                    }
                    connectRecords?.let { logList ->
                        val encodedUrls = ArrayList<String>()
                        // The time is refreshed for each entry, so the age sent is measured just
                        // before that entry's upload.
                        logList.forEach { logEntity ->
                            previousTimeMillis =
                                Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                            val rr = encodeLog(logEntity.block)
                            encodedUrls.add(rr)
                            var cc = true
                            // the entry's own block is sent with its url
                            listOf(rr).forEach {
                                // A 3 s pause before each request means a batch of 10 rows takes
                                // at least 30 s.
                                delay(3000L)
                                // The second argument is the entry's age in ms: for an entry time
                                // of 1000 and a current time of 61000, it sends 60000.
                                if (apiUploadLog(logEntity.url, previousTimeMillis - logEntity.time, it).not()) {
                                    cc = false
                                }
                            }
                            // Only rows that uploaded successfully are deleted; the others stay in
                            // the table and are read again in a later round, and errors from
                            // deleting are ignored.
                            if (cc){
                            getDatabase(this@AnalysisRepository).logDao().runCatching {
                                deleteLog(logEntity)
                            }
                                }
                        }
                    }
                } else {
                    // The index is raised before each wait, so successive idle waits are 2, 4, 8
                    // and so on up to 128 s, and they stay at 128 s after that.
                    currentIndex =
                        if (currentIndex >= powerBase.size - 1) powerBase.size - 1 else currentIndex + 1
                    delay(powerBase[currentIndex].toLong() * 1000L)
                }
            }
        }
    }

    /**
     * Returns true only when sendConnectLog gives a non-null response whose isSuccessful is true.
     */
    suspend fun apiUploadLog(path: String?, time: Long, code: String): Boolean {
        return try {
            path.let {
                "send url 2 server=$path".log(TAG)
                apiService.value.sendConnectLog(path, time, code)
                    ?.run { isSuccessful } ?: false
            }
        } catch (ex: Exception) {
            // An IllegalArgumentException that mentions a null @Url is not logged and makes the
            // call return true, so the caller deletes that row; every other exception is logged
            // and returns false.
            if (ex is IllegalArgumentException && ex.message?.contains("@Url parameter is null") == true) {
            } else {
                "uploadLog error".log(TAG)
            }
            ex is IllegalArgumentException && ex.message?.contains("@Url parameter is null") == true
        }
    }

    /**
     * Makes the encoder output safe for a URL: "+" becomes "-", "/" becomes "_", and "=" is
     * removed.
     */
    private suspend fun encodeLog(clearLog: String): String {
        return Coder.encodeSync(AppMemory.getInstance().context, clearLog, "nimeid", true)
            .replace("+", "-")
            .replace("/", "_")
            .replace("=", "")
    }

    /**
     * The builder is reused until its enabled flag turns false. Its callback runs LogConnectStart
     * in the background and queues the Deferred, but it does not clear this field.
     */
    fun getConnectStartLogger(): ConnectStartBuilder {
        if (connectStartLogger != null && connectStartLogger!!.enabled.not()) {
            connectStartLogger = null
        }
        if (connectStartLogger == null) {
            connectStartLogger = ConnectStartBuilder { logConnectStart ->
                val tt = GlobalScope.async {
                    LogConnectStart(this@AnalysisRepository, logConnectStart, null).invokeSuspend(Unit).let {}
                }
                pendingJobs.add(tt)
            }
        }
        return connectStartLogger!!
    }

    fun getDisconnectLogger(): DisconnectBuilder {
        if (disconnectLogger != null && disconnectLogger!!.enabled.not()) {
            disconnectLogger = null
        }
        if (disconnectLogger == null) {
            // The callback clears the field after queuing its job, so the next call builds a new
            // builder.
            disconnectLogger = DisconnectBuilder { logDisconnect ->
                val tt = GlobalScope.async {
                    LogDisconnect(this@AnalysisRepository, logDisconnect, null).invokeSuspend(Unit).let {}
                }
                pendingJobs.add(tt);
                disconnectLogger = null
            }
        }
        return disconnectLogger!!
    }

    fun getConnectionOverviewLogger(): ConnectionLog {
        if (connectionOverviewLogger != null && connectionOverviewLogger!!.enabled.not()) {
            connectionOverviewLogger = null
        }
        if (connectionOverviewLogger == null) {
            "new logConnOverviewBuilder created".log(TAG)
            // As with the disconnect logger, each finished log clears the field, so the next call
            // starts a fresh builder.
            connectionOverviewLogger = ConnectionLog { log ->
                val tt = GlobalScope.async {
                    LogConnectionOverview(this@AnalysisRepository, log, null).invokeSuspend(Unit).let {}
                }
                pendingJobs.add(tt)
                connectionOverviewLogger = null
            }
        }
        return connectionOverviewLogger!!
    }

    fun getSessionTracker(): ConnectionCallback {
        if (sessionTracker == null) {
            // The callback clears the field, so the next call starts a new tracker.
            sessionTracker = ConnectionCallback({
                sessionTracker = null
            })
            // serverState is 0 when VpnManager reports an empty server list, and 1 otherwise.
            sessionTracker!!.session.serverState = if (VpnManager.isServerListEmpty()) 0 else 1
        }
        return sessionTracker!!
    }

    class RepositoryHolder {
        /**
         * The check is repeated inside the class lock so that two concurrent first calls build
         * only one instance.
         */
        fun getInstance(): AnalysisRepository {
            if (instance == null) {
                synchronized(AnalysisRepository::class.java) {
                    if (instance == null) {
                        instance = AnalysisRepository(ConfigStore.holder.getInstance())
                    }
                }
            }
            return instance!!
        }
    }
}
