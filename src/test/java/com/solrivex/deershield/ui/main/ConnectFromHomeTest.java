/*
 * Runs the app's main activity under Robolectric against a server process started once for the
 * class, and checks the connect flow end to end. home builds the activity and clicks past the
 * welcome page. screen names the innermost content page, and screens records the connection
 * screens in the order they resume. waitFor polls a condition while advancing the paused main
 * looper, because connection work finishes on other threads and posts back. browse sends real
 * traffic through the SOCKS endpoint read off a running child process's command line, so the
 * traffic counters change.
 */
package com.solrivex.deershield.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miderex.sdk.SdkStubServer;
import com.solrivex.admob.AdMobManager;
import com.solrivex.core.interstitial.AdsAndVpnTest;
import com.solrivex.deershield.ui.main.fragment.MainFragment;
import com.solrivex.vpn.VpnUtils;

import deershield.vpn.security.applock.R;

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

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/** Connecting from the home screen as a phone runs it (J6-J8, J19): the permission, connect, connecting, connected and disconnecting screens. */
// instrumentedPackages gives this class its own sandbox: the app's singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class, ShadowLocalSocket.class, ShadowLocalServerSocket.class,
        ShadowVpnServiceBuilder.class}, instrumentedPackages = "com.solrivex.deershield.connect.home.test")
public class ConnectFromHomeTest {
    // Server child process shared by both tests: started before the first and destroyed after the
    // last.
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkStubServer.startOwn();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    // Polls up to 600 times, each advancing 50 ms of looper time and sleeping 50 ms of real time,
    // so it gives up after roughly 30 seconds; the condition is checked once more after the loop
    // so a timeout fails the test instead of returning quietly.
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            // Both steps matter: idleFor runs posted and delayed main-thread work such as the
            // duration timer, while the sleep lets background threads and the server process make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    // Controller of the activity last built by home, kept static so the reward test can hand it to
    // AdsAndVpnTest.watchAd.
    static ActivityController<DSMainActivity> homeScreen;

    /** The home screen past the welcome page: the connect controls. */
    public static DSMainActivity home() throws Exception {
        // Must be set before setup creates the activity, so the app finds its native binaries
        // under stubs/native in the test tree.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        // The assignment inside the expression also stores the controller in homeScreen.
        DSMainActivity activity = (homeScreen = Robolectric.buildActivity(DSMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        View skip = activity.findViewById(R.id.skip);
        // The skip view exists only while the welcome page is up; when it is absent the connect
        // controls are already showing and nothing is clicked.
        if (skip != null) skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The innermost screen shown under the connect controls, by class name. */
    static String screen(DSMainActivity activity) {
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        Fragment page = main.getChildFragmentManager().findFragmentById(R.id.content);
        // Descends through each page's own child manager under the same content id until a page
        // has nothing there, so the name is that of the deepest page and not MainFragment's direct
        // child.
        for (Fragment child; page != null && (child = page.getChildFragmentManager().findFragmentById(R.id.content)) != null; ) page = child;
        // Null when MainFragment has no content page yet.
        return page == null ? null : page.getClass().getSimpleName();
    }

    /** The connection screens in the order they come up. */
    static List<String> screens(DSMainActivity activity) {
        // The callback keeps appending to this same list, so callers clear it between steps
        // instead of registering again, which would record every screen twice.
        List<String> seen = new ArrayList<>();
        // The true flag registers recursively, so fragments resumed inside child managers are seen
        // as well.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                String name = fragment.getClass().getSimpleName();
                // The pattern must match the whole name, so only these four connection screens are
                // recorded and every other resumed fragment is ignored.
                if (name.matches("(Connect|Connecting|Connected|Disconnecting)Fragment")) seen.add(name);
            }
        }, true);
        return seen;
    }

    // True when a fragment with the tag is attached anywhere in the activity's fragment tree.
    static boolean shown(Activity activity, String tag) {
        return find(((DSMainActivity) activity).getSupportFragmentManager(), tag) != null;
    }

