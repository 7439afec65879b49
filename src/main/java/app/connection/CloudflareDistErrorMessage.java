/*
 * Supplies one fixed error text for a failed pa/v3/dist fetch. A single stateless INSTANCE is
 * shared by all callers.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloudflareDistErrorMessage extends Lambda implements Function0 {
    public static final CloudflareDistErrorMessage INSTANCE = new CloudflareDistErrorMessage();

    public CloudflareDistErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "cloudflare pa/v3/dist error";
    }
}
