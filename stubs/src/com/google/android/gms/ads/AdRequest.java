/*
 * A plain stand-in for the Google Mobile Ads SDK's AdRequest, which can't be had here. The placeholder
 * ads take no targeting, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public final AdRequest build() {
            return new AdRequest();
        }
    }
}
