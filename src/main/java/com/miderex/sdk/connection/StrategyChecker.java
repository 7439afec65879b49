/*
 * Stateless singleton that reports whether a strategy number equals 7 or 8; any other value gives
 * false.
 */
package com.miderex.sdk.connection;

public final class StrategyChecker {
    public static final StrategyChecker INSTANCE = new StrategyChecker();

    private StrategyChecker() {
    }

    public final boolean isTunnelStrategy(int strategy) {
        return strategy == 7 || strategy == 8;
    }
}
