package com.solrivex.deershield.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miderex.sdk.SdkStubServer;
import com.sun.net.httpserver.HttpServer;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.resources.widget.SignalView;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.timer.RewardPrefs;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import deershield.vpn.security.applock.R;
import com.google.android.material.tabs.TabLayout;
import com.solrivex.deershield.ui.main.ConnectFromHomeTest;
import com.solrivex.deershield.ui.main.DSMainActivity;

import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;
import host.ShadowVpnServiceBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** The location screen as the user sees it: its pages list the stub server's servers; a row chosen connects or asks for premium. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solrivex.deershield.ui.location.screen", shadows = {ShadowSignedPackageManager.class,
        ShadowServiceBinding.class, ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class LocationScreenTest {

    static Process server;
    /** What the app asks while it starts, when its servers are not reachable yet: a local server that answers 503. */
    static final List<String> asked = new CopyOnWriteArrayList<>();
    static HttpServer notUpYet;

    @BeforeClass
    public static void pointAtAServerNotUpYet() throws Exception {
        notUpYet = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notUpYet.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        notUpYet.start();
        System.setProperty("deershield.sdk_base", "http://127.0.0.1:" + notUpYet.getAddress().getPort() + "/sdk_v1/");
        System.setProperty("deershield.interface_port", String.valueOf(notUpYet.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        notUpYet.stop(0);
    }

    static DSMainActivity home;
    static ActivityController<DSLocationActivity> screen;

    /** Opens the screen from the home screen's location pill and waits for the rows of its free or premium tab. */
    static RecyclerView open(boolean premium) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        home.findViewById(R.id.layout_location).performClick();
        screen = Robolectric.buildActivity(DSLocationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DSLocationActivity activity = screen.get();
        if (premium) ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView[] list = new RecyclerView[1];
        LocationSelectViewModelTest.waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(premium ? "f1" : "f0");
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The rows as shown: "|nation count" for a country, the server's name with "*" when it is checked. */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nation = row.findViewById(R.id.tv_nation);
            text.append(nation != null ? "|" + nation.getText() + " " + ((TextView) row.findViewById(R.id.tv_location)).getText() + "|"
                    : " " + ((TextView) row.findViewById(R.id.title)).getText()
                    + (row.findViewById(R.id.check).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return text.toString();
    }

    /** The bars each server row's signal view fills, e.g. "4044". */
    static String bars(RecyclerView list) throws Exception {
        java.lang.reflect.Field signal = SignalView.class.getDeclaredField("signal");
        signal.setAccessible(true);
        StringBuilder bars = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.view_signal);
            if (view != null) bars.append(signal.getInt(view));
        }
        return bars.toString();
    }

    @Test
    public void listsTheServersOfTheServerChoosingOneConnectsPremiumOneConnectsOnRewardTimeOrAsksForPremium() throws Exception {
        // the app's start-up asked for the server list (SDK API and interface server) and failed; then the servers are up
        LocationSelectViewModelTest.waitFor(() -> asked.contains("/pa/v3/dist") && asked.contains("/servers.json"));
        server = SdkStubServer.startOwn();
        ShadowVpnService.setPrepareResult(null);
        home = ConnectFromHomeTest.home();
        VpnModel vpn = VpnUtils.INSTANCE.getVpnManager();
        // the list comes from the SDK API and the interface server, and the home screen pings its servers
        LocationSelectViewModelTest.waitFor(() -> SdkStubServer.get("/_stub/requests?endpoint=server-list").contains("/pa/v3/dist")
                && SdkStubServer.get("/_stub/requests?endpoint=interface").contains("/servers.json")
                && VpnUtils.INSTANCE.getPingCache().size() == 6);
        // pinged again (as each new home screen does) until one takes 1 ms or more: a ping of 0 ms counts as no result
        for (int i = 0; i < 20 && VpnUtils.INSTANCE.getPingCache().values().stream().noneMatch(ping -> ping > 0); i++) {
            kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> vpn.ping(c));
        }

        // free tab: the servers by country; choosing Frankfurt connects to it and closes the screen
        RecyclerView free = open(false);
        assertEquals("|United States 3 locations| Dallas New York New York|Germany 1 location| Frankfurt", rows(free));
        String signals = bars(free);
        free.getChildAt(5).performClick();
        Activity freeScreen = (Activity) FragmentComponentManager.findActivity(free.getContext());
        LocationSelectViewModelTest.waitFor(() -> freeScreen.isFinishing() && vpn.isConnected());
        assertEquals("Frankfurt", vpn.getCurrentConnectData().getServerData().getCityName());

        // opened again: the server in use is checked
        assertTrue(rows(open(false)).endsWith(" Frankfurt*"));

        vpn.disconnect();
        LocationSelectViewModelTest.waitFor(() -> vpn.getStatus() == 0);

        // premium tab with reward time: choosing Tokyo connects to it and the reward time counts down
        RewardPrefs.instance.setRewardTimeLeft(600_000L);
        RecyclerView premium = open(true);
        assertEquals("|Japan 1 location| Tokyo|United Kingdom 1 location| London", rows(premium));
        // the servers answer the pings within 100 ms: full bars (a ping under 1 ms counts as none)
        signals += bars(premium);
        assertTrue(signals, signals.matches("[04]*4[04]*"));
        premium.getChildAt(1).performClick();
        Activity rewardScreen = (Activity) FragmentComponentManager.findActivity(premium.getContext());
        LocationSelectViewModelTest.waitFor(() -> rewardScreen.isFinishing() && vpn.isConnected());
        assertEquals("Tokyo", vpn.getCurrentConnectData().getServerData().getCityName());
        LocationSelectViewModelTest.waitFor(() -> RewardPrefs.instance.getRewardTimeLeft() < 600_000L);
        vpn.disconnect();
        LocationSelectViewModelTest.waitFor(() -> vpn.getStatus() == 0);

        // as a free user without reward time: choosing a server opens the premium page
        RewardPrefs.instance.setRewardTimeLeft(0);
        premium = open(true);
        premium.getChildAt(3).performClick();
        Activity premiumScreen = (Activity) FragmentComponentManager.findActivity(premium.getContext());
        Intent[] started = new Intent[1];
        LocationSelectViewModelTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(premiumScreen).getNextStartedActivity()) != null);
        assertEquals("com.solrivex.deershield.ui.pay.DSPayPremiumActivity", started[0].getComponent().getClassName());
        assertEquals("ip_select", started[0].getStringExtra("position_source"));
        // back from the premium page as a premium user: the server chosen is connected and the screen closes
        PayConfig.instance.setExpiryTimeMillis(System.currentTimeMillis());
        screen.pause().resume();
        LocationSelectViewModelTest.waitFor(() -> premiumScreen.isFinishing() && vpn.isConnected());
        assertEquals("London", vpn.getCurrentConnectData().getServerData().getCityName());

        vpn.disconnect();
        LocationSelectViewModelTest.waitFor(() -> vpn.getStatus() == 0 && ProcessHandle.current().children()
                .noneMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains("stubs/native/lib")));
    }
}
