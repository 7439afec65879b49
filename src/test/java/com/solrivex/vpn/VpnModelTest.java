/*
 * Runs VpnModel end to end against a stub server process, which is started once for the class with
 * Tokyo's port made unreachable, and against the VPN service created in Robolectric and bound for
 * the app. VpnApp supplies the component that the code looks up, handing out one lazily built
 * VpnModel and tracker. The connection tests call startApp to install the package, grant consent
 * and bind the service, and wrap the model with listen to record status codes, selected cities and
 * server errors. They then poll with waitFor while idling the main looper, and read results
 * through running and notificationText.
 */
package com.solrivex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.ProxyEnv;
import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.prefs.BasicConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.utm.tracker.TrackerSender;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ServerData;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.di.VpnEntryPoint;
import com.solrivex.vpn.di.VpnModule;
import com.solrivex.vpn.timer.RewardPrefs;

import dagger.hilt.internal.GeneratedComponentManager;
import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowVpnServiceBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Through VpnModel as the screens call it, down the SDK to DeerShieldService bound as the system binds it. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives this class its own sandbox: the SDK's and the app's singletons start fresh
@Config(application = VpnModelTest.VpnApp.class, instrumentedPackages = "com.solrivex.vpn.test",
        shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class VpnModelTest {

    /** The app's component as far as the VPN layer goes: the one VpnModel, and the tracker. */
    public static class VpnApp extends Application implements GeneratedComponentManager<Object> {
        interface Component extends EntryPoint, VpnEntryPoint {
        }

        /**
         * Static, so every component returned below hands out the same VpnModel once it has been
         * built.
         */
        static VpnModel vpnModel;
        private TrackerSender tracker;

        /**
         * A new Component is returned on each call, but both getters cache in fields, so the
         * tracker and the VpnModel are each created once.
         */
        @Override
        public Object generatedComponent() {
            return new Component() {
                public TrackerSender getTracker() {
                    if (tracker == null) {
                        tracker = BillingRepositoryFactory.provideBillingRepository(VpnApp.this);
                    }
                    return tracker;
                }

                public VpnModel getVpnConnect() {
                    if (vpnModel == null) {
                        VpnModule module = new VpnModule();
                        vpnModel = module.createConnection(module.createVpnConnect());
                    }
                    return vpnModel;
                }
            };
        }
    }

    // Handle of the stub server process, started before the first test and destroyed after the
    // last.
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the stub server's data with Tokyo's proxy on a closed port, so the service's probes of it fail
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("stub-data");
        // Works on a temporary copy, so the edit below leaves the data under stubs/server/data
        // untouched.
        for (File file : new File("stubs/server/data").listFiles()) {
            java.nio.file.Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        int closed;
        // Opening and then closing a socket on port 0 gives a free port that nothing listens on
        // afterwards, so connections to it are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        java.nio.file.Path servers = data.resolve("servers.json");
        // The port is inserted by plain text replacement, which takes effect only if servers.json
        // holds the exact text "city": "Tokyo", with that spacing.
        java.nio.file.Files.writeString(servers, java.nio.file.Files.readString(servers)
                .replace("\"city\": \"Tokyo\",", "\"city\": \"Tokyo\", \"port\": " + closed + ","));
        server = SdkStubServer.startOwn("--data", data.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    // Status codes in the order the listener received them; tests clear the list to watch only the
    // codes after a given step.
    final List<Integer> codes = new ArrayList<>();
    final List<String> selected = new ArrayList<>();
    int serverErrors;

    // Polls up to 600 times, 50 ms apart, so about 30 s at most; each pass idles the main looper
    // so that posted callbacks run before the next check. On timeout the failure message lists the
    // codes seen.
    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("status codes " + codes, condition.call());
    }

    // Registers the recording listener and returns the same model, so the call can wrap startApp's
    // result.
    VpnModel listen(VpnModel vpn) {
        vpn.getListeners().addListener(new VpnListener() {
            @Override
            public void onStatusChanged(int status) {
                codes.add(status);
            }

            @Override
            public void onServerSelected(ServerData server) {
                selected.add(server.getCityName());
            }

            @Override
            public void onServerError() {
                serverErrors++;
            }
        });
        return vpn;
    }

    /** The host's part: a signed package with its native-library folder, VPN consent, the service bound. */
    static VpnModel startApp(Application app) throws Exception {
        AppContext.INSTANCE.setApplication(app);
        // Sets the native-library folder to stubs/native on the application info that the package
        // below is installed with.
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        info.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(info);
        // With a null prepare result, VpnService.prepare reports that consent has already been
        // given.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        DeerShieldService service = Robolectric.buildService(DeerShieldService.class).create().get();
        // Maps the service's component to the binder its onBind returns for the bind action, so a
        // bindService call for that component reaches this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeerShieldService.class),
                service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")));
        return VpnUtils.INSTANCE.getVpnManager();
    }

    @Test
    public void connectAChosenPremiumServerUntilItsTimeRunsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VpnModel vpn = listen(startApp(app));

        // the server lists come from the stub server (free: New York, Dallas, Frankfurt; premium: Tokyo, London)
        vpn.updateServers(kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> vpn.fetchServers(c)));
        assertEquals("New York", vpn.getServers().get(0).getCityName());
        assertEquals("Frankfurt", vpn.getServers().get(vpn.getServers().size() - 1).getCityName());
        List<ServerData> premiumServers = vpn.getFastScanServers();
        // The premium list holds Tokyo and then London, so the last entry is London rather than
        // Tokyo, whose port is unreachable.
        ServerData chosen = premiumServers.get(premiumServers.size() - 1);
        assertTrue(chosen.isPremium());

        // the connect button (toggle) on the chosen premium server with 6 s of reward time left
        RewardPrefs.instance.setRewardTimeLeft(6000);
        vpn.selectConnectData(VpnUtils.INSTANCE.buildVpnItem(chosen));
        vpn.toggleConnection();
        waitFor(vpn::isConnected);
        // The first status after the toggle is 1, and the selection callback names the chosen
        // city.
        assertEquals(1, (int) codes.get(0));
        assertEquals(chosen.getCityName(), selected.get(0));
        assertTrue(vpn.getCurrentConnectData().isConnected());
        // Both binaries are expected to run as child processes of this JVM while the session is
        // connected.
        assertTrue(running("libabcd.so") && running("libbcde.so"));
        // the service's notification: connected time and traffic, through NotificationFormatter
        waitFor(() -> notificationText(app).matches("\\d\\d:\\d\\d   Up \\d+ KB  Down \\d+ KB"));

        // the time runs out: the countdown disconnects, the service's processes end, the state is idle again
        codes.clear();
        // With 6 s of reward time this fits well inside waitFor's 30 s.
        waitFor(() -> vpn.getStatus() == 0 && codes.contains(0));
        assertTrue(codes.contains(2));
        waitFor(() -> !running("libabcd.so") && !running("libbcde.so"));
        assertFalse(vpn.getCurrentConnectData().isConnected());
        // The reward time is used up to exactly 0.
        assertEquals(0, RewardPrefs.instance.getRewardTimeLeft());
        // and the time-up notification opens the VPN screen on the reward dialog
        Notification timeUp = null;
        // Scans every posted notification for the time-end text; if several match, the last one
        // wins.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (app.getString(R.string.notification_premium_vpn_time_end).equals(n.extras.getString(Notification.EXTRA_TEXT))) timeUp = n;
        }
        assertNotNull(timeUp);
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(timeUp.contentIntent).getSavedIntent();
        assertEquals("com.solrivex.deershield.vpn", open.getAction());
        assertEquals(65537, open.getIntExtra("source", 0));
    }

    @Test
    public void changeServerWhileConnected() throws Exception {
        VpnModel vpn = listen(startApp(RuntimeEnvironment.getApplication()));
        vpn.updateServers(kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> vpn.fetchServers(c)));
        List<ServerData> servers = vpn.getServers();
        vpn.selectConnectData(VpnUtils.INSTANCE.buildVpnItem(servers.get(0)));
        vpn.connect(false, false);
        waitFor(() -> vpn.isConnected() && selected.size() == 1);
        assertEquals("New York", selected.get(0));

        // the connect button on another server while connected: the SDK stops (code 2) and connects it (1, then 5)
        codes.clear();
        // Frankfurt, the last free server, is selected while the New York session is still up.
        vpn.selectConnectData(VpnUtils.INSTANCE.buildVpnItem(servers.get(servers.size() - 1)));
        vpn.applyServerOption(false, false);
        waitFor(() -> vpn.isConnected() && selected.size() == 2);
        assertEquals("Frankfurt", selected.get(1));
        // After the clear the first code is 2 and a 1 comes later in the list, so the old session
        // stops before the new one starts.
        assertEquals(2, (int) codes.get(0));
        assertTrue(codes.indexOf(1) > 0);
        assertTrue(running("libabcd.so") && running("libbcde.so"));
        vpn.disconnect();
        waitFor(() -> vpn.getStatus() == 0 && !running("libabcd.so"));
    }

    @Test
    public void fastestServerByTheServiceProbesAndAChosenCityOnly() throws Exception {
        VpnModel vpn = listen(startApp(RuntimeEnvironment.getApplication()));
        vpn.updateServers(kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> vpn.fetchServers(c)));
        ServerData tokyo = vpn.getFastScanServers().get(0);
        assertEquals("Tokyo", tokyo.getCityName());

        // with no list cached, the connect looks for Tokyo among the free cities: none matches, so the connect fails
        RewardPrefs.instance.setRewardTimeLeft(2000);
        // Clears the cached server lists before the first Tokyo connect.
        app.connection.ServerCache.INSTANCE.setAllServers(null);
        vpn.selectConnectData(VpnUtils.INSTANCE.buildVpnItem(tokyo));
        vpn.connect(true, false);
        // This failure shows as code 4 with no onServerError call.
        waitFor(() -> codes.contains(4));
        assertEquals(0, serverErrors);

        // Tokyo chosen (by city): its probe fails and no other city is taken, so the connect fails
        codes.clear();
        vpn.connect(true, false);
        // This time the failure comes with exactly one onServerError call.
        waitFor(() -> codes.contains(4) && serverErrors == 1);
        assertFalse(vpn.isConnected());

        // the fastest premium server: the probes pass Tokyo over and London is connected (until its 2 s run out)
        codes.clear();
        vpn.connect(true, true);
        // The probe of Tokyo's closed port fails, so this connect ends on London and reports code
        // 5.
        waitFor(() -> selected.size() == 1);
        assertEquals("London", selected.get(0));
        assertTrue(codes.contains(5));
        codes.clear();
        // With 2000 ms of reward time the session ends on its own: code 2 is reported, the status
        // returns to 0 and the first binary's process is gone.
        waitFor(() -> codes.contains(2) && vpn.getStatus() == 0 && !running("libabcd.so"));
    }

    @Test
    public void theScreenAndTheNotificationShowTheBytesTheStatSocketReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VpnModel vpn = listen(startApp(app));
        // Initializes the tracker whose logged connect events stopReport reads after the
        // disconnect.
        com.solrivex.tool.utm.tracker.TrackerHolder.instance.getTracker().initialize();
        List<com.solrivex.vpn.connect.ConnectStats> stats = new ArrayList<>();
        // A second listener, next to the recording one, collects every ConnectStats update.
        vpn.getListeners().addListener(new VpnListener() {
            @Override
            public void onVpnDataUpdate(com.solrivex.vpn.connect.ConnectStats data) {
                stats.add(data);
            }
        });
        vpn.updateServers(kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> vpn.fetchServers(c)));
        vpn.selectConnectData(VpnUtils.INSTANCE.buildVpnItem(vpn.getServers().get(0)));
        vpn.connect(false, false);
        waitFor(vpn::isConnected);
        // the SOCKS client's report on the stat socket: 5 KB sent, 30 KB received
        android.net.LocalSocket socket = new android.net.LocalSocket();
        String path = ProxyEnv.INSTANCE.getAnalyseFile(app).getAbsolutePath();
        // Retries the connect up to 51 times, 100 ms apart, because the listening end may not be
        // up yet; the last IOException is rethrown.
        for (int i = 0; ; i++) {
            try {
                socket.connect(new android.net.LocalSocketAddress(path, android.net.LocalSocketAddress.Namespace.FILESYSTEM));
                break;
            } catch (java.io.IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // Writes two little-endian longs in 16 bytes: 5120 bytes sent, then 30720 received, which
        // read as 5 KB and 30 KB at 1024 bytes per KB.
        socket.getOutputStream().write(java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN).putLong(5120).putLong(30720).array());
        socket.close();
        waitFor(() -> notificationText(app).endsWith("Up 5 KB  Down 30 KB"));
        // Comparing through Long.valueOf(30720).equals tolerates a null downstream in an early
        // update; only the latest update is checked.
        waitFor(() -> !stats.isEmpty() && Long.valueOf(30720).equals(stats.get(stats.size() - 1).getDownstream()));
        assertEquals(5120L, (long) stats.get(stats.size() - 1).getUpstream());
        vpn.disconnect();
        waitFor(() -> vpn.getStatus() == 0 && !running("libabcd.so"));
        // the close report gives the data received in megabytes
        waitFor(() -> stopReport() != null);
        // With a delta of 0 the value must be exactly 0.03; 30720 bytes is about 0.029 MB at 1024
        // squared and about 0.031 at a million, so the report has to round it.
        assertEquals(0.03, stopReport().getDouble("total_download_data_usage"), 0);
    }

    /** The body of the logged "stop" Connect event, or null. */
    static org.json.JSONObject stopReport() throws Exception {
        // Returns the first item under this tag whose message starts with track Connect and
        // contains action stop, parsing the JSON from the first brace; it returns null until such
        // a line is logged.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("SensorsDataAPI")) {
            if (item.msg.startsWith("track Connect ") && item.msg.contains("\"action\":\"stop\"")) {
                return new org.json.JSONObject(item.msg.substring(item.msg.indexOf('{')));
            }
        }
        return null;
    }

    @Test
    public void eachChangeOfTheVpnPermissionIsSaved() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        BasicConfig.instance.setVpnPermissionEnabled(true);
        // setPermissionStatus writes each value to BasicConfig at once; starting from true makes
        // the false write visible.
        VpnController controller = new VpnController();
        controller.setPermissionStatus(false);
        assertFalse(BasicConfig.instance.isVpnPermissionEnabled());
        controller.setPermissionStatus(true);
        assertTrue(BasicConfig.instance.isVpnPermissionEnabled());
    }

    static boolean running(String name) {
        // Only direct children of this JVM are checked, and a process whose command line cannot be
        // read counts as not running.
        return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(name));
    }

    static String notificationText(Application app) {
        // Reads the first notification that has a custom content view, inflating it into a
        // FrameLayout to get the R.id.content text; with no such notification it returns an empty
        // string, so waits on it keep polling.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.contentView != null) {
                TextView content = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.content);
                return content.getText().toString();
            }
        }
        return "";
    }
}
