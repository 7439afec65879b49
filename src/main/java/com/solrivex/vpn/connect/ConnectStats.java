/*
 * Mutable holder for one connection's duration, retry count and several nullable Long values,
 * where null means "not set yet". getUpstream and getDownstream read the same fields as
 * getStartTime and getEndTime. setCode, setCount, setFlag, setHost and setLabel accept a value but
 * store nothing.
 */
package com.solrivex.vpn.connect;

public final class ConnectStats {
    private long duration;
    /**
     * Boxed so that it can stay null until set. A caller that unboxes endTime, timeout, startTime
     * or lastUpdate must check for null first.
     */
    private Long endTime;
    private Long timeout;

    private int retryCount;
    private Long startTime;
    private Long lastUpdate;

    public final long getDuration() {
        return duration;
    }

    public final Long getEndTime() {
        return endTime;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final Long getTimeout() {
        return timeout;
    }

    public final Long getLastUpdate() {
        return lastUpdate;
    }

    public final Long getStartTime() {
        return startTime;
    }

    /** Bytes sent and received, shown as upstream and downstream: startTime and endTime of the running stats. */
    public final Long getUpstream() {
        // Writing startTime through setStartTime changes what getUpstream returns, and setEndTime
        // does the same for getDownstream.
        return startTime;
    }

    public final Long getDownstream() {
        return endTime;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public final void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * There is no matching getter, and the argument is dropped.
     */
    public final void setCode(Integer code) {
    }

    public final void setCount(Integer count) {
    }

    public final void setFlag(Boolean flag) {
    }

    public final void setHost(String host) {
    }

    public final void setLabel(String label) {
    }

}
