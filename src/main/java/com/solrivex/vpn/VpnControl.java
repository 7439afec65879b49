/*
 * Declares the controls the app uses to drive the VPN: connect, disconnect, listener registration,
 * permission reporting, and reading the state and current action code; the default methods are
 * aliases that forward to these.
 */
package com.solrivex.vpn;

import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectState;

import kotlin.Unit;

public interface VpnControl {

    void setCallback(kotlin.jvm.functions.Function0<Unit> connectCallback);

    void disconnect();

    void connect(ConnectData connectData);

    void addListener(VpnListener vpnListener);

    void removeListener(VpnListener vpnListener);

    ConnectState getVpnState();

    void setPermissionStatus(boolean permission);

    int getActionCode();

    /** The names the screens use: getStatus and stateCode for getActionCode, connectState for getVpnState. */
    default int getStatus() { return getActionCode(); }

    default int stateCode() { return getActionCode(); }

    default ConnectState connectState() { return getVpnState(); }

    /**
     * Alias of setCallback; in VpnController that callback runs when the SDK asks for VPN
     * permission.
     */
    default void setOnRequestPermission(kotlin.jvm.functions.Function0<Unit> callback) { setCallback(callback); }

}
