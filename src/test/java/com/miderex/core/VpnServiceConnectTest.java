/*
 * Runs full connect and stop cycles through a bound service under Robolectric, with local socket
 * and VPN builder shadows and the helper programs taken from stubs/native. Status codes from the
 * registered callback land in one queue, which states(count) drains while idling the main looper,
 * so each test can assert the exact sequence of codes. A connect is checked through the tun
 * descriptor, the process pool holding both helper programs, and a DNS query answered through the
 * local DNS port. Stopping must clear the pool and the descriptor and end the child processes.
 */
package com.miderex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.config.ProxyEnv;
import app.dns.Dns2Socks5ClientTest;
import com.miderex.core.model.ConnectTiming;
import com.miderex.core.model.NetworkEvent;
import com.miderex.core.proxy.ProxyConfig;
import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowVpnServiceBuilder;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/** Through a bound service: connecting starts the local servers and reports connected; stopping tears them down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class VpnServiceConnectTest {
    // Shared by the callback and states(); JUnit makes a new test instance for each test method,
    // so every test starts with an empty queue.
    final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

    // Collects up to count codes, idling the main looper before each 50 ms poll so main-thread
    // work can post its callbacks. After 200 tries, about 10 seconds of polling, it returns
    // whatever it has, so missing codes make the equality assertion fail instead of hanging the
    // test.
    List<Integer> states(int count) throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        for (int i = 0; i < 200 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer s = states.poll(50, TimeUnit.MILLISECONDS);
            if (s != null) got.add(s);
        }
        return got;
    }

    // Sends an A query for example.com. over UDP and returns the first answer's address. The query
    // is sent again each round, up to 15 rounds with a 1 second timeout each, and null is returned
    // if no reply ever comes.
    static String resolve(int port) throws Exception {
        try (DatagramSocket app = new DatagramSocket()) {
            app.setSoTimeout(1000);
            byte[] q = Message.newQuery(Record.newRecord(Name.fromString("example.com."), Type.A, DClass.IN)).toWire();
            for (int i = 0; i < 15; i++) {
                app.send(new DatagramPacket(q, q.length, new InetSocketAddress("127.0.0.1", port)));
                try {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    app.receive(p);
                    // Only the received length is parsed; the 512-byte buffer holds a classic UDP
                    // DNS message.
                    Message reply = new Message(Arrays.copyOf(p.getData(), p.getLength()));
                    return ((ARecord) reply.getSectionArray(Section.ANSWER)[0]).getAddress().getHostAddress();
                } catch (java.net.SocketTimeoutException e) {
                    // the relay may still be starting
                }
            }
            return null;
        }
    }

    // Looks for a live child process of the test JVM whose command line contains the name; a
    // process with an unknown command line counts as no match.
    static boolean running(String name) {
        return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains(name));
    }

    /** The service's binder as a client gets it, with a callback that records the status codes. */
    IVpnService bind(BaseVpnService service) throws Exception {
        // Binding without a host mode extra leaves the mode to the service.
        IVpnService binder = IVpnService.Stub.asInterface(service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")));
        binder.registerCallback(new EmptyVpnCallback() {
            @Override public void onStatusCode(int code) { states.add(code); }
            @Override public void onConnected(ConnectTiming t, ProxyConfig c, int s, long time) { }
            @Override public void onMessage(String m) { }
            @Override public void onDisconnected(ConnectTiming t, ProxyConfig c, long time) { }
            @Override public void onTrafficUpdate(ConnectTiming t, NetworkEvent e, long time, int h) { }
        });
        return binder;
    }

    @Test
    public void connectRunsTheServersAndStopTearsThemDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Makes the helper programs the service starts come from stubs/native.
        context.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        // the user has granted the VPN permission
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // The upstream DNS points at the local responder, so the relay's answers come from it.
        System.setProperty("deershield.dns_upstream", "dns://127.0.0.1:" + Dns2Socks5ClientTest.startResponder());
        BaseVpnService service = Robolectric.buildService(Dns2Socks5ClientTest.Service.class).create().get();
        IVpnService binder = bind(service);

        binder.connectVpn(null, Collections.singletonList(new ProxyConfig("127.0.0.1", 8388)), true,
                BaseVpnService.PROXY_HOST_MODE_BLACK_LIST, null);
        // The codes are compared as raw numbers; 2 is also the running state the binder reports
        // right after.
        assertEquals(Arrays.asList(1, 2), states(2));
        assertEquals(2, binder.getRunningState());
        assertNotNull(service.getTunfd());
        assertTrue(service.getProcessPool().processes.containsKey("libabcd.so"));
        assertTrue(service.getProcessPool().processes.containsKey("libbcde.so"));
        assertEquals("10.1.2.3", resolve(ProxyEnv.config.localDnsPort));

        binder.stopVpn2(BaseVpnService.STOP_REASON_NORMAL);
        assertEquals(Arrays.asList(3, 0), states(2));
        assertNull(service.getProcessPool());
        assertNull(service.getTunfd());
        // Child processes can outlive stopVpn2, so the check retries up to 50 times with 100 ms
        // sleeps, about 5 seconds, before the final assertion.
        for (int i = 0; i < 50 && (running("libabcd.so") || running("libbcde.so")); i++) Thread.sleep(100);
        assertTrue(!running("libabcd.so") && !running("libbcde.so"));
    }

    @Test
    public void aConnectWithNoProxiesIsReportedAsFailed() throws Exception {
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        BaseVpnService service = Robolectric.buildService(Dns2Socks5ClientTest.Service.class).create().get();
        IVpnService binder = bind(service);
        // An empty proxy list is reported as a failed connect after the connecting state, through
        // the callback and not as a thrown error.
        binder.connectVpn(null, Collections.emptyList(), true, BaseVpnService.PROXY_HOST_MODE_BLACK_LIST, null);
        assertEquals(Arrays.asList(BaseVpnService.RUNNING_STATE_CONNECTING, BaseVpnService.RUNNING_STATE_CONNECT_FAIL), states(2));
    }

    @Test
    public void replaceOtherVpnTakesTheSlotAndReportsStopped() throws Exception {
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        BaseVpnService service = Robolectric.buildService(Dns2Socks5ClientTest.Service.class).create().get();
        IVpnService binder = bind(service);
        // The service was never connected, so replacing happens from the stopped state.
        binder.replaceOtherVpn();
        assertEquals(Arrays.asList(BaseVpnService.RUNNING_STATE_REPLACE_SUCCESS, BaseVpnService.RUNNING_STATE_STOPPED), states(2));
    }
}
