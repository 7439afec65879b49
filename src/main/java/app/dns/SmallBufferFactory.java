/*
 * Returns the fixed text "create a new object" when invoked. SmallBufferPool.createItem takes this
 * shared instance when it allocates a buffer.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmallBufferFactory extends Lambda implements Function0 {
    public static final SmallBufferFactory INSTANCE = new SmallBufferFactory();

    public SmallBufferFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "create a new object";
    }
}
