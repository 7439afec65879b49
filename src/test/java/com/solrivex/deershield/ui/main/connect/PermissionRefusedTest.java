package com.solrivex.deershield.ui.main.connect;

import static com.solrivex.deershield.ui.main.connect.ConnectStatesTest.STATES;
import static com.solrivex.deershield.ui.main.connect.ConnectStatesTest.control;
import static com.solrivex.deershield.ui.main.connect.ConnectStatesTest.last;
import static com.solrivex.deershield.ui.main.connect.ConnectStatesTest.startApp;
import static com.solrivex.deershield.ui.main.connect.ConnectStatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;
import com.solrivex.vpn.VpnModelTest;
import com.solrivex.vpn.connect.VpnModel;

import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowVpnServiceBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A refused VPN permission (its own sandbox: the VPN layer starts fresh). */
@RunWith(RobolectricTestRunner.class)
@Config(application = VpnModelTest.VpnApp.class, instrumentedPackages = "com.solrivex.deershield.ui.main.connect.permission",
        shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class PermissionRefusedTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ConnectStatesTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ConnectStatesTest.stopServer();
    }

    @Test
    public void refusedPermissionGoesBackToConnectAndAsksForTheGuide() throws Exception {
        VpnModel vpn = startApp(false);
        List<Integer> states = new ArrayList<>();
        MainConnectControlFragmentViewModel control = control(vpn, states);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment screen = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "control").commitNow();
        control.observeVpn(screen);
        List<Boolean> forbidden = new ArrayList<>();
        LiveEventBus.get("key_permission_forbid", Boolean.class).observeForever(forbidden::add);

        new ConnectViewModel(vpn).requestConnect("home", true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null && last(states) == STATES.getStateConnectingFragment());
        assertEquals("android.net.vpn.PREPARE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // the system dialog answered "cancel" (ConnectControlFragment forwards the result)
        control.onActivityResult(4369, Activity.RESULT_CANCELED);
        waitFor(() -> !forbidden.isEmpty());
        assertEquals(STATES.getStateConnectFragment(), last(states));
        assertFalse(vpn.isConnected());
    }
}
