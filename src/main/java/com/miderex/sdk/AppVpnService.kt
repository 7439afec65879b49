/*
 * Runs an abstract VPN service's foreground notification and its periodic polling, and merges
 * built-in app lists with subclass-supplied ones. showNotification starts two GlobalScope jobs:
 * one logs realtime traffic at four fixed delays, and one loops about once a second while running
 * is true. That loop polls traffic and either rebuilds and re-posts the notification or tears it
 * down when notifications are disabled. The keep-alive path posts a notification in the same way
 * and can schedule its removal. closeResource stops both jobs and the loop flag, and subclasses
 * provide the views, icon, update callback and user app lists.
 */
package com.miderex.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import com.miderex.core.BaseVpnService
import com.miderex.core.model.ConnectTiming
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
abstract class AppVpnService : BaseVpnService() {
    private val TAG = "AppVpnService"
    /**
     * Handle to the per-second polling loop started in showNotification, which closeResource
     * cancels and joins.
     */
    private var looper: Job? = null
    /**
     * Handle to the four-step traffic logging job, which closeResource also cancels and joins.
     */
    private var realtimeTrafficJob: Job? = null
    /**
     * Pending removal of a one-shot notification, so a new schedule or a cancel always replaces
     * the previous one.
     */
    private var delayJob: Job? = null
    /**
     * Latest result of requestTraffic, refreshed on every loop pass; its first element supplies
     * connect and handshake times.
     */
    private var pair: Pair<ConnectTiming, Boolean>? = null
    private val lastShowFixTime = AtomicLong(System.currentTimeMillis())
    private val shownFixVpn = AtomicBoolean(false)
    /**
     * Loop guard: closeResource clears it, and each new looper sets it back to true when it
     * starts.
     */
    private var running = true
    private var systemDnsOk = true

    /**
     * closing loop
     */
    override suspend fun closeResource() {
        // Cleared before the joins so the loop's while test fails even if it is between suspension
        // points.
        running = false
        looper?.cancelAndJoin()
        realtimeTrafficJob?.cancelAndJoin()
        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Removes the ongoing notification after both jobs have stopped, so no later pass can
        // re-post it.
        manager?.cancel(ONGOING_NOTIFICATION_ID)
    }

    private var currentDropRate: Float = 0f
    private var currentErrorRate: Float = 0f

    /**
     * Registers the low-importance channel and returns its id, which every builder in this class
     * uses. Registering an existing id again is allowed by the platform.
     */
    private fun createNotificationChannel(): String {
        // 8.0 后创建
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw IllegalStateException("createNotificationChannel can not called below 29")
        } else {
            val chan = NotificationChannel(
                "sailing service",
                "VPN STATUS",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                lightColor = Color.BLUE
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(chan)
            return "sailing service"
        }
    }

