/*
 * Recognises host names related to a fixed list of Google ad, analytics and API domains, and looks
 * up previously resolved addresses for them. findGoogleDomain picks the first list entry that
 * relates to the host. getCachedAddresses uses that entry as the key into resolvedHosts and falls
 * back to the host itself. The list and the map are static, so every caller shares them.
 */
package app.dns;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class GoogleDomainFilter {
    public static final GoogleDomainFilter INSTANCE = new GoogleDomainFilter();

    /**
     * Order matters because findGoogleDomain returns the first match; with "google.com" last, the
     * more specific entries are tried first.
     */
    public static ArrayList<String> googleDomains = CollectionsKt.arrayListOf(new String[]{"googleapis.com", "googleadservices.com", "doubleclick.net", "googlesyndication.com", "google-analytics.com", "google.com"});

    public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> resolvedHosts = new ConcurrentHashMap<>();

    public final boolean matchesGoogleDomain(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        ArrayList<String> domains = googleDomains;
        if (!(domains instanceof Collection) || !domains.isEmpty()) {
            Iterator<String> iterator = domains.iterator();
            while (iterator.hasNext()) {
                String domain = iterator.next();
                if (StringsKt.contains(domain, host, false) || StringsKt.contains(host, domain, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final String findGoogleDomain(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        for (String domain : googleDomains) {
            if (StringsKt.contains(domain, host, false) || StringsKt.contains(host, domain, false)) {
                return domain;
            }
        }
        return null;
    }

    public final List<String> getCachedAddresses(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // Addresses for "maps.googleapis.com" are therefore read under the key "googleapis.com",
        // while an unrelated host is looked up under its own name.
        String key = findGoogleDomain(host);
        if (key == null) {
            key = host;
        }
        ConcurrentSkipListSet<String> addresses = resolvedHosts.get(key);
        if (addresses != null) {
            // Returns a snapshot in the set's sorted order, so later changes to the cache do not
            // show in it.
            return CollectionsKt.toList(addresses);
        }
        return null;
    }
}
