/*
 * Error listener handed to the UDID provider; it only null-checks the exception, so any error
 * reported to it is discarded.
 */
package com.solrivex.tool.util.udid;

import kotlin.jvm.internal.Intrinsics;

import udid.sdk.api.callback.error.UdidErrorListener;

public final class UdidErrorCallback implements UdidErrorListener {
    UdidErrorCallback() {
    }

    @Override // udid.sdk.api.callback.error.UdidErrorListener
    public void onError(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
    }
}
