/*
 * Splits app startup into two entry points. initSdk does synchronous setup on the calling thread.
 * initAsync checks the referrer on the caller's thread, then moves the rest of the work onto the
 * IO dispatcher. There, analytics setup and the install-referrer request are each handed to
 * CoroutineUtils, and then the messaging token is fetched.
 */
package com.solrivex.core.init

import android.app.Application
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solrivex.core.interstitial.InterstitialAdManager
import com.solrivex.core.tools.firebase.FcmTokenReporter
import com.solrivex.firebase.FirebaseInitializer
import com.solrivex.firebase.MmkvPreferences
import com.solrivex.tool.tools.lifecycle.ProcessHelper
import com.solrivex.tool.tools.provide.ReferrerProviderHelper
import com.solrivex.tool.utm.ReferrerManager
import com.solrivex.tool.utm.tracker.TrackerHolder
import com.solrivex.tool.util.PackageHelper
import com.solrivex.tool.util.RandomId
import com.solrivex.tool.coroutine.CoroutineUtils
import com.solrivex.tool.util.AppContext
import com.solrivex.tool.util.udid.UdidCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InitHelper {

    /**
     * 异步初始化所有操作
     */
    fun initAsync(application: Application) {
        ReferrerProviderHelper.checkReferrer(application)

        // GlobalScope is bound to no lifecycle, so the caller cannot cancel this work and it can
        // outlive the caller.
        GlobalScope.launch(Dispatchers.IO) {
            CoroutineUtils.launchWithHandler(this, null, CoroutineStart.DEFAULT) { scope, _ ->
                scope.initAnalyse(application)
            }
            CoroutineUtils.launchWithHandler(this, null, CoroutineStart.DEFAULT) { _, _ ->
                ReferrerManager.getInstance().requestInstallReferrer()
            }
            // Runs in the outer IO coroutine once both launchWithHandler calls have been made.
            FcmTokenReporter.INSTANCE.fetchToken()
        }
    }

    /**
     * Gathers the device and build identifiers and hands them to Firebase setup as string
     * key-value pairs.
     */
    private fun CoroutineScope.initAnalyse(application: Application) {
        val random = RandomId.INSTANCE.randomId.toString()
        val version = PackageHelper.INSTANCE.getVersionCode(application).toString()
        val udid = UdidCache.INSTANCE.getUdid(application)
        // The fixed string release, not a value read from the build configuration.
        val appId = "release"
        val sdk = Build.VERSION.SDK_INT.toString()
        FirebaseInitializer.initialize(
            application,
            mutableMapOf<String, String>().apply {
                put("random_id", random)
                put("version_code", version)
                put("udid", udid)
                put("build_type", appId)
                put("sdk_int", sdk)
            },
            NoOpRunnable
        )
    }

    /**
     * 初始化同步操作
     */
    fun initSdk(application: Application) {
        // Stores the Application first, before the setup steps that follow.
        AppContext.INSTANCE.setApplication(application)
        MmkvPreferences.ensureLoaded(application)
        InterstitialAdManager.INSTANCE.startRefreshTimer()
        // Registers with the process-wide lifecycle. LifecycleRegistry requires addObserver to be
        // called on the main thread, so initSdk must run there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessHelper.INSTANCE.lifecycleObserver)
        TrackerHolder.instance.tracker.initialize()
        // Turns off LiveEventBus's own logging.
        LiveEventBus.config().enableLogger(false)
    }
}
