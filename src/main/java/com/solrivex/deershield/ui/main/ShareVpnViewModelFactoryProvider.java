package com.solrivex.deershield.ui.main;

public final class ShareVpnViewModelFactoryProvider implements dagger.internal.Factory<ShareVpnViewModelFactory> {
    /**
     * Returns a new factory on every call; nothing is cached.
     */
    public static ShareVpnViewModelFactory newInstance() {
        return new ShareVpnViewModelFactory();
    }
}
