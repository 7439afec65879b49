/*
 * Resolves a host name by querying Android networks directly, preferring the network that answered
 * last time. resolver first tries the cached network field. If that field is unset, or the lookup
 * fails with UnknownHostException or returns nothing, it lists the system's networks, keeps those
 * with a checked transport and tries them in order. The first network to return addresses becomes
 * the new cached network. The constructor only stores its arguments.
 */
package app.solvinix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import app.dns.Dns2Socks5Client;
import app.system.util.SystemUtils;
import com.miderex.core.BaseVpnService;
import com.miderex.core.proxy.ProxyConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class NetworkResolver {
    /**
     * Static map with weak resolver keys, so an entry can vanish once its NetworkResolver is no
     * longer strongly reachable.
     */
    public static final WeakHashMap<NetworkResolver, Dns2Socks5Client> resolverCache = new WeakHashMap<>();
    public final Context context;
    public final BaseVpnService vpnService;
    public ProxyConfig proxy;
    public final Function1<String, Unit> hostLogger;
    public Network network;
    public final Function2<String, String, List<String>> hostLookup;
    public final Function3<String, String, List<String>, Unit> hostInsert;

    @SuppressWarnings("unchecked")
    public NetworkResolver(BaseVpnService baseVpnService, Context context, ProxyConfig tProxyConfig,
            Function2<? super String, ? super String, ? extends List<String>> getHost,
            Function3<? super String, ? super String, ? super List<String>, Unit> insertHost,
            Function1<? super String, Unit> logHost) {
        this.vpnService = baseVpnService;
        this.context = context;
        this.proxy = tProxyConfig;
        // These raw-type double casts only narrow the wildcard function types; because generics
        // are erased, they add no runtime check.
        this.hostLookup = (Function2<String, String, List<String>>) (Function2) getHost;
        this.hostInsert = (Function3<String, String, List<String>, Unit>) (Function3) insertHost;
        this.hostLogger = (Function1<String, Unit>) logHost;
    }

    /**
     * Returns a non-empty array on success and an empty one when no network answered. It rethrows,
     * undeclared, any non-UnknownHostException failure from the cached lookup and the last tried
     * network's UnknownHostException.
     */
    public final InetAddress[] resolver(String str) {
        try {
            String host = str;
            Network net = this.network;
            InetAddress[] addrs;
            if (net != null) {
                try {
                    addrs = net.getAllByName(host);
                } catch (UnknownHostException ex) {
                    // The cached network is gone or cannot resolve the name; try the others.
                    this.network = null;
                    addrs = null;
                }
                if (addrs != null && addrs.length != 0) {
                    DefaultNetworkMessage obj = DefaultNetworkMessage.INSTANCE;
                }
            } else {
                addrs = null;
            }
            // Reached when no network is cached or the cached one returned nothing or failed.
            if (addrs == null || addrs.length == 0) {
                // Collect every network that has at least one known transport
                ConnectivityManager cm = SystemUtils.getConnectivityManager(this.context);
                Network[] allNetworks;
                ArrayList<Network> nets;
                // If the connectivity manager or its network list is unavailable, nets stays null,
                // size is 0 and an empty array results.
                if (cm != null && (allNetworks = cm.getAllNetworks()) != null) {
                    nets = new ArrayList<>();
                    for (Network it : allNetworks) {
                        // If the service is missing or a network has no capabilities, every
                        // transport test is false, so that network is skipped.
                        Object systemService2 = this.context.getSystemService("connectivity");
                        if (!(systemService2 instanceof ConnectivityManager)) {
                            systemService2 = null;
                        }
                        ConnectivityManager cm2 = (ConnectivityManager) systemService2;
                        NetworkCapabilities capabilities = cm2 != null ? cm2.getNetworkCapabilities(it) : null;
                        boolean hasTransport = capabilities != null ? capabilities.hasTransport(0) : false;
                        boolean hasTransport2 = capabilities != null ? capabilities.hasTransport(1) : false;
                        boolean hasTransport3 = capabilities != null ? capabilities.hasTransport(3) : false;
                        // Id 5 is tested only from API 26 and id 6 only from API 27, while id 4 is
                        // never tested, so a network with only that transport is not tried.
                        boolean hasTransport4 = Build.VERSION.SDK_INT >= 26 && capabilities != null ? capabilities.hasTransport(5) : false;
                        boolean hasTransport5 = capabilities != null ? capabilities.hasTransport(2) : false;
                        boolean hasTransport6 = Build.VERSION.SDK_INT >= 27 && capabilities != null ? capabilities.hasTransport(6) : false;
                        if (hasTransport || hasTransport2 || hasTransport3 || hasTransport4 || hasTransport5 || hasTransport6) {
                            nets.add(it);
                        }
                    }
                } else {
                    nets = null;
                }
                // size tells the catch below whether the current network is the last one.
                int size = nets != null ? nets.size() : 0;
                if (nets != null) {
                    int index = 0;
                    for (Network network2 : nets) {
                        int nextIndex = index + 1;
                        // index grows by one per network, so it turns negative only on int
                        // overflow, which throws.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // Once a network has answered, the rest are passed over, so the first
                        // answering network in system order wins.
                        if (addrs == null || addrs.length == 0) {
                            InetAddress[] candidate;
                            // Example: with three networks, a throw from the first is swallowed
                            // because 3 > 1. A throw from the third is rethrown, since 3 > 3 is
                            // false.
                            try {
                                candidate = network2.getAllByName(host);
                            } catch (UnknownHostException ex) {
                                // Only the last network's failure is propagated
                                if (size > nextIndex) {
                                    candidate = null;
                                } else {
                                    throw ex;
                                }
                            }
                            // An empty array counts as no answer, so the cached network is left
                            // unchanged.
                            if (candidate != null && candidate.length != 0) {
                                this.network = network2;
                                addrs = candidate;
                            }
                        }
                        index = nextIndex;
                    }
                }
            }
            return addrs == null ? new InetAddress[0] : addrs;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions such as UnknownHostException leave this method,
            // which has no throws clause, unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so any Throwable is thrown as is and no value
        // is ever returned.
        throw (T) thrown;
    }
}
