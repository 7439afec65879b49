/*
 * Backs the connected screen. It republishes VPN statistics, the current ConnectData and purchase
 * state as LiveData, and sequences interstitial ads around the boost and disconnect actions.
 * onBoostClick sets pendingInterstitial and toggles the connection; the next onConnectionClosed
 * consumes that flag, shows the boost ad if one is available and then raises readyEvent, either at
 * once or when the ad closes. showDisconnectAd follows the same pattern with buttonState and
 * toggles the connection only from the ad's close callback. Purchase state is posted on resume and
 * on a LiveEventBus signal registered by observeFragment.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solrivex.ad.model.AdData;
import com.solrivex.core.interstitial.InterstitialAdManager;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectStats;
import com.solrivex.vpn.connect.ServerData;
import com.solrivex.vpn.connect.VpnModel;

public final class ConnectedViewModel extends BasicConnectViewModel {

    @NonNull
    private final VpnModel vpnManager;

    private MutableLiveData<ConnectStats> vpnInfo = new MutableLiveData<>();

    private final MutableLiveData<Integer> buttonState = new MutableLiveData<>();

    private final MutableLiveData<Boolean> readyEvent = new MutableLiveData<>();

    private MutableLiveData<ConnectData> vpnStatus = new MutableLiveData<>();

    /**
     * Set only by onBoostClick and cleared in onConnectionClosed after the boost ad path runs; a
     * close while it is false posts nothing.
     */
    private boolean pendingInterstitial;

    /**
     * Refreshed on resume and on bus events, whereas subscriptionState is posted only from
     * observeFragment.
     */
    private final MutableLiveData<Boolean> purchaseStatus = new MutableLiveData<>();

    private final MutableLiveData<Boolean> subscriptionState = new MutableLiveData<>();

    public ConnectedViewModel(@NonNull VpnModel vpnModel) {
        super(vpnModel);
        vpnManager = vpnModel;
    }

    private void refreshVpnStatus() {
        vpnStatus.postValue(vpnManager.getCurrentConnectData());
    }

    public final void observeFragment(@NonNull Fragment fragment) {
        // The observer is tied to the fragment's lifecycle and ignores the bus payload, reading
        // isPurchased from the model again instead.
        LiveEventBus.get("key_purchased_status_update", boolean.class).observe(fragment, (Observer<Boolean>) value ->
                purchaseStatus.postValue(getVpnManager().isPurchased())
        );
        // Also publishes an initial status and subscription value, so the fragment need not wait
        // for a resume or a bus event.
        refreshVpnStatus();
        subscriptionState.postValue(vpnManager.isPurchased());
    }

    @Override
    public void onConnectionClosed(@NonNull ConnectStats vpnData) {
        super.onConnectionClosed(vpnData);
        // Example: after onBoostClick, the first close enters here. If the ad is null or show()
        // returns false, readyEvent fires immediately; otherwise the listener below fires it on
        // close.
        if (pendingInterstitial) {
            AdData ad = InterstitialAdManager.getAd$default(InterstitialAdManager.INSTANCE, "ad_pos_boost_interstitial",
                    false, 2, null);
            if (ad == null || !ad.show()) {
                readyEvent.postValue(true);
            } else {
                // Only onClosed adds behaviour; the other callbacks keep the interface defaults.
                ad.addListener(new AdListener() {
                    @Override
                    public void onAdDisplayed() {
                        AdListener.DefaultImpls.onAdDisplayed(this);
                    }

                    @Override
                    public void onAdLoaded() {
                        AdListener.DefaultImpls.onAdLoaded(this);
                    }

                    @Override
                    public void onAdClicked() {
                        AdListener.DefaultImpls.onAdClicked(this);
                    }

                    @Override
                    public void onAdFailed(int code, String message) {
                        AdListener.DefaultImpls.onAdFailed(this, code, message);
                    }

                    @Override
                    public void onAdImpression() {
                        AdListener.DefaultImpls.onAdImpression(this);
                    }

                    @Override
                    public void onAdOpened() {
                        AdListener.DefaultImpls.onAdOpened(this);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        AdListener.DefaultImpls.onAdLeftApplication(this);
                    }

                    @Override
                    public void onClosed() {
                        AdListener.DefaultImpls.onClosed(this);
                        getReadyEvent().postValue(true);
                    }
                });
            }
            // Cleared on both branches, so a later close without a new boost shows no ad.
            pendingInterstitial = false;
        }
    }

    @Override
    public void onVpnDataUpdate(@NonNull ConnectStats vpnData) {
        super.onVpnDataUpdate(vpnData);
        // Each stats update is forwarded unchanged after the inherited default runs.
        vpnInfo.postValue(vpnData);
    }

    @Override
    public void onServerSelected(@NonNull ServerData server) {
        vpnStatus.postValue(vpnManager.getCurrentConnectData());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ad refresh runs once per creation, after the parent has registered the listener.
        InterstitialAdManager.INSTANCE.refreshAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        vpnStatus.postValue(vpnManager.getCurrentConnectData());
        purchaseStatus.postValue(vpnManager.isPurchased());
    }

    public final void showDisconnectAd() {
        final AdData ad = InterstitialAdManager.INSTANCE.getAd("ad_pos_disconnect_interstitial", false);
        // With no ad or a failed show, only the disconnect button state is posted and the
        // connection is not toggled here.
        if (ad == null || !ad.show()) {
            buttonState.postValue(MainConnectControlFragmentViewModel.Companion.getButtonStateDisconnect());
        } else {
            ad.addListener(new AdListener() {
                @Override
                public void onAdDisplayed() {
                    AdListener.DefaultImpls.onAdDisplayed(this);
                }

                @Override
                public void onAdLoaded() {
                    AdListener.DefaultImpls.onAdLoaded(this);
                }

                @Override
                public void onAdClicked() {
                    AdListener.DefaultImpls.onAdClicked(this);
                }

                @Override
                public void onAdFailed(int code, String message) {
                    AdListener.DefaultImpls.onAdFailed(this, code, message);
                }

                @Override
                public void onAdImpression() {
                    AdListener.DefaultImpls.onAdImpression(this);
                }

                @Override
                public void onAdOpened() {
                    AdListener.DefaultImpls.onAdOpened(this);
                }

                @Override
                public void onAdLeftApplication() {
                    AdListener.DefaultImpls.onAdLeftApplication(this);
                }

                @Override
                public void onClosed() {
                    AdListener.DefaultImpls.onClosed(this);
                    // The toggle happens only after the ad closes, and then the button is set to
                    // its off state.
                    getVpnManager().toggleConnection();
                    getButtonState().postValue(MainConnectControlFragmentViewModel.Companion.getButtonStateOff());
                }
            });
        }
    }

    public final void onBoostClick() {
        // The flag is set before toggling so that the resulting close callback finds it.
        pendingInterstitial = true;
        buttonState.postValue(MainConnectControlFragmentViewModel.Companion.getButtonStateWait());
        connectVpn();
    }

    public final void applyServerSetting(boolean preferredLocation) {
        // Passes the current server's enabled flag through unchanged with the new preference, so
        // only the location choice varies.
        vpnManager.applyServerOption(vpnManager.getCurrentConnectData().getServerData().isEnabled(), preferredLocation);
    }

    public final MutableLiveData<ConnectData> getVpnStatus() {
        return vpnStatus;
    }

    public final MutableLiveData<Boolean> getReadyEvent() {
        return readyEvent;
    }

    public final MutableLiveData<Integer> getButtonState() {
        return buttonState;
    }

    public final MutableLiveData<Boolean> getSubscriptionState() {
        return subscriptionState;
    }

    public final MutableLiveData<Boolean> getPurchaseStatus() {
        return purchaseStatus;
    }

    public final MutableLiveData<ConnectStats> getVpnInfo() {
        return vpnInfo;
    }

    @NonNull
    public final VpnModel getVpnManager() {
        return vpnManager;
    }
}
