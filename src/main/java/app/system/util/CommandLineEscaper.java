/*
 * Stateless helper, used through INSTANCE, that renders an argument list as one space-separated
 * string in which no argument's own characters can be mistaken for a separator.
 */
package app.system.util;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;

public final class CommandLineEscaper {
    public static final CommandLineEscaper INSTANCE = new CommandLineEscaper();

    // Joins the arguments with spaces, backslash-escaping spaces, quotes and backslashes.
    public final String escape(Iterable<String> iterable) {
        // A null list and an empty list both give "".
        if (iterable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // first suppresses the separator before the first argument, so n arguments get n-1 spaces;
        // an empty argument still adds its separator, so ["", "x"] gives " x".
        boolean first = true;
        for (String str : iterable) {
            if (!first) {
                sb.append(' ');
            }
            first = false;
            // Copies the characters into a list by index; elements must be non-null, because
            // str.length() is called on each one directly.
            IntRange indices = RangesKt.until(0, str.length());
            ArrayList<Character> chars = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            IntIterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                chars.add(Character.valueOf(str.charAt(iterator.nextInt())));
            }
            for (Character ch : chars) {
                char charValue = ch.charValue();
                // Example: ["a b", "it's"] becomes a\ b it\'s, while the joining space between
                // arguments stays unescaped.
                if (charValue == '\"' || charValue == '\\' || charValue == '\'' || charValue == ' ') {
                    sb.append('\\');
                }
                sb.append(charValue);
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "result.toString()");
        return sb2;
    }
}
