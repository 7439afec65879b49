/*
 * Adapts the third-party VpnManager SDK to the VpnControl interface. init must run first: it
 * stores the application context, configures ping probing and registers the SDK callbacks. Until
 * then, connect does nothing and disconnect only notifies listeners. The SDK callbacks turn action
 * strings into the numeric actionCode, copy connection figures into the shared ConnectState and
 * persist the permission flag. They also fan each event out to the registered VpnListeners.
 * connect reads actionCode to choose between a fresh connect, a server change or no SDK call, and
 * a permission request from the SDK is answered later through setPermissionStatus on the channel
 * it supplied.
 */
package com.solrivex.vpn;

import android.app.Application;
import android.content.Context;

import com.miderex.sdk.connection.ConnectionConfig;
import com.miderex.sdk.control.PingConfigBuilder;
import com.miderex.sdk.control.ProbeListenerAdapter;
import com.miderex.sdk.control.ResultListener;
import com.miderex.sdk.control.VpnManager;
import com.miderex.sdk.exposed.model.Server;
import com.solrivex.tool.prefs.BasicConfig;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectState;
import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.channels.SendChannel;

public final class VpnController implements VpnControl {
    /**
     * addListener keeps this free of duplicates; every SDK callback and control call notifies the
     * listeners in insertion order.
     */
    private List<VpnListener> listeners = new ArrayList<>();
    /**
     * One object for the controller's whole life. Primary stats are overwritten on each connection
     * close and secondary stats on each data update, and getVpnState hands this same instance to
     * callers.
     */
    private ConnectState vpnState = new ConnectState();
    /**
     * Set from the SDK action in onActionChanged: 1 for service, fetch and connecting, 2
     * disconnecting, 3 success-show-ads, 4 fail, 5 success, 0 otherwise. disconnect and
     * onConnectionClosed reset it to 0.
     */
    private int actionCode;
    /**
     * Null until init; while it is null, connect is skipped entirely and disconnect skips the SDK
     * call.
     */
    private Context context;
    /**
     * Set by setCallback and invoked when the SDK requests permission; nothing is invoked if it
     * was never set.
     */
    private kotlin.jvm.functions.Function0<Unit> connectCallback;
    private boolean initialized;
    /**
     * The SDK's reply channel from onRequestPermission. It stays set after use, so every later
     * setPermissionStatus also offers to it.
     */
    private kotlinx.coroutines.channels.Channel<Boolean> statusFlow;
    /**
     * Read once when the object is built, then kept as the last value written, so applyPermission
     * writes only a change.
     */
    private boolean savedPermission = BasicConfig.instance.isVpnPermissionEnabled();

    @Override

    public void addListener(VpnListener vpnListener) {
        Intrinsics.checkNotNullParameter(vpnListener, "vpnListener");
        if (listeners.contains(vpnListener)) {
            return;
        }
        listeners.add(vpnListener);
    }

    @Override

    public void removeListener(VpnListener vpnListener) {
        Intrinsics.checkNotNullParameter(vpnListener, "vpnListener");
        listeners.remove(vpnListener);
    }

    @Override

    public ConnectState getVpnState() {
        return vpnState;
    }

    @Override
    public int getActionCode() {
        return actionCode;
    }

    @Override

    public void setPermissionStatus(boolean vpnPermission) {
        // Persists first, then answers the SDK's pending request, then tells listeners;
        // VpnReportListener restarts its stayed-time clock on that call.
        applyPermission(vpnPermission);
        // Null until the SDK has asked for permission; in that case only the stored flag and the
        // listeners are updated.
        SendChannel channel = statusFlow;
        if (channel != null) {
            channel.offer(vpnPermission);
        }
        for (VpnListener listener : listeners) {
            listener.onPermissionChanged(vpnPermission);
        }
    }

    @Override
    public void connect(ConnectData connectData) {
        Intrinsics.checkNotNullParameter(connectData, "connectData");
        if (context != null) {
            int actionCode = this.actionCode;
            // Code 1 is set for ESTABLISH_SERVICE, FETCH_SERVERS and VPN_CONNECTING, so a connect
            // during those phases makes no SDK call, though listeners still get onStartConnect.
            // Code 5 (connected) goes through changeServer; every other code, including 0 after a
            // disconnect or close, goes through connect.
            if (actionCode != 1) {
                if (actionCode != 5) {
                    VpnManager.INSTANCE.connect(context, buildConfig(connectData));
                } else {
                    VpnManager.INSTANCE.changeServer(context, buildConfig(connectData));
                }
            }
            vpnState.setDebug(false);
            for (VpnListener vpnListener : listeners) {
                vpnListener.onStartConnect();
            }
        }
    }

