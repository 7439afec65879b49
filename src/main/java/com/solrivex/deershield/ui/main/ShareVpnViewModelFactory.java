/*
 * Creates share view models, which need no dependencies; the saved-state handle passed in is not
 * used.
 */
package com.solrivex.deershield.ui.main;

import androidx.lifecycle.SavedStateHandle;

public final class ShareVpnViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<ShareVpnViewModel> {
    ShareVpnViewModelFactory() {
    }

    @Override
    public ShareVpnViewModel create(SavedStateHandle savedStateHandle) {
        return new ShareVpnViewModel();
    }
}