    // Depth-first: checks this manager's own tag first, then each fragment's child manager in
    // order, and returns the first match or null.
    static Fragment find(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) != null) return manager.findFragmentByTag(tag);
        for (Fragment f : manager.getFragments()) {
            Fragment found = find(f.getChildFragmentManager(), tag);
            if (found != null) return found;
        }
        return null;
    }

    // Looks only at live direct children of the test JVM; a child whose command line is
    // unavailable counts as an empty string and never matches.
    static boolean running(String name) {
        return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(name));
    }

    /** A GET of the server list through the SOCKS client that the VPN runs (its -b and -l), as apps' traffic goes. */
    static void browse() throws Exception {
        // Takes the first live child whose command line contains libabcd.so and splits it on
        // spaces; get throws when none is running, so this needs a connected tunnel.
        List<String> command = Arrays.asList(ProcessHandle.current().children().filter(ProcessHandle::isAlive)
                .map(p -> p.info().commandLine().orElse("")).filter(line -> line.contains("libabcd.so")).findFirst().get().split(" "));
        Proxy socks = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(command.get(command.indexOf("-b") + 1),
                Integer.parseInt(command.get(command.indexOf("-l") + 1))));
        // The body is read to the end and discarded; only the bytes that pass through the tunnel
        // matter.
        try (InputStream in = new URL(System.getProperty("deershield.api_base") + "/servers.json").openConnection(socks).getInputStream()) {
            in.readAllBytes();
        }
    }

    // One long session, because each step starts from the state the step before it left.
    @Test
    public void refusedPermissionShowsTheGuideThenConnectGoesThroughConnectingToConnectedBoostReconnectsDisconnectReturnsToConnectAndNoNetworkShowsTheBannerAndAsksForOne() throws Exception {
        DSMainActivity activity = home();
        assertEquals("ConnectFragment", screen(activity));
        // refused: the system dialog answers "cancel", the connect screen shows the permission guide
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        activity.findViewById(R.id.view_connect).performClick();
        // The app shows the connecting screen before the consent answer arrives, so the wait needs
        // both the started activity and that screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null && "ConnectingFragment".equals(screen(activity)));
        Intent prepare = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PREPARE", prepare.getAction());
        // Answers the consent request as cancelled.
        shadowOf(activity).receiveResult(prepare, Activity.RESULT_CANCELED, null);
        waitFor(() -> "ConnectFragment".equals(screen(activity)) && shown(activity, "permission_forbid"));
        assertTrue(!VpnUtils.INSTANCE.isConnected());
        // granted (by the host)
        ShadowVpnService.setPrepareResult(null);

        // Registered before the click so the connecting screen is captured as it resumes.
        List<String> seen = screens(activity);
        activity.findViewById(R.id.view_connect).performClick();
        waitFor(() -> "ConnectedFragment".equals(screen(activity)) && VpnUtils.INSTANCE.isConnected());
        // Read once connected, so the location label is compared with the server that the VPN
        // actually picked.
        String server = VpnUtils.INSTANCE.getVpnInfo().getServerData().getCityName();
        assertEquals(server, ((TextView) activity.findViewById(R.id.layout_location).findViewById(com.jeremyliao.liveeventbus.R.id.title)).getText().toString());
        TextView duration = activity.findViewById(R.id.tv_duration);
        String first = duration.getText().toString();
        // The duration text changing shows that the connected timer ticks.
        waitFor(() -> !duration.getText().toString().equals(first));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_upstream).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_downstream).getVisibility());
        // traffic through the tunnel's SOCKS client shows on the screen
        TextView downstream = activity.findViewById(R.id.tv_downstream);
        String none = downstream.getText().toString();
        // Three fetches through the tunnel; the wait below only needs the downstream text to
        // differ from its value before them.
        for (int i = 0; i < 3; i++) browse();
        waitFor(() -> !downstream.getText().toString().equals(none));

        // Exactly two entries: no other connection screen resumed between the click and being
        // connected.
        assertEquals(Arrays.asList("ConnectingFragment", "ConnectedFragment"), seen);

        // boost: the connecting screen again, then connected
        seen.clear();
        activity.findViewById(R.id.boost).performClick();
        waitFor(() -> "ConnectedFragment".equals(screen(activity)) && VpnUtils.INSTANCE.isConnected());

        assertEquals(Arrays.asList("ConnectingFragment", "ConnectedFragment"), seen);

        seen.clear();
        activity.findViewById(R.id.btn_disconnect).performClick();
        waitFor(() -> "ConnectFragment".equals(screen(activity)) && !VpnUtils.INSTANCE.isConnected());
        assertEquals(Arrays.asList("DisconnectingFragment", "ConnectFragment"), seen);
        // Both native processes must have exited before the network is taken away.
        waitFor(() -> !running("libabcd.so") && !running("libbcde.so"));

        // no network: the banner
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network and its info are kept so they can be restored later.
        android.net.Network lost = connectivity.getActiveNetwork();
        android.net.NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Clearing the active info and calling onLost on every registered callback mimics losing
        // connectivity; the idle then delivers the resulting UI updates.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onLost(lost));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_network).getVisibility());
        // and connect asks for one instead of connecting
        activity.findViewById(R.id.view_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "network_forbid"));
        assertEquals(0, VpnUtils.INSTANCE.getVpnManager().getStatus());
        // the network is back: the dialog's "Try again" connects
        shadowOf(connectivity).setActiveNetworkInfo(info);
        find(activity.getSupportFragmentManager(), "network_forbid").getView().findViewById(R.id.button).performClick();
        waitFor(() -> "ConnectedFragment".equals(screen(activity)) && VpnUtils.INSTANCE.isConnected());
        // Disconnects at the end so the native processes do not outlive the test.
        activity.findViewById(R.id.btn_disconnect).performClick();
        waitFor(() -> !VpnUtils.INSTANCE.isConnected() && !running("libabcd.so"));
    }

    @Test
    public void theRewardDialogsAdEarnsItsRewardWhileOpenAndTheDialogCloses() throws Exception {
        DSMainActivity activity = home();
        // Ads are initialized with a callback that ignores its result; connecting alone does not
        // do it.
        AdMobManager.INSTANCE.initialize(activity, ok -> Unit.INSTANCE); // as the launcher does
        // Selecting premium speed first is what makes the next connect open the reward dialog.
        activity.findViewById(R.id.tv_premium_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.view_connect).performClick();
        waitFor(() -> shown(activity, "reward_dialog"));
        // "Watch an ad": the first tap asks for the ad, the second shows it once loaded
        View watch = find(activity.getSupportFragmentManager(), "reward_dialog").getView().findViewById(R.id.btn_reward);
        watch.performClick();
        // The button stays disabled while the ad loads and becomes enabled once it has.
        waitFor(watch::isEnabled);
        watch.performClick();
        // Plays the ad through, for up to six seconds, on the controller kept by home.
        AdsAndVpnTest.watchAd(Duration.ofSeconds(6), homeScreen);
        assertFalse(shown(activity, "reward_dialog"));
    }
}
