/*
 * A plain stand-in for the Play Install Referrer library's InstallReferrerClient; the Play Store can't
 * be had here. A connection answers OK with the referrer a run sets through the Java system property
 * deershield.install_referrer, and FEATURE_NOT_SUPPORTED (no Play Store) when it is unset. The answer
 * comes on the main thread, as the service connection's does.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    public @interface InstallReferrerResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
        int DEVELOPER_ERROR = 3;
    }

    private volatile String referrer;

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public boolean isReady() {
        return referrer != null;
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        final String setting = System.getProperty("deershield.install_referrer");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                referrer = setting;
                listener.onInstallReferrerSetupFinished(setting != null
                        ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
            }
        });
    }

    public void endConnection() {
        referrer = null;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        String current = referrer;
        if (current == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails(current);
    }
}
