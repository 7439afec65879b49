/*
 * A zero-argument function that builds a message from the install referrer response code it was
 * given, for example "install referrer code=0".
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReferrerCodeLog extends Lambda implements Function0 {
    public final int responseCode;

    public ReferrerCodeLog(int responseCode) {
        super(0);
        this.responseCode = responseCode;
    }

    @Override
    public final Object invoke() {
        return "install referrer code=" + this.responseCode;
    }
}
