/*
 * Zero-argument supplier returning the constant text "forward http error"; since it has no fields,
 * callers share the static INSTANCE.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ForwardHttpErrorMessage extends Lambda<String> implements Function0<String> {
    public static final ForwardHttpErrorMessage INSTANCE = new ForwardHttpErrorMessage();

    public ForwardHttpErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "forward http error";
    }
}
