/*
 * Holds a process-wide table mapping host names to sets of IP strings, reached through
 * holder.getInstance(). getIps returns a snapshot list of a host's addresses, or null when the
 * host has no entry. Both collections are public fields, and the only method here reads ipsByHost.
 */
package app.dns;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class CustomDnsList {
    static {
        Intrinsics.checkNotNullExpressionValue(CustomDnsList.class.getSimpleName(), "CustomDnsList::class.java.simpleName");
    }

    public static final InstanceHolder holder = new InstanceHolder();
    public static CustomDnsList instance;

    /**
     * A concurrent map of sorted concurrent sets, so one host's addresses can be read while other
     * threads change the table.
     */
    public final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> ipsByHost = new ConcurrentHashMap<>();

    public final ConcurrentSkipListSet<String> customHosts = new ConcurrentSkipListSet<>();

    public static final class InstanceHolder {
        public InstanceHolder() {
        }

        /**
         * Creates the single instance on first use, checking again inside the class lock so two
         * racing threads build only one.
         */
        public final CustomDnsList getInstance() {
            if (CustomDnsList.instance == null) {
                synchronized (CustomDnsList.class) {
                    if (CustomDnsList.instance == null) {
                        CustomDnsList.instance = new CustomDnsList();
                    }
                }
            }
            CustomDnsList current = CustomDnsList.instance;
            Intrinsics.checkNotNull(current);
            return current;
        }
    }

    public final List<String> getIps(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        ConcurrentSkipListSet<String> ips = this.ipsByHost.get(host);
        if (ips != null) {
            return CollectionsKt.toList(ips);
        }
        return null;
    }

    public CustomDnsList() {
    }
}
