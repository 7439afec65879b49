/*
 * Tracks every network the system reports for a default NetworkRequest and republishes the result
 * through two LiveData values. register attaches the callback through the shared AppMemory
 * connectivity manager. onAvailable adds the network to availableNetworks, posts true to
 * availability and posts a preferred network to networkLiveData. onLost prunes the set and posts
 * false once it is empty. isValidNetwork and hasTransport query fresh NetworkCapabilities on every
 * call, so a network the system no longer knows reads as invalid; results go out through
 * postValue, which may be called from any thread.
 */
package app.net.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.connection.storage.AppMemory;

public final class AllNetworkCallback extends ConnectivityManager.NetworkCallback implements NetworkMonitor {
    /**
     * Receives true on every onAvailable and false only when onLost leaves the set empty.
     */
    public final MutableLiveData<Boolean> availability;
    /**
     * Insertion-ordered, so the selection loops in onAvailable favour the earliest-added network
     * still present; adding the same network twice keeps one entry.
     */
    public Set<Network> availableNetworks;
    public final MutableLiveData<Network> networkLiveData;

    /**
     * Predicate for removeAll in onLost: returns true, meaning remove, for a network that no
     * longer passes isValidNetwork.
     */
    static final class InvalidNetworkFilter extends Lambda implements Function1 {
        final AllNetworkCallback callback;

        InvalidNetworkFilter(AllNetworkCallback allNetworkCallback) {
            super(1);
            this.callback = allNetworkCallback;
        }

        @Override
        public Object invoke(Object o) {
            Network network = (Network) o;
            Intrinsics.checkNotNullParameter(network, "it");
            return !callback.isValidNetwork(network);
        }
    }

    public AllNetworkCallback(MutableLiveData<Boolean> liveData, MutableLiveData<Network> networkType) {
        super();
        Intrinsics.checkNotNullParameter(liveData, "liveData");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        this.availability = liveData;
        this.networkLiveData = networkType;
        this.availableNetworks = new LinkedHashSet();
    }

    /**
     * Creates the AppMemory singleton lazily with double-checked locking before asking it for the
     * connectivity manager; if that manager is null the callback is never registered and neither
     * LiveData is ever posted by this class.
     */
    @Override
    public void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (AppMemory.instance == null) {
            synchronized (AppMemory.class) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = new AppMemory();
                }
            }
        }
        AppMemory appMemory = AppMemory.instance;
        Intrinsics.checkNotNull(appMemory);
        ConnectivityManager connectivityManager = appMemory.getConnectivityManager();
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        }
    }

    /**
     * True when the network's current capabilities carry at least one transport listed below. Null
     * capabilities, from a missing manager or an unknown network, make every flag false and so the
     * result false; a network whose only transport is the VPN one, 4, also fails.
     */
    public final boolean isValidNetwork(Network network) {
        if (AppMemory.instance == null) {
            synchronized (AppMemory.class) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = new AppMemory();
                }
            }
        }
        AppMemory appMemory = AppMemory.instance;
        NetworkCapabilities networkCapabilities = null;
        Intrinsics.checkNotNull(appMemory);
        ConnectivityManager connectivityManager = appMemory.getConnectivityManager();
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        }
        // transports: 0 cellular, 1 wifi, 2 bluetooth, 3 ethernet, 5 wifi aware, 6 lowpan
        boolean cellular = networkCapabilities != null && networkCapabilities.hasTransport(0);
        boolean wifi = networkCapabilities != null && networkCapabilities.hasTransport(1);
        boolean ethernet = networkCapabilities != null && networkCapabilities.hasTransport(3);
        // Wi-Fi Aware is checked only from API 26 and LoWPAN only from API 27; on older releases
        // those flags stay false.
        int sdkInt = Build.VERSION.SDK_INT;
        boolean wifiAware = sdkInt >= 26 && networkCapabilities != null && networkCapabilities.hasTransport(5);
        boolean bluetooth = networkCapabilities != null && networkCapabilities.hasTransport(2);
        boolean lowpan = sdkInt >= 27 && networkCapabilities != null && networkCapabilities.hasTransport(6);
        if (!cellular && !wifi && !ethernet && !wifiAware && !bluetooth && !lowpan) {
            return false;
        }
        return true;
    }

    /**
     * Whether the network currently carries transport i; false when the manager or the
     * capabilities cannot be read. onAvailable calls it with 4, the VPN transport.
     */
    public final boolean hasTransport(Network network, int i) {
        if (AppMemory.instance == null) {
            synchronized (AppMemory.class) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = new AppMemory();
                }
            }
        }
        AppMemory appMemory = AppMemory.instance;
        NetworkCapabilities networkCapabilities = null;
        Intrinsics.checkNotNull(appMemory);
        ConnectivityManager connectivityManager = appMemory.getConnectivityManager();
        if (connectivityManager != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        }
        if (networkCapabilities != null && networkCapabilities.hasTransport(i)) {
            return true;
        }
        return false;
    }

    /**
     * Example: the set holds Wi-Fi network W, then VPN-only network V; only W passes
     * isValidNetwork and W lacks the VPN transport, so W is posted. With V alone the filtered list
     * is empty, the second loop scans the unfiltered set, finds V and posts it. If neither loop
     * matches, the network just reported is posted.
     */
    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        new NewAvailableNetworkLog(network);
        // Added before selection so the new network takes part in the choice.
        this.availableNetworks.add(network);
        this.availability.postValue(Boolean.valueOf(true));
        Iterable iterable = this.availableNetworks;
        Collection collection = new ArrayList();
        for (Object next : iterable) {
            if (isValidNetwork((Network) next)) {
                collection.add(next);
            }
        }
        // prefer a usable non-VPN network, then any VPN network, else the new one
        Iterator it = ((List) collection).iterator();
        Object obj = null;
        Iterator it2 = it;
        while (true) {
            if (!it2.hasNext()) {
                obj = null;
                break;
            }
            Object next2 = it2.next();
            if (!hasTransport((Network) next2, 4)) {
                obj = next2;
                break;
            }
        }
        Network network2 = (Network) obj;
        if (network2 == null) {
            // Scans the whole set rather than the filtered list because a VPN-only network never
            // passes isValidNetwork.
            Iterator it3 = this.availableNetworks.iterator();
            while (true) {
                if (!it3.hasNext()) {
                    obj = null;
                    break;
                }
                Object next3 = it3.next();
                if (hasTransport((Network) next3, 4)) {
                    obj = next3;
                    break;
                }
            }
            network2 = (Network) obj;
            if (network2 == null) {
                network2 = network;
            }
        }
        this.networkLiveData.postValue(network2);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public void onLosing(Network network, int i) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLosing(network, i);
    }

    /**
     * Removes the lost network by equality, then every remaining network that now fails
     * isValidNetwork. networkLiveData keeps its last value; only availability changes, and only
     * when nothing is left.
     */
    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        CollectionsKt.removeAll(this.availableNetworks, new NetworkEqualFilter(network));
        CollectionsKt.removeAll(this.availableNetworks, new InvalidNetworkFilter(this));
        if (this.availableNetworks.size() == 0) {
            this.availability.postValue(Boolean.valueOf(false));
        }
    }
}