    /**
     * Schedules removal of the foreground notification on the main thread after a delay. For
     * example, a call on an API 29 device waits 5000 ms and then calls stopForeground(true) and
     * cancels the notification. Calling it again within that time restarts the wait.
     */
    private fun delayDisappearJob() {
        delayJob?.cancel()
        delayJob = GlobalScope.launch(Dispatchers.Main) {
            val delay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                5000
            } else {
                2000
            }
            delay(delay.toLong())
            stopForeground(true)
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
        }
    }

    private fun cancelDelayDisappearJob() {
        delayJob?.cancel()
        delayJob = null
    }

    /**
     * This wrapper and the next two pass onceContent as true until getHasShownAllTimeNotification
     * reports true, so the notification is removed after the delay until then.
     */
    override fun showConnectingNotification(pendingIntent: PendingIntent?) {
        showKeepAliveNotification(pendingIntent, "Connecting...", !getHasShownAllTimeNotification())
    }

    override fun showStoppingNotification(pendingIntent: PendingIntent?) {
        showKeepAliveNotification(pendingIntent, "Disconnecting...", !getHasShownAllTimeNotification())
    }

    override fun showAllTimeNotification(pendingIntent: PendingIntent?) {
        showKeepAliveNotification(pendingIntent, "Tap to connect", !getHasShownAllTimeNotification())
    }

    /**
     * Only records the reported drop rate, error rate and DNS result in fields and always answers
     * true, whatever the values.
     */
    override fun showNeed2FixVPN(
        currentDropRate: Float,
        currentErrorRate: Float,
        bytesSentPerSecond: Float,
        systemDnsOk: Boolean
    ): Boolean {
        this.currentDropRate = currentDropRate
        this.currentErrorRate = currentErrorRate
        this.systemDnsOk=systemDnsOk
        return true
    }

    /**
     * Enters the foreground with custom views. The connected flag passed to the view factories is
     * getState() == 2. onNotificationUpdate(false) runs before the views are attached.
     */
    override fun showKeepAliveNotification(pendingIntent: PendingIntent?, content: String, onceContent: Boolean) {
        val mBuilder: NotificationCompat.Builder? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, createNotificationChannel())
        } else {
            NotificationCompat.Builder(this, "sailing service")
        }
        log(TAG) { "show ${content} ${if (onceContent) "one shot" else "all time"} notification running state stopped=${getState() == 0}" }
        val contentView = getCustomBigContentView(getState() == 2)
        val bigView = getCustomContentView(getState() == 2)
        onNotificationUpdate(false)
        mBuilder?.apply {
            setSmallIcon(getSmallIcon())
            setContentIntent(pendingIntent)
            setCustomBigContentView(contentView)
            setCustomContentView(bigView)
        }
        val mNotification: Notification? = mBuilder?.build()
        // Assigning flags replaces whatever flags the builder set, leaving only the ongoing flag.
        mNotification?.flags = Notification.FLAG_ONGOING_EVENT
        startForeground(ONGOING_NOTIFICATION_ID, mNotification)
        // A one-shot message, or disabled notifications, schedules removal. Otherwise any pending
        // removal is cancelled so the notification stays up.
        if (onceContent || !getEnableNotification()) {
            delayDisappearJob()
        } else {
            cancelDelayDisappearJob()
        }
    }

    /**
     * Starts the traffic logging job and the polling loop. The first foreground call happens only
     * if notifications are enabled and the all-time notification has already been shown; otherwise
     * the loop makes the first call.
     */
    override fun showNotification(pendingIntent: PendingIntent?) {
        var mBuilder: NotificationCompat.Builder? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, createNotificationChannel())
        } else {
            NotificationCompat.Builder(this, "sailing service")
        }
        var contentView = getCustomBigContentView(getState() == 2)
        var bigView = getCustomContentView(getState() == 2)
        mBuilder?.apply {
            setSmallIcon(getSmallIcon())
            setContentIntent(pendingIntent)
            setCustomBigContentView(contentView)
            setCustomContentView(bigView)
        }
        var mNotification: Notification? = mBuilder?.build()
        mNotification?.flags = Notification.FLAG_ONGOING_EVENT // 设置常驻 Flag
        if (getEnableNotification() && getHasShownAllTimeNotification()) {
            startForeground(ONGOING_NOTIFICATION_ID, mNotification)
        }
        // The delays are sequential, so updateRealtimeTrafficLog runs with 1, 2, 3 and 4 at about
        // 0.5 s, 15.5 s, 465.5 s and 1815.5 s after launch. The else branch cannot be reached,
        // because i only takes the values 1 to 4.
        realtimeTrafficJob = GlobalScope.launch(Dispatchers.Default) {
            for (i in 1..4) {
                delay((when (i) {
                    1 -> 500
                    2 -> 15_000
                    3 -> 450_000
                    4 -> 1350_000
                    else -> 1_000
                }).toLong())
                updateRealtimeTrafficLog(i)
            }
        }
        looper = GlobalScope.launch(Dispatchers.Default) {
            running = true
            var loopTime = 0
            var forceUpdate = 0
            while (running) {
                // While canShowAds is false, loopTime counts passes. On the pass that finds
                // loopTime at 60, which is the 61st pass, about a minute at one pass per second,
                // canShowAds is set true. The next pass then resets the counter.
                if (canShowAds) {
                    loopTime = 0
                } else {
                    if (loopTime >= 60) {
                        canShowAds = true
                    }
                    loopTime++
                }
                pair = requestTraffic()
                requestOtherPageUpdate(pair?.first)
                // With notifications disabled, the notification is torn down and the builder is
                // set to null. This forces a full rebuild on the first pass after they are enabled
                // again.
                if (!getEnableNotification()) {
                    stopForeground(true)
                    val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
                    mBuilder = null
                    delay(1000)
                    continue
                }
                // One pass takes at least 1 s, so views are rebuilt about every 300 s. A rebuild
                // also happens when the builder is null or needUpdateNotification is set.
                forceUpdate++
                // default regenerate notification every sec updating data view
                // but set every 300 sec regenerate views
                delay(1000)
                if (forceUpdate >= 300 || mBuilder == null || needUpdateNotification) {
                    contentView = getCustomBigContentView(getState() == 2)
                    bigView = getCustomContentView(getState() == 2)
                    mBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationCompat.Builder(this@AppVpnService, createNotificationChannel())
                    } else {
                        NotificationCompat.Builder(this@AppVpnService, "sailing service")
                    }
                    mBuilder?.apply {
                        setSmallIcon(getSmallIcon())
                        setContentIntent(pendingIntent)
                        setCustomBigContentView(contentView)
                        setCustomContentView(bigView)
                    }
                    mNotification = mBuilder?.build()
                    mNotification?.flags = Notification.FLAG_ONGOING_EVENT // 设置常驻 Flag
                    // Calls startForeground again with the freshly built notification so the
                    // service's foreground notification matches the new views.
                    startForeground(ONGOING_NOTIFICATION_ID, mNotification)
                    forceUpdate = 0
                }
                val isConnected = getState() == 2
                val delayed = requestTime()
                // Connect and handshake times default to 0 when no traffic pair is available yet.
                onNotificationUpdate(isConnected, delayed, pair?.first?.connectTime ?: 0, pair?.first?.handshakeTime ?: 0, requestProxyCountry(), isPremiumServer())
                val notificationManager: NotificationManager? =
                    getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                try {
                    // The same built notification is re-posted every pass, so the subclass's
                    // onNotificationUpdate can change its RemoteViews between posts.
                    notificationManager?.notify(ONGOING_NOTIFICATION_ID, mNotification)
                } catch (ex: RuntimeException) {
                    logException(TAG, ex) { "Start service error!" }
                    // After a failed post, forceUpdate is set to 300. The next pass increments it
                    // to 301 and rebuilds the views and builder.
                    forceUpdate = 300
                }
            }
        }
    }

    private fun notificationTextColorUpdate(vararg viewss: RemoteViews) {

    }

    /**
     * Called once with only connected=false from the keep-alive path, and with every argument on
     * each loop pass that has notifications enabled.
     */
    abstract fun onNotificationUpdate(
        connected: Boolean,
        requestTime: Long? = null,
        connectTime: Long? = null,
        handshakeTime: Long? = null,
        proxyCountry: String? = null,
        premium: Boolean? = null
    )

    /**
     * The connected argument is getState() == 2. Its result is set as the collapsed view.
     */
    abstract fun getCustomContentView(connected: Boolean): RemoteViews

    /**
     * Same connected flag; its result is set as the expanded view.
     */
    abstract fun getCustomBigContentView(connected: Boolean): RemoteViews

    /**
     * Resource id used as the small icon on every notification this class builds.
     */
    abstract fun getSmallIcon(): Int

    override fun getSECSSION(): String {
        return "VPN"
    }

    /**
     * Returns null rather than an empty list for the apps not routed through the proxy.
     */
    override fun getNotUsingProxyApps(): List<String>? {
        return null
    }

    abstract fun getUserBlackListApps(): List<String>

    /**
     * No host lookup here: every query answers null, and insertHost below discards what it
     * receives.
     */
    override fun getHost(host: String, requestAddress: String): List<String>? {
        return null
    }

    override fun insertHost(host: String, requestAddress: String, ips: List<String>) {
    }

    abstract fun getUserWhiteListApps(): List<String>

    /**
     * Built-in package list that getBlackListApps puts ahead of the subclass's entries. One entry
     * appears twice and is kept as is.
     */
    private var blackListApps = arrayListOf<String>(
        "com.delphicoder.flud.paid",
        "com.foossi.bitcloud",
        "com.frostwire.android",
        "com.kexmon.bittorent",
        "com.alexsample.movies.browser",
        "com.biglybt.android.client",
        "idm.internet.download.manager",
        "lt.yts",
        "com.amnis",
        "com.content.magnetsearch",
        "com.content.magnetsearch",
        "idm.internet.download.manager.plus",
        "com.asterisklab.tornado",
        "com.AndroidA.DroiDownloader",
        "com.technoxyz.android",
        "com.alex.sample.moviedownloader",
        "movie.tvshow.details",
        "com.yts.latest_movies",
        "org.itsasoftware.dast",
        "com.siberianwildapps.tapeer",
        "idm.internet.download.manager.adm.lite",
        "reminder.todo.list.com",
        "com.techbii.seedr",
        "net.yupol.transmissionremote.app",
        "org.equeim.tremotesf",
        "com.jordan.example.movies",
        "org.transdroid.lite",
        "org.freedownloadmanager.fdm",
        "org.jsp.wide",
        "com.caseyexample.nzb360",
        "mx.yts.sabinapp.yify",
        "app1337xfree.movies.tvseries.music.free.app.nw",
        "org.viento.breeze",
        "org.acestream.media",
        "com.resilio.sync",
        "cn.rootvip.download",
        "org.viento.probreeze",
        "com.taylorcodes.yts_browser",
        "com.morganexample.aria2app",
        "com.ytsmoviedownload.moviedownloader",
        "com.movie.skd.downloader",
        "com.ss.video",
        "com.portcase.player.android",
        "com.movie.hd.movies",
        "org.acestream.media.atv",
        "com.masterwok.shrimplesearch",
        "app.no.ytsnoads",
        "com.neogb.rtac",
        "com.tutor93.tovplay",
        "movie.show.moviedownloader",
        "free.freemovies.moviedownloader.yts",
        "com.uzbeckyi.gambit",
        "nl.robinexample.nzbmanager",
        "com.rsa.transgui",
        "com.kexmon.theMovieApp",
        "com.flowapp.tvmagnet",
        "demo.magnet.glitter",
        "com.rsa.transguip",
        "com.gbsoft.transmission",
        "com.downloadmanager.moviedownloader",
        "com.sg.moviesindex",
        "cili.niao.search.bt.ci.li",
        "com.redhat.movie_downloader",
        "com.flowapp.tvmagnet2",
        "com.horizonhigh.webseriesdownloader",
        "com.efs.movietime",
        "com.sancel.vlmediaplayer",
        "com.revolgenx.lemillion",
        "Bitport.io",
        "io.bitport.app",
        "topl.app.player.android",
        "com.logiclooper.idm",
        "com.rubycell.apps.internet.download.manager",
        "com.skaytouch.skydownloader",
        "idm.full.free",
        "com.appybuilder.ideaberry0.tolink",
        "it.emrc.android",
        "com.internet.delivered",
        "com.ap.transmission.btc",
        "com.box.video.downloader",
        "org.dkf.jmule",
        "org.dkfsoft.AndroidMuleFree",
        "org.dkfsoft.AMule",
        "org.anacletus.geted2k",
        "com.devwom.amldonkey",
        "org.genux.muledroid",
        "zerolab.android.pdown",
        "com.delphicoder.flud",
        "com.vuze.android.remote",
        "com.alex.coding.muvi"
    )

    /**
     * Builds a new list on each call: the built-in entries first, then the user entries.
     * Duplicates between the two are not removed.
     */
    override fun getBlackListApps(): List<String> {
        return blackListApps + getUserBlackListApps()
    }

    /**
     * Empty, so getWhiteListApps returns only the subclass's user entries, in a new list on each
     * call.
     */
    private var whiteListApps = arrayListOf<String>()

    override fun getWhiteListApps(): List<String> {
        return whiteListApps + getUserWhiteListApps()
    }

    /**
     * Stops the VPN with the main-process-exit reason code.
     */
    fun stopVpnConnection() {
        stopVpn(STOP_REASON_MAIN_PROCESS_EXIT)
    }
}
