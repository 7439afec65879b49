/*
 * Drives the idle connect screen by turning VPN state, network reachability and connect requests
 * into LiveData events the UI observes. The connected flag picks which of the model's two
 * ConnectData snapshots is published, and updateConnected, onResume and requestConnect all read
 * it. Reachability is seeded from NetworkInfoHelper in onCreate and then kept current through
 * NetworkMonitor callbacks until onDestroy. requestConnect either flags a missing prerequisite,
 * flags a needed upgrade, or hands off to the interstitial manager.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.solrivex.core.interstitial.InterstitialAdManager;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.NetworkMonitor;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.timer.TimeUtils;

public final class ConnectViewModel extends BasicConnectViewModel implements NetworkMonitor.NetworkStatusListener {

    @NonNull
    private final VpnModel vpnManager;

    @NonNull
    private final MutableLiveData<Boolean> resumed = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Boolean> toggleEvent = new MutableLiveData<>();

    @NonNull
    private final MutableLiveData<ConnectData> vpnStatus = new MutableLiveData<>();

    @NonNull
    private final MutableLiveData<Boolean> networkAvailable = new MutableLiveData<>();

    @NonNull
    private final MutableLiveData<Boolean> prerequisiteMissing = new MutableLiveData<>();

    @NonNull
    private final MutableLiveData<Boolean> upgradeRequired = new MutableLiveData<>();

    /**
     * Chooses secondary ConnectData when true and primary when false; setConnected changes it
     * silently, while updateConnected also publishes.
     */
    private boolean connected;

    public ConnectViewModel(@NonNull VpnModel vpnModel) {
        super(vpnModel);
        vpnManager = vpnModel;
    }

    // Default-argument bridge: when bit 2 of the mask is set, jump falls back to true.
    public static void requestConnect$default(ConnectViewModel model, String positionSource, boolean jump, int mask, Object marker) {
        // Example: mask 2 with jump false calls requestConnect(source, true); mask 0 keeps the
        // given jump; marker is not read.
        model.requestConnect(positionSource, (mask & 2) != 0 ? true : jump);
    }

    private ConnectData currentStatus() {
        return connected ? vpnManager.getSecondaryConnectData() : vpnManager.getPrimaryConnectData();
    }

    public final void updateConnected(boolean status) {
        // Assigned before posting so currentStatus below already reads the new flag.
        connected = status;
        toggleEvent.postValue(true);
        vpnStatus.postValue(currentStatus());
    }

    @Override
    public void onStatusChanged(boolean networkStatus) {
        networkAvailable.postValue(networkStatus);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Seeds reachability right away so observers have a value before any monitor callback
        // arrives.
        networkAvailable.postValue(NetworkInfoHelper.INSTANCE.isConnected(AppContext.INSTANCE.getApplication().getApplicationContext()));
        NetworkMonitor.INSTANCE.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMonitor.INSTANCE.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed.postValue(true);
        vpnStatus.postValue(currentStatus());
    }

    public final void requestConnect(@NonNull String positionSource, boolean jump) {
        // Checks run in order. With jump true and no network, only prerequisiteMissing fires; with
        // jump false the network test is skipped. Then, when connected and time is not low,
        // upgradeRequired fires; otherwise the interstitial manager receives the model, the source
        // and the connected flag.
        if (jump && !NetworkInfoHelper.INSTANCE.isNetworkAvailable()) {
            prerequisiteMissing.postValue(true);
        } else if (connected && !TimeUtils.INSTANCE.isTimeLow()) {
            upgradeRequired.postValue(true);
        } else {
            InterstitialAdManager.INSTANCE.showConnectInterstitial(vpnManager, positionSource, connected);
        }
    }

    public final MutableLiveData<ConnectData> getVpnStatus() {
        return vpnStatus;
    }

    public final MutableLiveData<Boolean> getNetworkAvailable() {
        return networkAvailable;
    }

    public final MutableLiveData<Boolean> getPrerequisiteMissing() {
        return prerequisiteMissing;
    }

    public final MutableLiveData<Boolean> getToggleEvent() {
        return toggleEvent;
    }

    public final MutableLiveData<Boolean> getUpgradeRequired() {
        return upgradeRequired;
    }

    public final MutableLiveData<Boolean> getResumed() {
        return resumed;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setConnected(boolean z) {
        connected = z;
    }
}
