/*
 * Fans out the default network's availability changes to a list of listeners through one shared
 * system callback. Adding and removing are synchronized, so registering and unregistering that
 * callback follows the move from zero to one listener and back.
 */
package com.solrivex.tool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the default network comes and goes. The system callback is registered
 * while at least one listener is added; callbacks arrive on a system thread.
 */
public final class NetworkMonitor {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public interface NetworkStatusListener {
        void onStatusChanged(boolean networkStatus);
    }

    /**
     * Copy-on-write, so notifyListeners walks a snapshot and a listener may add or remove itself
     * during a callback without breaking the loop.
     */
    private final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyListeners(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(false);
        }
    };

    private NetworkMonitor() {
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) AppContext.INSTANCE.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void notifyListeners(boolean available) {
        for (NetworkStatusListener listener : listeners) {
            listener.onStatusChanged(available);
        }
    }

    public final synchronized void addListener(NetworkStatusListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Registers only on the move from zero to one listener; the contains check above keeps a
        // repeated add from growing the list.
        if (listeners.size() == 1) {
            manager().registerDefaultNetworkCallback(callback);
        }
    }

    public final synchronized void removeListener(NetworkStatusListener listener) {
        // Removing a listener that was never added leaves the callback registered; only removing
        // the last one unregisters it.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            manager().unregisterNetworkCallback(callback);
        }
    }
}
