/*
 * Supplies a new LinkedHashSet with initial capacity 1 on each call. HostsFile uses it to create a
 * host's address set the first time that host is seen, which keeps the addresses in insertion
 * order.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import java.util.LinkedHashSet;

public final class LinkedSetFactory extends Lambda implements Function0 {
    public static final LinkedSetFactory INSTANCE = new LinkedSetFactory();

    public LinkedSetFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LinkedHashSet<>(1);
    }
}
