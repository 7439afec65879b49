package com.miderex.core;

import com.miderex.core.model.QosResult;

import java.util.List;

/** Callback base that ignores stats updates and log lines. */
public abstract class EmptyVpnCallback extends VpnCallback.Stub {
    /**
     * Subclasses still implement the other five callbacks; these two do nothing.
     */
    @Override
    public void onStatsUpdate(String message, List<QosResult> results) {

    }

    @Override
    public void onLog(String str) {

    }
}
