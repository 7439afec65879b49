/*
 * Returns true only for strings with at least one character. HostsFile uses it to drop the empty
 * pieces that consecutive spaces or tabs leave when a line is split. A null argument fails the
 * not-null check.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyPredicate extends Lambda implements Function1 {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    public NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        String text = (String) value;
        Intrinsics.checkNotNullParameter(text, "it");
        return text.length() > 0;
    }
}
