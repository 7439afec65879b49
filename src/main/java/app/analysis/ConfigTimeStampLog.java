/*
 * Supplies the fixed config-timestamp message as a zero-argument function, shared through its
 * single INSTANCE.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConfigTimeStampLog extends Lambda implements Function0 {
    public static final ConfigTimeStampLog INSTANCE = new ConfigTimeStampLog();

    @Override
    public Object invoke() {
        return "on config time stamp known";
    }

    public ConfigTimeStampLog() {
        super(0);
    }
}
