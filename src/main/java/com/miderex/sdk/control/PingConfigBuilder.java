/*
 * Collects ping settings, starting from defaults, and turns them into a PingConfig. Each
 * with-method changes one value and returns this for chaining. build() can be called again and
 * again, each time creating a new PingConfig from the current values.
 */
package com.miderex.sdk.control;

import java.util.List;

public final class PingConfigBuilder {

    // ──────────────────────────────────────────────────────────────────
    //  当前构建状态
    // ──────────────────────────────────────────────────────────────────

    private List<String> hosts;
    private List<Integer> ports;
    /**
     * Defaults: 3 attempts, a 30-second timeout, a 10-second interval, 2 retries, 100 threads and
     * enabled set to true.
     */
    private int attempts = 3;
    private long timeoutMillis = 30_000L;
    private long intervalMillis = 10_000L;
    private int retries = 2;
    /**
     * Left null until withTcp or withUdp sets them.
     */
    private Boolean tcp;
    private Boolean udp;
    private int maxThreads = 100;
    private boolean enabled = true;
    private String label;
    private boolean verbose;

    public final PingConfig build() {
        return new PingConfig(
                label,
                tcp,
                udp,
                hosts,
                ports,
                attempts,
                timeoutMillis,
                intervalMillis,
                retries,
                maxThreads,
                enabled,
                verbose
        );
    }

    public final PingConfigBuilder withUdp(boolean udp) {
        this.udp = udp;
        return this;
    }

    public final PingConfigBuilder withTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public final PingConfigBuilder withTcp(boolean tcp) {
        this.tcp = tcp;
        return this;
    }

    public final PingConfigBuilder withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
