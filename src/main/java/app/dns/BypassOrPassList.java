/*
 * Keeps one process-wide set of host or IP entries that serves as either a bypass list or a pass
 * list, depending on two static flags on BaseVpnService. Each add, remove and lookup takes a mode
 * and acts only when it equals currentMode, so calls made for the inactive list do nothing or
 * return false. Lookups match an entry exactly or as a parent domain of the queried name.
 */
package app.dns;

import com.miderex.core.BaseVpnService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListSet;

public final class BypassOrPassList {
    static {
        Intrinsics.checkNotNullExpressionValue(BypassOrPassList.class.getSimpleName(), "BypassOrPassList::class.java.simpleName");
    }

    public static final InstanceHolder holder = new InstanceHolder();
    public static BypassOrPassList instance;

    /**
     * A sorted, thread-safe set; adding an entry that is already present leaves a single copy.
     */
    public final ConcurrentSkipListSet<String> entries = new ConcurrentSkipListSet<>();

    public static final class InstanceHolder {
        public InstanceHolder() {
        }

        /**
         * Creates the single instance on first use, checking again inside the class lock so two
         * racing threads build only one.
         */
        public final BypassOrPassList getInstance() {
            if (BypassOrPassList.instance == null) {
                synchronized (BypassOrPassList.class) {
                    if (BypassOrPassList.instance == null) {
                        BypassOrPassList.instance = new BypassOrPassList();
                    }
                }
            }
            BypassOrPassList current = BypassOrPassList.instance;
            Intrinsics.checkNotNull(current);
            return current;
        }
    }

    /**
     * Bypass takes priority: if both flags are set the mode is 1, and with neither set it is 0,
     * which matches no list unless a caller passes 0.
     */
    public final int currentMode() {
        if (BaseVpnService.useBypassHost) {
            return 1;
        }
        if (BaseVpnService.usePassHost) {
            return 2;
        }
        return 0;
    }

    public BypassOrPassList() {
    }

    public final void addIp(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        if (currentMode() == mode) {
            this.entries.add(ip);
        }
    }

    public final boolean containsIp(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        if (currentMode() != mode) {
            return false;
        }
        ConcurrentSkipListSet<String> entries = this.entries;
        // An empty set skips the loop and the lookup returns false.
        if (!(entries instanceof Collection) || !entries.isEmpty()) {
            for (String entry : entries) {
                // The leading dot makes this a domain-label match: entry "example.com" matches
                // "example.com" and "ads.example.com" but not "badexample.com". The comparison is
                // case-sensitive.
                String suffix = "." + entry;
                if (Intrinsics.areEqual(entry, ip) || StringsKt.endsWith(ip, suffix, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void removeIp(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        if (currentMode() == mode) {
            this.entries.remove(ip);
        }
    }
}
