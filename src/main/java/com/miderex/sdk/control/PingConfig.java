/*
 * Holds one set of ping settings: target hosts and ports, attempt and retry counts, timeout and
 * interval in milliseconds, a thread limit, and enabled, verbose, TCP and UDP flags. Values are
 * set once in the constructor and read only through getters. PingConfigBuilder is the shown way to
 * create one.
 */
package com.miderex.sdk.control;

import java.util.List;

public final class PingConfig {
    /**
     * Boxed so that null, as left by a builder that never called withTcp or withUdp, stays
     * distinct from false.
     */
    private Boolean tcp;
    private Boolean udp;
    private List<String> hosts;
    private List<Integer> ports;
    private int attempts;
    private long timeoutMillis;
    private long intervalMillis;
    private int retries;
    private int maxThreads;
    private boolean enabled;
    private boolean verbose;

    public PingConfig(String label, Boolean tcp,
                      Boolean udp, List<String> hosts, List<Integer> ports,
                      int attempts, long timeoutMillis, long intervalMillis, int retries,
                      int maxThreads, boolean enabled, boolean verbose) {
        this.tcp = tcp;
        this.udp = udp;
        // The lists are kept by reference, so changes the caller makes to them after construction
        // show through the getters.
        this.hosts = hosts;
        this.ports = ports;
        this.attempts = attempts;
        this.timeoutMillis = timeoutMillis;
        this.intervalMillis = intervalMillis;
        this.retries = retries;
        this.maxThreads = maxThreads;
        this.enabled = enabled;
        this.verbose = verbose;
    }

    public final List<String> getHosts() {
        return hosts;
    }

    public final List<Integer> getPorts() {
        return ports;
    }

    public final int getAttempts() {
        return attempts;
    }

    public final Boolean getTcp() {
        return tcp;
    }

    public final boolean isVerbose() {
        return verbose;
    }

    public final Boolean getUdp() {
        return udp;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }

    public final int getMaxThreads() {
        return maxThreads;
    }

    public final int getRetries() {
        return retries;
    }

    public final long getIntervalMillis() {
        return intervalMillis;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
