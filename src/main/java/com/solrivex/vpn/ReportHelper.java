/*
 * Builds and sends "Connect" tracking events for the VPN flow. sendReport adds the shared
 * properties first: position source, network type and the current server choice. It then lets a
 * caller's block add action-specific keys before sending. positionSource is static state that
 * every report shares. Server and duration values are read from VpnUtils' current connection data
 * each time a report is built.
 */
package com.solrivex.vpn;

import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.utm.tracker.EventBuilder;
import com.solrivex.tool.utm.tracker.TrackerBuilder;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectState;
import com.solrivex.vpn.connect.ConnectStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public final class ReportHelper {
    /**
     * Static, so the last value set applies to every later report from any caller; it is "home"
     * until first set.
     */
    private static String positionSource = "home";

    public static final ReportHelper INSTANCE = new ReportHelper();

    private ReportHelper() {
    }

    public void addCurrentConnectingProperties(TrackerBuilder reportPropertyBuilder) {
        Intrinsics.checkNotNullParameter(reportPropertyBuilder, "reportPropertyBuilder");
        ConnectState info = VpnUtils.INSTANCE.getConnectionInfo();
        // Uses the secondary stats, the object VpnController.onDataUpdate refreshes during a live
        // connection.
        addDuration(reportPropertyBuilder, info.getSecondaryStats());
    }

    public void addConnectProperties(TrackerBuilder reportPropertyBuilder) {
        Intrinsics.checkNotNullParameter(reportPropertyBuilder, "reportPropertyBuilder");
        ConnectData connectData = VpnUtils.INSTANCE.getVpnInfo();
        // True only for strategy 0. server_id is added only when the priority is nonzero, and a
        // null region becomes an empty string.
        reportPropertyBuilder.put("is_auto_select_ip", connectData.getStrategy() == 0);
        reportPropertyBuilder.put("is_premium_ip", connectData.getServerData().isEnabled());
        String country = connectData.getServerData().getRegion();
        reportPropertyBuilder.put("connect_country", country == null ? "" : country);
        if (connectData.getServerData().getPriority() != 0) {
            reportPropertyBuilder.put("server_id", connectData.getServerData().getPriority());
        }
    }

    public void addDuration(TrackerBuilder reportPropertyBuilder,
                            ConnectStats connectingData) {
        Intrinsics.checkNotNullParameter(reportPropertyBuilder, "reportPropertyBuilder");
        Intrinsics.checkNotNullParameter(connectingData, "connectingData");
        // toSeconds truncates, so 1999 ms reports 1.
        reportPropertyBuilder.put("duration",
                TimeUnit.MILLISECONDS.toSeconds(connectingData.getDuration()));
    }

    public void setPositionSource(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        positionSource = value;
    }

    public void sendReport(String action, Function1<? super TrackerBuilder, Unit> block) {
        Intrinsics.checkNotNullParameter(action, "action");
        EventBuilder event = new EventBuilder();
        event.setEventName("Connect");
        event.put("position_source", positionSource);
        event.put("network_type", NetworkInfoHelper.INSTANCE.getNetworkType());
        event.setSource(action);
        ReportHelper.INSTANCE.addConnectProperties(event);
        // The block runs after the common properties and before send, so its keys go into the same
        // event.
        if (block != null) {
            block.invoke(event);
        }
        event.send();
    }

    public static void report(ReportHelper reportHelper, String source,
                              Function1 block, int mask, Object ignored) {
        // Bit 2 of mask drops the block, so only the common properties are sent;
        // VpnReportListener.onStartConnect calls this with mask 2 and a null block.
        if ((mask & 2) != 0) {
            block = null;
        }
        reportHelper.sendReport(source, block);
    }
}