    @Override
    public void disconnect() {
        Logger.info$default(Logger.instance, "ThirdPartyVpnConnect", "disconnect", null, 4, null);
        // Cleared before any SDK event arrives, so the code no longer reads 5 and a following
        // connect call is not routed to changeServer.
        actionCode = 0;
        for (VpnListener vpnListener : listeners) {
            vpnListener.onDisconnecting();
        }
        if (context != null) {
            VpnManager.INSTANCE.disconnect(context);
        }
    }

    @Override

    public void setCallback(kotlin.jvm.functions.Function0<Unit> callbacks) {
        Intrinsics.checkNotNullParameter(callbacks, "callbacks");
        connectCallback = callbacks;
    }

    private ConnectionConfig buildConfig(ConnectData connectData) {
        ServerData serverData = connectData.getServerData();
        // Maps the app strategy to the SDK one: 0 to 1, 1 to 3, any other value to 4.
        final int strategy = connectData.getStrategy();
        final int configStrategy;
        if (strategy == 0) {
            configStrategy = 1;
        } else if (strategy != 1) {
            configStrategy = 4;
        } else {
            configStrategy = 3;
        }

        int realStrategy = configStrategy;
        // An automatic choice becomes city selection when the data is marked connected and has a
        // nonzero port. For example, strategy 0, connected, port 7 gives realStrategy 3 and
        // city(7); with port 0 it stays 1 and neither city nor country is set.
        if (configStrategy == 1
                && connectData.isConnected()
                && serverData.getPort() != 0) {
            realStrategy = 3;
        }

        // passRateConfig gets 1f for all three rates, and isPremium follows the server's enabled
        // flag, the same flag ReportHelper reports as is_premium_ip.
        ConnectionConfig.Builder builder =
                new ConnectionConfig.Builder(realStrategy)
                        .passRateConfig(1f, 1f, 1f)
                        .isPremium(serverData.isEnabled());

        // Strategy 3 selects by city, strategy 4 by country
        if (realStrategy == 3) {
            builder.city(serverData.getPort());
        } else if (realStrategy == 4) {
            // The host value is sent as the country, with null replaced by an empty string.
            String country = serverData.getHost();
            builder.country(country == null ? "" : country);
        }
        return builder.build();
    }

    private void applyPermission(boolean vpnPermission) {
        if (vpnPermission != savedPermission) {
            BasicConfig.instance.setVpnPermissionEnabled(vpnPermission);
            savedPermission = vpnPermission;
        }
    }

