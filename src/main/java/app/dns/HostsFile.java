/*
 * Parses hosts-file text into a map from each host name to the set of addresses given for it.
 * Insertion order is kept at both levels, so hosts appear in file order and each host's addresses
 * appear in the order of their lines. A line whose first field SystemUtils.parseInetAddress does
 * not turn into an address contributes nothing.
 */
package app.dns;

import app.system.util.SystemUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class HostsFile {

    public final Map<String, Set<InetAddress>> addressesByHost = new LinkedHashMap();

    public HostsFile(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        // Each line maps the address in its first field to the host names after it.
        for (String line : StringsKt.lines(input)) {
            Sequence fields = SequencesKt.filter(StringsKt.splitToSequence(StringsKt.substringBefore(line, '#', line), new char[]{' ', '\t'}, false, 0), NonEmptyPredicate.INSTANCE);
            String addressText = (String) SequencesKt.firstOrNull(fields);
            if (addressText != null) {
                InetAddress address = SystemUtils.INSTANCE.parseInetAddress(addressText);
                if (address != null) {
                    for (Iterator iterator = SequencesKt.drop(fields, 1).iterator(); iterator.hasNext();) {
                        String host = (String) iterator.next();
                        // A host named on several lines collects every line's address, and a
                        // repeated address collapses to a single entry in the set.
                        SystemUtils.INSTANCE.computeIfAbsentCompat(this.addressesByHost, host, LinkedSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }
}
