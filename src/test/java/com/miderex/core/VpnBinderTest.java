/*
 * Drives the service's binder the way a bound client would and checks each call against state the
 * test can see. Loopback ServerSockets give an open port and, once closed, a port with no
 * listener, so proxy pings and QoS runs each have a known success and a known failure. Bypass and
 * pass host changes are read back through the BypassOrPassList holder, with 1 as the second
 * argument for bypass (black list) lookups and 2 for pass lookups. Calls that post work to the
 * main thread are followed by idling the Robolectric main looper, and results sent to callbacks
 * are collected in blocking queues polled with timeouts.
 */
package com.miderex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.dns.BypassOrPassList;
import app.dns.Dns2Socks5ClientTest;
import com.miderex.core.proxy.ProxyConfig;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service's binder as a client binds it: proxy pings, QoS, the bypass and pass hosts, app lists, notification, smooth casting, replace. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = host.ShadowVpnServiceBuilder.class)
public class VpnBinderTest {
    /**
     * Binds a fresh service with the host mode carried as an intent extra, as a client's bind
     * intent carries it, and wraps the returned IBinder in the IVpnService interface so every call
     * goes through that interface.
     */
    static IVpnService bind(int hostMode) {
        BaseVpnService service = Robolectric.setupService(Dns2Socks5ClientTest.Service.class);
        Intent intent = new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND").putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", hostMode);
        return IVpnService.Stub.asInterface(service.onBind(intent));
    }

    @Test
    public void pingProxyTimesAConnectAndFailsOnAClosedPort() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        int closed;
        // Port 0 asks the system for any free port, and the listener is bound to loopback only.
        // While it is open a connect succeeds, so pingProxy must return a time of zero or more.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(binder.pingProxy(new ProxyConfig("127.0.0.1", server.getLocalPort())) >= 0);
            // The port number is kept while the try block closes the socket, which leaves a port
            // with no listener for the failure check.
            closed = server.getLocalPort();
        }
        // -1 marks a failed ping, both for a refused connect and for a null config.
        assertEquals(-1, binder.pingProxy(new ProxyConfig("127.0.0.1", closed)));
        assertEquals(-1, binder.pingProxy(null));
    }

    @Test
    public void bypassHostsOnlyInBlackListMode() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        assertTrue(binder.addBypassHostsAll(Arrays.asList("example.com", "ads.test")));
        assertTrue(BypassOrPassList.holder.getInstance().containsIp("www.example.com", 1));
        assertTrue(binder.removeBypassHost("ads.test"));
        // Removing one host leaves the others in place; resetBypassHosts then clears the rest, so
        // example.com stops matching.
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("ads.test", 1));
        assertTrue(binder.resetBypassHosts());
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("example.com", 1));

        // A second bind in white list mode gives a binder that refuses bypass additions by
        // returning false.
        IVpnService passMode = bind(BaseVpnService.PROXY_HOST_MODE_WHITE_LIST);
        assertFalse(passMode.addBypassHost("example.com"));
    }

    @Test
    public void qosTestReportsAPingResultPerProxy() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        // QoS results arrive through the callback, so a blocking queue hands them over to the test
        // thread.
        java.util.concurrent.BlockingQueue<List<com.miderex.core.model.QosResult>> results = new java.util.concurrent.LinkedBlockingQueue<>();
        binder.registerCallback(new EmptyVpnCallback() {
            @Override public void onStatusCode(int code) { }
            @Override public void onConnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, int s, long time) { }
            @Override public void onMessage(String m) { }
            @Override public void onDisconnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, long time) { }
            @Override public void onTrafficUpdate(com.miderex.core.model.ConnectTiming t, com.miderex.core.model.NetworkEvent e, long time, int h) { }
            // Only reports tagged t1, the tag passed to startQosTest2, are kept.
            @Override public void onStatsUpdate(String tag, List<com.miderex.core.model.QosResult> qos) { if ("t1".equals(tag)) results.add(qos); }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int closed;
            // A second socket is opened and closed at once, only to get a port with no listener.
            try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = gone.getLocalPort(); }
            binder.startQosTest2("t1", Arrays.asList(new ProxyConfig("127.0.0.1", server.getLocalPort()), new ProxyConfig("127.0.0.1", closed)));
            // If nothing arrives within 10 seconds, poll returns null and the size check on the
            // next line fails the test.
            List<com.miderex.core.model.QosResult> qos = results.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            // There is one result per proxy, in the order given: the open port reports status 1
            // with a ping, the closed one status 0 with ping -1.
            assertEquals(2, qos.size());
            assertEquals(Integer.valueOf(1), qos.get(0).status);
            assertTrue(qos.get(0).ping >= 0);
            assertEquals(Integer.valueOf(0), qos.get(1).status);
            assertEquals(Integer.valueOf(-1), qos.get(1).ping);
        }
    }
    @Test
    public void passHostsAppListsNotificationSmoothCastingAndReplacingAnotherVpn() throws Exception {
        BaseVpnService service = Robolectric.setupService(Dns2Socks5ClientTest.Service.class);
        IVpnService binder = IVpnService.Stub.asInterface(service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")
                .putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", BaseVpnService.PROXY_HOST_MODE_BLACK_LIST)));
        java.util.concurrent.BlockingQueue<Integer> codes = new java.util.concurrent.LinkedBlockingQueue<>();
        binder.registerCallback(new EmptyVpnCallback() {
            // Status codes are queued so their order can be checked after replaceOtherVpn.
            @Override public void onStatusCode(int code) { codes.add(code); }
            @Override public void onConnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, int s, long time) { }
            @Override public void onMessage(String m) { }
            @Override public void onDisconnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, long time) { }
            @Override public void onTrafficUpdate(com.miderex.core.model.ConnectTiming t, com.miderex.core.model.NetworkEvent e, long time, int h) { }
        });

        // the host mode switched to pass hosts (the binder thread waits for the main thread), then the pass list
        java.util.concurrent.Future<Boolean> switched = java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> binder.switchHostMode(BaseVpnService.PROXY_HOST_MODE_WHITE_LIST, Arrays.asList("example.com")));
        while (!switched.isDone()) org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without idling the looper in the loop above, the future would never finish and get()
        // would block forever.
        assertTrue(switched.get());
        assertTrue(BypassOrPassList.holder.getInstance().containsIp("www.example.com", 2));
        // In pass mode, bypass additions are refused, just as on the white list bind in the other
        // test.
        assertFalse(binder.addBypassHost("ads.test"));
        // After startPassHostMode, example.com, which the switch added, no longer matches, so the
        // call begins with an empty pass list.
        assertTrue(binder.startPassHostMode());
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("example.com", 2));
        // addPassHostsAll and removePassHosts mirror the bypass calls, subdomain matching
        // included, as cdn.video.test shows.
        assertTrue(binder.addPassHostsAll(Arrays.asList("video.test")));
        assertTrue(BypassOrPassList.holder.getInstance().containsIp("cdn.video.test", 2));
        assertTrue(binder.removePassHosts(Arrays.asList("video.test")));
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("video.test", 2));

        // per-app lists: a black list wins over the proxied apps; the notification off; smooth casting on
        binder.changeProxyApps(Arrays.asList("a.app"), java.util.Collections.emptyList(), false);
        // The second call replaces the first: the proxied list stays a.app, and b.app ends up in
        // the not-proxied list.
        binder.changeProxyApps(Arrays.asList("a.app"), Arrays.asList("b.app"), false);
        binder.changeVpnNotification(false);
        binder.changeSmoothCasting(true);
        // The looper is idled before the service's state is read, so any work these calls posted
        // to the main thread has run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a.app"), new java.util.ArrayList<>(service.getProxyAppsList()));
        assertEquals(Arrays.asList("b.app"), new java.util.ArrayList<>(service.getNotProxyAppsList()));
        assertFalse(service.getEnableNotification());
        assertTrue(BaseVpnService.Companion.getSmoothCasting());
        // Smooth casting is a companion-level flag, shared across the JVM rather than held by one
        // service, so it is reset for later tests.
        BaseVpnService.Companion.setSmoothCasting(false);

        // replacing another VPN while stopped: the client hears the replace succeed, then stopped
        binder.replaceOtherVpn();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The codes are polled in order, so REPLACE_SUCCESS must come before STOPPED.
        assertEquals(Integer.valueOf(BaseVpnService.RUNNING_STATE_REPLACE_SUCCESS), codes.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(BaseVpnService.RUNNING_STATE_STOPPED), codes.poll(10, java.util.concurrent.TimeUnit.SECONDS));
    }
    @Test
    public void dnsQualityTestOfAProxy() throws Exception {
        BaseVpnService service = Robolectric.setupService(Dns2Socks5ClientTest.Service.class);
        // the probes ask the proxy's own address (TCP reachability, then DNS queries over UDP)
        int dnsPort = Dns2Socks5ClientTest.startResponder();
        // The responder's port serves as both the proxy and the DNS address, so every probe gets
        // an answer: no drops, no errors, and a ping.
        com.miderex.core.model.QosResult qos = dnsQos(service, dnsPort, dnsPort);
        assertEquals(Float.valueOf(0f), qos.dropRate);
        assertEquals(Float.valueOf(0f), qos.errorRate);
        assertTrue(qos.ping >= 0);
        // nothing listening: every rate is a failure and there is no DNS time
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = gone.getLocalPort();
        }
        // Here only the proxy port is dead while the DNS port is still the live responder, and
        // only dropRate and ping are checked.
        com.miderex.core.model.QosResult none = dnsQos(service, closed, dnsPort);
        assertEquals(Float.valueOf(1f), none.dropRate);
        assertEquals(Integer.valueOf(-1), none.ping);
    }

    /**
     * Runs TestDnsQosCoroutine to completion from Java. runBlocking takes the coroutine context
     * and a lambda that receives the scope and a continuation, and that continuation is passed to
     * the suspend run. The result is a Triple, and its second element is the QosResult.
     */
    static com.miderex.core.model.QosResult dnsQos(BaseVpnService service, int proxyPort, int dnsPort) throws Exception {
        TestDnsQosCoroutine test = new TestDnsQosCoroutine(service, new ProxyConfig("127.0.0.1", proxyPort),
                new app.dns.RemoteDns("127.0.0.1", dnsPort), new java.io.File("tun"));
        return ((kotlin.Triple<?, com.miderex.core.model.QosResult, ?>) kotlinx.coroutines.BuildersKt.runBlocking(
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, c) -> test.run(c))).getSecond();
    }
}
