/*
 * Supplies one fixed success text for a server-list fetch. A single stateless INSTANCE is shared
 * by all callers.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloudflareSuccessMessage2 extends Lambda implements Function0 {
    public static final CloudflareSuccessMessage2 INSTANCE = new CloudflareSuccessMessage2();

    public CloudflareSuccessMessage2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "cloudflare success get allAservers";
    }
}
