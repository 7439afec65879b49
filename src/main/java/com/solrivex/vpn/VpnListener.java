package com.solrivex.vpn;

import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callbacks come from VpnController and reach listeners in the order they were added.
 */
public interface VpnListener {
    void onServerSelected(ServerData server);

    void onStatusChanged(int status);

    void onStartConnect();

    void onDisconnecting();

    void onVpnDataUpdate(ConnectStats vpnData);

    void onConnectionClosed(ConnectStats vpnData);

    void onServerError();

    void onPermissionChanged(boolean permission);

    /**
     * No-op bodies that implementations call first from each callback; some of them only check
     * their argument.
     */
    final class VpnListenerDefaults {
        public static void defaultServerSelected(VpnListener listener, ServerData server) {
            Intrinsics.checkNotNullParameter(server, "server");
        }

        public static void defaultStatusChanged(VpnListener listener, int status) {
        }

        public static void defaultStartConnect(VpnListener listener) {
        }

        public static void defaultDisconnecting(VpnListener listener) {
        }

        public static void defaultVpnDataUpdate(VpnListener listener, ConnectStats vpnData) {
            Intrinsics.checkNotNullParameter(vpnData, "vpnData");
        }

        public static void defaultConnectionClosed(VpnListener listener, ConnectStats vpnData) {
            Intrinsics.checkNotNullParameter(vpnData, "vpnData");
        }

        public static void defaultServerError(VpnListener listener) {
        }

        public static void defaultPermissionChanged(VpnListener listener, boolean permission) {
        }
    }

    // Touches Holder so that it is initialized together with the interface
    static boolean beginFlag() {
        Holder holder = Holder.INSTANCE;
        return true;
    }

    /**
     * Interface fields are implicitly public static final, so this runs once when the interface is
     * initialized, and the value is always true.
     */
    boolean beginFlag = beginFlag();

    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }
}
