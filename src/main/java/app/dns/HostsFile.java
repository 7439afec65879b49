package app.dns;

import app.system.util.SystemUtils;
import i.f0.d.m_2;
import i.k0.e_2;
import i.k0.f_2;
import i.l0.g_2;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class HostsFile {

    /**
     * Keeps host names in the order they first appear.
     */
    public final Map<String, Set<InetAddress>> addressesByHost = new LinkedHashMap();

    public HostsFile(String input) {
        m_2.e(input, "input");
        // Each line maps the address in its first field to the host names after it.
        for (String line : g_2.Z(input)) {
            e_2 fields = i.k0.f_2.e(g_2.r0(g_2.E0(line, '#', null, 2, null), new char[]{' ', '\t'}, false, 0, 6, null), NonEmptyPredicate.INSTANCE);
            String addressText = (String) f_2.f(fields);
            if (addressText != null) {
                InetAddress address = SystemUtils.INSTANCE.parseInetAddress(addressText);
                // A line whose first field is missing or does not parse as an address is skipped
                // entirely.
                if (address != null) {
                    for (Iterator iterator = f_2.d(fields, 1).iterator(); iterator.hasNext();) {
                        String host = (String) iterator.next();
                        // A host listed on several lines collects every address in first-seen
                        // order, and a repeated address is stored once.
                        SystemUtils.INSTANCE.computeIfAbsentCompat(this.addressesByHost, host, LinkedSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }
}
