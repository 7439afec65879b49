package app.dns;

import i.f0.d.m_2;
import i.l0.g_2;
import i.z.j_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public final class GoogleDomainFilter {
    public static final GoogleDomainFilter INSTANCE = new GoogleDomainFilter();

    public static ArrayList<String> googleDomains = j_2.d(new String[]{"googleapis.com", "googleadservices.com", "doubleclick.net", "googlesyndication.com", "google-analytics.com", "google.com"});

    /**
     * Concurrent map and sets, so reads may overlap writes from other threads.
     */
    public static final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> resolvedHosts = new ConcurrentHashMap<>();

    /**
     * True when the host and any listed domain match, testing them both ways round with the host
     * as either argument.
     */
    public final boolean matchesGoogleDomain(String host) {
        m_2.e(host, "host");
        ArrayList<String> domains = googleDomains;
        // An empty list skips the loop and gives false.
        if (!(domains instanceof Collection) || !domains.isEmpty()) {
            Iterator<String> iterator = domains.iterator();
            while (iterator.hasNext()) {
                String domain = iterator.next();
                if (i.l0.g_2.H(domain, host, false, 2, null) || i.l0.g_2.H(host, domain, false, 2, null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same two-way test as matchesGoogleDomain, but returns the first matching domain in list
     * order, or null when none matches.
     */
    public final String findGoogleDomain(String host) {
        m_2.e(host, "host");
        for (String domain : googleDomains) {
            if (g_2.H(domain, host, false, 2, null) || g_2.H(host, domain, false, 2, null)) {
                return domain;
            }
        }
        return null;
    }

    /**
     * Cached addresses are keyed by the matching listed domain when there is one, otherwise by the
     * host itself; null when nothing is stored under that key.
     */
    public final List<String> getCachedAddresses(String host) {
        m_2.e(host, "host");
        String key = findGoogleDomain(host);
        if (key == null) {
            key = host;
        }
        ConcurrentSkipListSet<String> addresses = resolvedHosts.get(key);
        if (addresses != null) {
            return j_2.e0(addresses);
        }
        return null;
    }
}
