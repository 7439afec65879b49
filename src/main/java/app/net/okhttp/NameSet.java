/*
 * Holds one static string set with initial capacity 20, shared across the package.
 */
package app.net.okhttp;

import java.util.HashSet;

public final class NameSet {
    public static final NameSet instance = new NameSet();
    public static final HashSet<String> names = new HashSet<>(20);
}
