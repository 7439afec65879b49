/*
 * A plain stand-in for the Play Install Referrer library's InstallReferrerStateListener, which can't be
 * had here.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
