package com.solrivex.deershield.ui.main;

import androidx.lifecycle.SavedStateHandle;

public final class ShareVpnViewModelFactory implements androidx.hilt.lifecycle.b<ShareVpnViewModel> {
    ShareVpnViewModelFactory() {
    }

    @Override
    public ShareVpnViewModel a(SavedStateHandle savedStateHandle) {
        return new ShareVpnViewModel();
    }
}
