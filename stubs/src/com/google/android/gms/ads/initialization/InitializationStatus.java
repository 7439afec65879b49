/*
 * A plain stand-in for the Google Mobile Ads SDK's InitializationStatus, which can't be had here. The
 * stand-in starts no mediation adapters, so there is nothing to report in it.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
