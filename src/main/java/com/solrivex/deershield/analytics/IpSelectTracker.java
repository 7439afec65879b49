/*
 * Builds and sends a "Click" analytics event with source ip_select_btn through one shared
 * instance. The event always carries is_connected; only when VpnUtils reports a live connection
 * does ReportHelper also add its connect and current-connecting properties before the event is
 * sent.
 */
package com.solrivex.deershield.analytics;

import com.solrivex.tool.utm.tracker.EventBuilder;
import com.solrivex.vpn.ReportHelper;
import com.solrivex.vpn.VpnUtils;

public final class IpSelectTracker {
    public static final IpSelectTracker instance = new IpSelectTracker();

    private IpSelectTracker() {
    }

    public final void trackIpSelectClick() {
        final EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventName("Click");
        eventBuilder.setSource("ip_select_btn");

        final boolean connected = VpnUtils.INSTANCE.isConnected();
        if (connected) {
            eventBuilder.put("is_connected", Boolean.TRUE);
            ReportHelper.INSTANCE.addConnectProperties(eventBuilder);
            ReportHelper.INSTANCE.addCurrentConnectingProperties(eventBuilder);
        } else {
            eventBuilder.put("is_connected", Boolean.FALSE);
        }

        eventBuilder.send();
    }
}
