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

/** The service's binder as a client binds it: proxy pings and the bypass-host list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VpnBinderTest {
    static IVpnService bind(int hostMode) {
        BaseVpnService service = Robolectric.setupService(Dns2Socks5ClientTest.Service.class);
        Intent intent = new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND").putExtra("com.miderex.core.KEY_HOST_PROXY_MODE", hostMode);
        return IVpnService.Stub.asInterface(service.onBind(intent));
    }

    @Test
    public void pingProxyTimesAConnectAndFailsOnAClosedPort() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        int closed;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertTrue(binder.pingProxy(new ProxyConfig("127.0.0.1", server.getLocalPort())) >= 0);
            closed = server.getLocalPort();
        }
        assertEquals(-1, binder.pingProxy(new ProxyConfig("127.0.0.1", closed)));
        assertEquals(-1, binder.pingProxy(null));
    }

    @Test
    public void bypassHostsOnlyInBlackListMode() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        assertTrue(binder.addBypassHostsAll(Arrays.asList("example.com", "ads.test")));
        assertTrue(BypassOrPassList.holder.getInstance().containsIp("www.example.com", 1));
        assertTrue(binder.removeBypassHost("ads.test"));
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("ads.test", 1));
        assertTrue(binder.resetBypassHosts());
        assertFalse(BypassOrPassList.holder.getInstance().containsIp("example.com", 1));

        IVpnService passMode = bind(BaseVpnService.PROXY_HOST_MODE_WHITE_LIST);
        assertFalse(passMode.addBypassHost("example.com"));
    }

    @Test
    public void qosTestReportsAPingResultPerProxy() throws Exception {
        IVpnService binder = bind(BaseVpnService.PROXY_HOST_MODE_BLACK_LIST);
        java.util.concurrent.BlockingQueue<List<com.miderex.core.model.QosResult>> results = new java.util.concurrent.LinkedBlockingQueue<>();
        binder.registerCallback(new EmptyVpnCallback() {
            @Override public void onStatusCode(int code) { }
            @Override public void onConnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, int s, long time) { }
            @Override public void onMessage(String m) { }
            @Override public void onDisconnected(com.miderex.core.model.ConnectTiming t, ProxyConfig c, long time) { }
            @Override public void onTrafficUpdate(com.miderex.core.model.ConnectTiming t, com.miderex.core.model.NetworkEvent e, long time, int h) { }
            @Override public void onStatsUpdate(String tag, List<com.miderex.core.model.QosResult> qos) { if ("t1".equals(tag)) results.add(qos); }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int closed;
            try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = gone.getLocalPort(); }
            binder.startQosTest2("t1", Arrays.asList(new ProxyConfig("127.0.0.1", server.getLocalPort()), new ProxyConfig("127.0.0.1", closed)));
            List<com.miderex.core.model.QosResult> qos = results.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(2, qos.size());
            assertEquals(Integer.valueOf(1), qos.get(0).status);
            assertTrue(qos.get(0).ping >= 0);
            assertEquals(Integer.valueOf(0), qos.get(1).status);
            assertEquals(Integer.valueOf(-1), qos.get(1).ping);
        }
    }
}
