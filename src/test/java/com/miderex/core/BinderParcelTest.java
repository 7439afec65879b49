/*
 * Wraps an EmptyVpnCallback's binder in VpnCallback.Stub.Proxy. Each call is then written to a
 * Parcel, passed through transact and read back in onTransact, as between processes. The stub
 * records its arguments into got in call order. The test checks the fields of ConnectTiming,
 * ProxyConfig and NetworkEvent, the plain int and long arguments, the premium flag and a null
 * countryCode.
 */
package com.miderex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miderex.core.model.ConnectTiming;
import com.miderex.core.model.NetworkEvent;
import com.miderex.core.proxy.ProxyConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The data types cross the binder through Stub.Proxy and onTransact as a client in another process sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BinderParcelTest {
    @Test
    public void callbackCarriesTimingProxyAndEvent() throws Exception {
        List<Object> got = new ArrayList<>();
        VpnCallback stub = new EmptyVpnCallback() {
            @Override public void onStatusCode(int code) { }
            // Four entries are added in argument order, so got holds timing, proxy, status and
            // time at 0 to 3, and the event lands at 4.
            @Override public void onConnected(ConnectTiming t, ProxyConfig c, int status, long time) { got.add(t); got.add(c); got.add(status); got.add(time); }
            @Override public void onMessage(String comment) { }
            @Override public void onDisconnected(ConnectTiming t, ProxyConfig c, long time) { }
            @Override public void onTrafficUpdate(ConnectTiming t, NetworkEvent e, long time, int health) { got.add(e); }
        };
        // Stub.Proxy always marshals through transact, even with a local binder, so each type's
        // Parcelable code runs both ways.
        VpnCallback remote = new VpnCallback.Stub.Proxy(stub.asBinder());
        ProxyConfig proxy = new ProxyConfig("10.0.0.8", 8388);
        // premium and country are set after construction, so the check shows whether fields
        // besides host and port are written to the parcel.
        proxy.premium = true;
        proxy.country = "us";
        remote.onConnected(new ConnectTiming(1, 2, 3, 4), proxy, 5, 6L);
        // A null timing and the null fields of the event show how the parcel code handles null.
        remote.onTrafficUpdate(null, new NetworkEvent("s1", 1, null, 7, 8, null), 0L, 0);

        ConnectTiming timing = (ConnectTiming) got.get(0);
        ProxyConfig back = (ProxyConfig) got.get(1);
        // 3 is the third value of ConnectTiming(1, 2, 3, 4), so that value arrives as
        // handshakeTime.
        assertEquals(3, timing.handshakeTime);
        assertEquals("10.0.0.8", back.host);
        assertEquals(8388, back.port);
        assertTrue(back.isPremium());
        assertEquals("us", back.country);
        assertEquals(5, got.get(2));
        assertEquals(6L, got.get(3));
        NetworkEvent event = (NetworkEvent) got.get(4);
        assertEquals("s1", event.sessionId);
        // cityId comes back as an Integer, 7, the fourth constructor argument, and countryCode
        // comes back null.
        assertEquals(Integer.valueOf(7), event.cityId);
        assertNull(event.countryCode);
    }
}
