/*
 * Returns the fixed string "forward http error" whenever invoked; super(0) declares it a
 * zero-argument function, and the stateless INSTANCE is reused by all callers.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ForwardHttpErrorMessageAlt extends Lambda<String> implements Function0<String> {
    public static final ForwardHttpErrorMessageAlt INSTANCE = new ForwardHttpErrorMessageAlt();

    public ForwardHttpErrorMessageAlt() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "forward http error";
    }
}
