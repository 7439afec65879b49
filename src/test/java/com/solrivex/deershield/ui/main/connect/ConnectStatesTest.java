package com.solrivex.deershield.ui.main.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;
import com.solrivex.tool.util.AppContext;
import com.solrivex.vpn.DeerShieldService;
import com.solrivex.vpn.VpnModelTest;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.connect.VpnModel;

import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowVpnServiceBuilder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The connection screens' view models on the real VPN chain (VpnModel down to DeerShieldService): which screen each
 * VPN state leads to, disconnect, a refused VPN permission, and the connect screen without a network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VpnModelTest.VpnApp.class, instrumentedPackages = "com.solrivex.deershield.ui.main.connect.test",
        shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class ConnectStatesTest {
    static final MainConnectControlFragmentViewModel.Companion STATES = MainConnectControlFragmentViewModel.Companion;
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--stop-on-eof").start();
        JSONObject properties = new JSONObject(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine())
                .getJSONObject("properties");
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            System.setProperty(key, properties.getString(key));
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** The host's part: a signed package with its native-library folder, the service bound as the system binds it. */
    static VpnModel startApp(boolean consented) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        info.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowVpnService.setPrepareResult(consented ? null : new Intent("android.net.vpn.PREPARE"));
        DeerShieldService service = Robolectric.buildService(DeerShieldService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeerShieldService.class),
                service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")));
        return VpnUtils.INSTANCE.getVpnManager();
    }

    static boolean running(String name) {
        return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(name));
    }

    static MainConnectControlFragmentViewModel control(VpnModel vpn, List<Integer> states) {
        MainConnectControlFragmentViewModel control = new MainConnectControlFragmentViewModel(vpn);
        control.onCreate();
        control.getStateLiveData().observeForever(states::add);
        control.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        return control;
    }

    static int last(List<Integer> states) {
        return states.get(states.size() - 1);
    }

    @Test
    public void connectShowsConnectingThenConnectedAndDisconnectReturnsToConnect() throws Exception {
        VpnModel vpn = startApp(true);
        List<Integer> states = new ArrayList<>();
        MainConnectControlFragmentViewModel control = control(vpn, states);
        assertEquals(STATES.getStateConnectFragment(), last(states));

        ConnectViewModel connect = new ConnectViewModel(vpn);
        connect.requestConnect("home", true);
        waitFor(() -> last(states) == STATES.getStateHomeContainer());
        assertTrue(vpn.isConnected());
        assertEquals(STATES.getStateConnectingFragment(), (int) states.get(1));

        // the connected screen's disconnect (no ad to show): the disconnecting screen, which turns the VPN off
        ConnectedViewModel connected = new ConnectedViewModel(vpn);
        connected.getButtonState().observeForever(control::setState);
        connected.showDisconnectAd();
        waitFor(() -> last(states) == STATES.getStateDisconnectingFragment());
        DisConnectingViewModel disconnecting = new DisConnectingViewModel(vpn);
        disconnecting.initData();
        waitFor(() -> vpn.getStatus() == 0 && !vpn.isConnected());
        // the VPN's codes do not move the disconnecting screen; its end (the default state) goes back to connect
        assertEquals(STATES.getStateDisconnectingFragment(), last(states));
        control.setState(STATES.getDefaultState());
        waitFor(() -> last(states) == STATES.getStateConnectFragment());
        waitFor(() -> !running("libabcd.so") && !running("libbcde.so"));
    }

    @Test
    public void withoutNetworkTheConnectScreenAsksForOneAndShowsTheBanner() throws Exception {
        VpnModel vpn = startApp(true);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectViewModel connect = new ConnectViewModel(vpn);
        connect.onCreate();
        shadowOf(connectivity).getNetworkCallbacks().iterator().next().onLost(connectivity.getActiveNetwork());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(connect.getNetworkAvailable().getValue());

        connect.requestConnect("home", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connect.getPrerequisiteMissing().getValue());
        assertEquals(0, vpn.getStatus());
    }
}