    public void init(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // A second call returns at once, so SDK listeners are registered only once; the flag is
        // set only after all registration finishes.
        if (initialized) {
            return;
        }
        context = application.getApplicationContext();
        PingConfigBuilder pingConfig = new PingConfigBuilder();
        pingConfig.withUdp(true);
        pingConfig.withTcp(true);
        pingConfig.withTimeout(5000L);
        pingConfig.withEnabled(false);
        VpnManager.INSTANCE.initialize(application, DeerShieldService.class, pingConfig);
        VpnManager.INSTANCE.setStatusCallback(new ConnectProbeListener());
        VpnManager.INSTANCE.registerConnectingListener(new ProbeListenerAdapter() {
            @Override

            public void onRequestPermission(kotlinx.coroutines.channels.Channel<Boolean> flow) {
                Intrinsics.checkNotNullParameter(flow, "callback");
                // Stored before the callback runs, so a setPermissionStatus call made from inside
                // the callback can already answer on this channel.
                statusFlow = flow;
                kotlin.jvm.functions.Function0<Unit> connectCallback = VpnController.this.connectCallback;
                if (connectCallback != null) {
                    connectCallback.invoke();
                }
            }

            @Override
            public void onServerFailed(Server server,
                                       Float sessionTimeSec,
                                       Float tcpTimeSec,
                                       Float udpTimeSec) {
                Intrinsics.checkNotNullParameter(server, "server");
                // Listeners get only the bare error signal; the server and timing arguments are
                // not passed on.
                for (VpnListener vpnListener : listeners) {
                    vpnListener.onServerError();
                }
            }
        });
        VpnManager.INSTANCE.registerVpnStatusListener(new ResultListener() {
            @Override
            public void onServerSelected(Server server) {
                Intrinsics.checkNotNullParameter(server, "server");
                for (VpnListener vpnListener : listeners) {
                    vpnListener.onServerSelected(VpnUtils.INSTANCE.toVpnData(server));
                }
                Logger.info$default(Logger.instance, "ThirdPartyVpnConnect", "onServerSelected", null, 4, null);
            }

            @Override
            public void onActionChanged(String event) {
                Intrinsics.checkNotNullParameter(event, "action");
                int status;
                switch (event) {
                    case "com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE":
                    case "com.miderex.vpnsdk.ACTION_FETCH_SERVERS":
                        status = 1;
                        break;
                    case "com.miderex.vpnsdk.ACTION_VPN_FAIL":
                        // Marked before listeners see status 4; VpnReportListener reports this
                        // flag as is_retry.
                        vpnState.setRunning(true);
                        status = 4;
                        break;
                    case "com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING":
                        status = 2;
                        break;
                    case "com.miderex.vpnsdk.ACTION_VPN_CONNECTING":
                        status = 1;
                        break;
                    case "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS":
                        status = 3;
                        break;
                    case "com.miderex.vpnsdk.ACTION_VPN_SUCCESS":
                        status = 5;
                        break;

                    default:
                        // Any other action string maps to 0, the same idle value disconnect uses.
                        status = 0;
                }
                // These two actions persist the permission flag as true. Example:
                // ACTION_VPN_SUCCESS stores true, sets actionCode to 5, and each listener receives
                // 5.
                if (Intrinsics.areEqual(event, "com.miderex.vpnsdk.ACTION_FETCH_SERVERS") ||
                        Intrinsics.areEqual(event, "com.miderex.vpnsdk.ACTION_VPN_SUCCESS")) {
                    applyPermission(true);
                }
                // Updated before listeners run, so a listener calling getActionCode sees the new
                // code.
                actionCode = status;
                Logger.info$default(Logger.instance, "ThirdPartyVpnConnect", "onActionChanged=" + event, null,
                        4, null);
                for (VpnListener vpnListener : listeners) {
                    vpnListener.onStatusChanged(status);
                }
            }

            @Override
            public void onConnectionClosed(Long startBytes,
                                           Long endBytes,
                                           Long downloadBytes,
                                           Long uploadBytes,
                                           String failIp,
                                           Integer failRetry,
                                           String connectedIp,
                                           Integer connectedCount,
                                           Boolean boosted,
                                           int connectionSeq,
                                           long durationMs) {
                // The same primary stats object is overwritten each time. Argument names differ
                // from the stats fields: startBytes goes to startTime, endBytes to endTime,
                // downloadBytes to lastUpdate and uploadBytes to timeout. VpnReportListener
                // reports lastUpdate and timeout as total download and upload.
                ConnectStats stats = vpnState.getPrimaryStats();
                stats.setStartTime(startBytes);
                stats.setEndTime(endBytes);
                stats.setLastUpdate(downloadBytes);
                stats.setTimeout(uploadBytes);
                stats.setHost(failIp);
                stats.setCode(failRetry);
                stats.setCount(connectedCount);
                stats.setFlag(boosted);
                // connectionSeq is kept as retryCount, which VpnReportListener reports as
                // connect_stop_no and turns into the stop type.
                stats.setRetryCount(connectionSeq);
                stats.setDuration(durationMs);
                stats.setLabel(connectedIp);
                // Listeners run before permission is cleared and before actionCode is reset, so
                // during this call getActionCode still returns the last action code.
                for (VpnListener vpnListener : listeners) {
                    vpnListener.onConnectionClosed(vpnState.getPrimaryStats());
                }
                // Sequence 11, which VpnReportListener reports as no_permission, clears the stored
                // permission.
                if (connectionSeq == 11) {
                    applyPermission(false);
                }
                // Resetting to 0 means the next connect goes through connect.
                actionCode = 0;
                Logger.info$default(Logger.instance, "ThirdPartyVpnConnect", "onConnectionClosed", null, 4,
                        null);
            }

            @Override
            public void onDataUpdate(Long startTimeSec,
                                     Long endTimeSec,
                                     String failIp,
                                     Integer failRetry,
                                     String boostedIp,
                                     Integer bytesIn,
                                     Boolean boosted,
                                     long durationMs) {
                // Only these fields are written; lastUpdate, timeout, label and retryCount keep
                // their earlier values. The duration set here is what
                // ReportHelper.addCurrentConnectingProperties reports.
                ConnectStats stats = vpnState.getSecondaryStats();
                // VpnReportListener takes these two fields as its upload and download peaks.
                stats.setStartTime(startTimeSec != null ? Long.valueOf(startTimeSec) : null);
                stats.setEndTime(endTimeSec != null ? Long.valueOf(endTimeSec) : null);
                stats.setHost(failIp);
                stats.setCode(failRetry);
                stats.setCount(bytesIn);
                stats.setFlag(boosted);
                stats.setDuration(durationMs);
                for (VpnListener vpnListener : listeners) {
                    vpnListener.onVpnDataUpdate(vpnState.getSecondaryStats());
                }
            }
        });
        initialized = true;
    }
}
