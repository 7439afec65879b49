/*
 * Bridges the VPN layer to the screen view models. It registers itself as a listener on the
 * injected VpnModel in onCreate and removes itself in onDestroy, so callbacks arrive only between
 * those two lifecycle calls. Every listener callback forwards to VpnListener.DefaultImpls, which
 * gives subclasses a base they can override and still reach through super. connectVpn is the
 * single action and hands off to the model's toggle.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.annotation.NonNull;

import com.solrivex.core.base.BaseViewModel;
import com.solrivex.vpn.VpnListener;
import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;
import com.solrivex.vpn.connect.VpnModel;

public class BasicConnectViewModel extends BaseViewModel implements VpnListener {

    @NonNull
    private final VpnModel vpnManager;

    public BasicConnectViewModel(@NonNull VpnModel vpnModel) {
        vpnManager = vpnModel;
    }

    @Override
    public void onStartConnect() {
        VpnListener.DefaultImpls.onStartConnect(this);
    }

    @Override
    public void onConnectionClosed(@NonNull ConnectStats vpnData) {
        VpnListener.DefaultImpls.onConnectionClosed(this, vpnData);
    }

    @Override
    public void onDisconnecting() {
        VpnListener.DefaultImpls.onDisconnecting(this);
    }

    @Override
    public void onServerError() {
        VpnListener.DefaultImpls.onServerError(this);
    }

    @Override
    public void onVpnDataUpdate(@NonNull ConnectStats vpnData) {
        VpnListener.DefaultImpls.onVpnDataUpdate(this, vpnData);
    }

    @Override
    public void onPermissionChanged(boolean status) {
        VpnListener.DefaultImpls.onPermissionChanged(this, status);
    }

    @Override
    public void onServerSelected(@NonNull ServerData server) {
        VpnListener.DefaultImpls.onServerSelected(this, server);
    }

    @Override
    public void onStatusChanged(int status) {
        VpnListener.DefaultImpls.onStatusChanged(this, status);
    }

    public final void connectVpn() {
        // Toggles rather than connects, so calling it while connected leads the model to switch
        // the other way.
        vpnManager.toggleConnection();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with removeListener in onDestroy so that registration lasts exactly one
        // create-to-destroy span.
        vpnManager.getListeners().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vpnManager.getListeners().removeListener(this);
    }
}
