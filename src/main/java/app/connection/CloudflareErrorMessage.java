/*
 * A zero-argument function whose invoke always returns the same fixed Cloudflare error text;
 * INSTANCE is one shared, stateless copy.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloudflareErrorMessage extends Lambda implements Function0 {
    public static final CloudflareErrorMessage INSTANCE
            = new CloudflareErrorMessage();

    public CloudflareErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "cloudflare pa/v3/dist error";
    }
}
