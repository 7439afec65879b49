/*
 * A zero-argument function whose invoke always returns the same fixed Cloudflare success text;
 * INSTANCE is one shared, stateless copy.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloudflareSuccessMessage extends Lambda implements Function0 {
    public static final CloudflareSuccessMessage INSTANCE
            = new CloudflareSuccessMessage();

    public CloudflareSuccessMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "cloudflare success get allAservers";
    }
}
