/*
 * Runs the SDK's VpnManager end to end against a TestService bound through Robolectric: init,
 * fetching the server list from the stub server, connecting after a permission request, changing
 * server, disconnecting, and uploading log records. The service's binder is registered with the
 * shadow application, so VpnManager's bind receives it. Listeners record action names and the
 * selected server in synchronized lists that waitFor polls while idling the main looper. The log
 * base URL first points at a dead port so records pile up in the Log table, then is restored so
 * they get sent to the stub server.
 */
package com.miderex.sdk.control

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.widget.RemoteViews
import app.connection.storage.AppMemory
import com.miderex.core.IVpnService
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.SdkStubServer
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.db.AppDatabase
import com.miderex.sdk.db.entity.LogEntity
import com.miderex.sdk.exposed.model.Server
import host.ShadowLocalServerSocket
import host.ShadowLocalSocket
import host.ShadowVpnServiceBuilder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowLocalSocket::class, ShadowLocalServerSocket::class, ShadowVpnServiceBuilder::class])
class VpnManagerTest {
    /**
     * Gives the abstract AppVpnService the notification views, icon, empty app lists and configure
     * intent it needs, reusing framework resources for the views and icon.
     */
    class TestService : AppVpnService() {
        override fun onNotificationUpdate(connected: Boolean, requestTime: Long?, connectTime: Long?, handshakeTime: Long?, proxyCountry: String?, premium: Boolean?) {}
        override fun getCustomContentView(connected: Boolean) = RemoteViews(packageName, android.R.layout.simple_list_item_1)
        override fun getCustomBigContentView(connected: Boolean) = RemoteViews(packageName, android.R.layout.simple_list_item_1)
        override fun getSmallIcon() = android.R.drawable.ic_dialog_info
        override fun getUserBlackListApps() = emptyList<String>()
        override fun getUserWhiteListApps() = emptyList<String>()
        override fun getPreloadAdsDomain(): List<String>? = null
        override fun getConfigureIntent(): PendingIntent = PendingIntent.getActivity(this, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
    }

    private val actions = Collections.synchronizedList(ArrayList<String>())
    private val selected = Collections.synchronizedList(ArrayList<Server>())
    /**
     * A single background thread for database queries, which Room rejects on the main thread by
     * default.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Idles the main looper and sleeps 50 ms until what() holds or time runs out, then asserts it
     * and prints the recorded actions if it fails.
     */
    private fun waitFor(seconds: Int, what: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("$actions", what())
    }

    @Test
    fun installListServersConnectChangeDisconnectAndUploadTheRecords() {
        SdkStubServer.start()
        AppMemory.instance = null
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // The package is given a signature, which the signature check in CoderTest needs.
        info.signatures = arrayOf(Signature(byteArrayOf(7, 7, 7)))
        shadowOf(app.packageManager).installPackage(info)
        // A non-null prepare intent means permission is not yet granted, so the connect has to go
        // through onRequestPermission.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val service = Robolectric.buildService(TestService::class.java).create().get()
        val binder = service.onBind(Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND"))!!
        // Makes a bindService call for TestService hand back this same binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TestService::class.java), binder)

        VpnManager.initialize(app, TestService::class.java, PingConfigBuilder())
        val servers = runBlocking { VpnManager.apiGetServers() }!!
        assertEquals(listOf(100101, 100102, 100201, 100301), servers.normalServers!!.map { it.serverId })

        // while the log server cannot be reached, the records stay in the Log table
        val sdkBase = System.getProperty("deershield.sdk_base")
        // Nothing is expected to listen on loopback port 9, so uploads fail and the records stay
        // stored.
        System.setProperty("deershield.sdk_base", "http://127.0.0.1:9/sdk_v1/")
        val dao = AppDatabase.Companion.getDatabase(app).logDao()

        VpnManager.registerConnectingListener(object : ProbeListenerAdapter() {
            override fun onRequestPermission(permission: Channel<Boolean>) {
                actions.add("permission")
                // Permission is granted on another thread after 200 ms: the prepare result is
                // cleared first, so a later check finds permission, and then true is sent on the
                // channel.
                Thread { Thread.sleep(200); ShadowVpnService.setPrepareResult(null); permission.trySend(true) }.start()
            }
            override fun onServerFailed(server: Server, a: Float?, b: Float?, c: Float?) {}
        })
        VpnManager.registerVpnStatusListener(object : ResultListener {
            override fun onServerSelected(server: Server) { selected.add(server) }
            // Only the part after the last dot is kept, for example ACTION_VPN_SUCCESS.
            override fun onActionChanged(action: String) { actions.add(action.substringAfterLast('.')) }
            override fun onConnectionClosed(a: Long?, b: Long?, c: Long?, d: Long?, e: String?, f: Int?, g: String?, h: Int?, i: Boolean?, state: Int, ts: Long) {}
            override fun onDataUpdate(a: Long?, b: Long?, e: String?, f: Int?, g: String?, h: Int?, i: Boolean?, ts: Long) {}
        })

        VpnManager.connect(app, ConnectionConfig.Builder(1).build())
        waitFor(60) { "ACTION_VPN_SUCCESS" in actions }
        assertTrue("permission" in actions)
        // The binder itself reports running state 2 once connected.
        assertEquals(2, IVpnService.Stub.asInterface(binder).runningState)
        assertTrue(selected.single().serverId in listOf(100101, 100102, 100201, 100301))

        VpnManager.changeServer(app, ConnectionConfig.Builder(1).build())
        // A server change disconnects and connects again, so the test waits for a second success.
        waitFor(60) { actions.count { it == "ACTION_VPN_SUCCESS" } == 2 }
        assertTrue("ACTION_VPN_DISCONNECTING" in actions)

        VpnManager.disconnect(app)
        // The last action and the service's running state of 0 are awaited together, since they
        // can arrive at different times.
        waitFor(30) { actions.last() == "ACTION_VPN_STOP" && IVpnService.Stub.asInterface(binder).runningState == 0 }

        // Each check runs the query on io and waits for it; all four record types must be stored
        // while uploads fail.
        waitFor(60) { io.submit<List<LogEntity>> { dao.getLogs(10) }.get().map { it.type }.containsAll(listOf("sdkInitCount", "connectStart", "connOverview", "disconnect")) }
        // While the dead URL was set, none of them reached the stub server.
        assertTrue("connectStart" !in SdkStubServer.get("/_stub/logs"))

        System.setProperty("deershield.sdk_base", sdkBase)
        // With the base URL restored, the test waits up to 300 seconds until a read of up to 10
        // rows comes back empty.
        waitFor(300) { io.submit<List<LogEntity>> { dao.getLogs(10) }.get().isEmpty() }
        val logs = SdkStubServer.get("/_stub/logs")
        for (type in listOf("sdkInitCount", "connectStart", "connOverview", "disconnect")) assertTrue(logs, "\"$type\"" in logs)
    }
}
