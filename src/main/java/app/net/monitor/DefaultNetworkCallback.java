/*
 * Follows the system default network from API 24 on and mirrors it into two LiveData values with
 * the same bookkeeping as the all-networks callback. onAvailable records the network, posts true
 * and posts a preferred network; onLost prunes the set and posts false when it empties.
 * Capability, link and losing events only build lazy log messages. The nested Function0 classes
 * read availableNetworks when invoked, not when constructed, so each message shows the set as it
 * stands at that moment.
 */
package app.net.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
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

public final class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback implements NetworkMonitor {
    public final MutableLiveData<Boolean> availability;
    public Set<Network> availableNetworks;
    public final MutableLiveData<Network> networkLiveData;

    /**
     * Formats the new network followed by the networks in the set that pass isValidNetwork at
     * invoke time; Network prints its id, giving e.g. "new available network=100, available
     * network is=[100]".
     */
    static final class AvailableNetworksLog extends Lambda implements kotlin.jvm.functions.Function0 {
        final DefaultNetworkCallback callback;
        final Network network;

        AvailableNetworksLog(DefaultNetworkCallback defaultNetworkCallback, Network network) {
            super(0);
            this.callback = defaultNetworkCallback;
            this.network = network;
        }

        @Override
        public Object invoke() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("new available network=");
            stringBuilder.append(this.network);
            stringBuilder.append(", available network is=");
            Iterable iterable = this.callback.availableNetworks;
            Collection arrayList = new ArrayList();
            for (Object next : iterable) {
                if (this.callback.isValidNetwork((Network) next)) {
                    arrayList.add(next);
                }
            }
            stringBuilder.append((List) arrayList);
            return stringBuilder.toString();
        }
    }

    /**
     * Predicate for removeAll in onLost: returns true, meaning remove, for a network failing
     * isValidNetwork.
     */
    static final class UnusableNetworkFilter extends Lambda implements Function1 {
        final DefaultNetworkCallback callback;

        UnusableNetworkFilter(DefaultNetworkCallback defaultNetworkCallback) {
            super(1);
            this.callback = defaultNetworkCallback;
        }

        @Override
        public Object invoke(Object o) {
            Network network = (Network) o;
            Intrinsics.checkNotNullParameter(network, "it");
            return !callback.isValidNetwork(network);
        }
    }

    /**
     * Formats a network the system expects to lose soon, followed only by the set's networks that
     * still pass isValidNetwork.
     */
    static final class LosingNetworkLog extends Lambda implements kotlin.jvm.functions.Function0 {
        final DefaultNetworkCallback callback;
        final Network network;

        LosingNetworkLog(DefaultNetworkCallback defaultNetworkCallback, Network network) {
            super(0);
            this.callback = defaultNetworkCallback;
            this.network = network;
        }

        @Override
        public Object invoke() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("network=");
            stringBuilder.append(this.network);
            stringBuilder.append(" is losing, available network is=");
            Iterable iterable = this.callback.availableNetworks;
            Collection arrayList = new ArrayList();
            for (Object next : iterable) {
                if (this.callback.isValidNetwork((Network) next)) {
                    arrayList.add(next);
                }
            }
            stringBuilder.append((List) arrayList);
            return stringBuilder.toString();
        }
    }

    /**
     * Unlike the two messages above, prints availableNetworks unfiltered.
     */
    static final class LostNetworkLog extends Lambda implements kotlin.jvm.functions.Function0 {
        final DefaultNetworkCallback callback;
        final Network network;

        LostNetworkLog(DefaultNetworkCallback defaultNetworkCallback, Network network) {
            super(0);
            this.callback = defaultNetworkCallback;
            this.network = network;
        }

        @Override
        public Object invoke() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("network=");
            stringBuilder.append(this.network);
            stringBuilder.append(" has lost, available network is=");
            stringBuilder.append(this.callback.availableNetworks);
            return stringBuilder.toString();
        }
    }

    public DefaultNetworkCallback(MutableLiveData<Boolean> available, MutableLiveData<Network> networkType) {
        super();
        Intrinsics.checkNotNullParameter(available, "available");
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        this.availability = available;
        this.networkLiveData = networkType;
        this.availableNetworks = new LinkedHashSet();
    }

    /**
     * registerDefaultNetworkCallback exists only from API 24, so older releases skip registration
     * entirely. AppMemory is created lazily with double-checked locking, and a null connectivity
     * manager also leaves the callback unregistered.
     */
    @Override
    public void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Build.VERSION.SDK_INT >= 24) {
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
                connectivityManager.registerDefaultNetworkCallback(this);
            }
        }
    }

    /**
     * True when the fresh capabilities carry any transport listed below. Missing capabilities or a
     * missing manager give false, as does a network whose only transport is VPN.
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
        // Wi-Fi Aware is tested only from API 26 and LoWPAN only from API 27.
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
     * capabilities are unavailable. onAvailable passes 4, the VPN transport.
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
     * Example: the set holds W (Wi-Fi) and V (VPN only), in that order. The filtered list holds
     * just W, which lacks the VPN transport, so W is posted. With V alone the filtered list is
     * empty and the second loop, scanning the unfiltered set, picks V.
     */
    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        // Added before the message and the selection so both include the new network.
        this.availableNetworks.add(network);
        new AvailableNetworksLog(this, network);
        this.availability.postValue(Boolean.valueOf(true));
        Iterable iterable = this.availableNetworks;
        Collection arrayList = new ArrayList();
        for (Object next : iterable) {
            if (isValidNetwork((Network) next)) {
                arrayList.add(next);
            }
        }
        // prefer a usable non-VPN network, then any VPN network, else the new one
        Iterator it = ((List) arrayList).iterator();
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
            // Scans the unfiltered set because a VPN-only network never survives isValidNetwork.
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
            // Reached when no network is both usable and non-VPN and none carries the VPN
            // transport, for instance when no capabilities can be read; the reported network is
            // posted so observers still receive a value.
            if (network2 == null) {
                network2 = network;
            }
        }
        this.networkLiveData.postValue(network2);
    }

    /**
     * Only builds a message; availability and the chosen network are not recomputed when
     * capabilities change.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
        new CapabilitiesChangedLog(network);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
        super.onLinkPropertiesChanged(network, linkProperties);
        new LinkChangedLog(network);
    }

    /**
     * The set is left untouched here; removal happens only in onLost.
     */
    @Override
    public void onLosing(Network network, int i) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLosing(network, i);
        new LosingNetworkLog(this, network);
    }

    /**
     * Removes the lost network by equality, then every network that now fails isValidNetwork;
     * availability turns false only once the set is empty, and networkLiveData keeps its last
     * value.
     */
    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        CollectionsKt.removeAll(this.availableNetworks, new LostNetworkFilter(network));
        CollectionsKt.removeAll(this.availableNetworks, new UnusableNetworkFilter(this));
        // Built after both removals, so when invoked the message shows what remains.
        new LostNetworkLog(this, network);
        if (this.availableNetworks.size() == 0) {
            this.availability.postValue(Boolean.valueOf(false));
        }
    }
}
