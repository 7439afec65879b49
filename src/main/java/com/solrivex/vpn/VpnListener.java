/*
 * Declares the VPN events VpnController delivers to its listeners, each with a default so
 * implementers override only what they need. Defaults for events that carry a server or stats
 * object check the argument for null through VpnListenerDefaults; the rest do nothing.
 * DefaultImpls exposes the same bodies as static methods that take the listener explicitly.
 */
package com.solrivex.vpn;

import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;

import kotlin.jvm.internal.Intrinsics;

public interface VpnListener {
    /**
     * Intrinsics.checkNotNullParameter throws on a null argument, so the three defaults that
     * delegate to VpnListenerDefaults reject null; the others accept anything.
     */
    default void onServerSelected(ServerData server) { VpnListenerDefaults.defaultServerSelected(this, server); }

    default void onStatusChanged(int status) { }

    default void onStartConnect() { }

    default void onDisconnecting() { }

    default void onVpnDataUpdate(ConnectStats vpnData) { VpnListenerDefaults.defaultVpnDataUpdate(this, vpnData); }

    default void onConnectionClosed(ConnectStats vpnData) { VpnListenerDefaults.defaultConnectionClosed(this, vpnData); }

    default void onServerError() { }

    default void onPermissionChanged(boolean permission) { }

    /**
     * Static bodies shared by the interface defaults and DefaultImpls; VpnReportListener calls the
     * matching one first in each override.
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

    /** The bodies in the Kotlin-interface form that Java implementers call (DefaultImpls). */
    final class DefaultImpls {
        /**
         * Forwards to the same body as the interface default, so both call paths behave
         * identically.
         */
        public static void onServerSelected(VpnListener listener, ServerData server) { VpnListenerDefaults.defaultServerSelected(listener, server); }
        public static void onStatusChanged(VpnListener listener, int status) { }
        public static void onStartConnect(VpnListener listener) { }
        public static void onDisconnecting(VpnListener listener) { }
        public static void onVpnDataUpdate(VpnListener listener, ConnectStats vpnData) { VpnListenerDefaults.defaultVpnDataUpdate(listener, vpnData); }
        public static void onConnectionClosed(VpnListener listener, ConnectStats vpnData) { VpnListenerDefaults.defaultConnectionClosed(listener, vpnData); }
        public static void onServerError(VpnListener listener) { }
        public static void onPermissionChanged(VpnListener listener, boolean permission) { }
    }

    // Touches Holder so that it is initialized together with the interface
    static boolean beginFlag() {
        Holder holder = Holder.INSTANCE;
        return true;
    }

    /**
     * Being an interface field, it is implicitly public static final, and its value is always
     * true.
     */
    boolean beginFlag = beginFlag();

    /**
     * Holds no state; only its single instance exists, created on first access.
     */
    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }
}
