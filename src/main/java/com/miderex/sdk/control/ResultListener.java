package com.miderex.sdk.control;

import com.miderex.sdk.exposed.model.Server;

public interface ResultListener {
    void onServerSelected(Server server);

    void onError(String reason);

    /**
     * Boxed parameters may be null, while state and timestamp are primitives and always given.
     */
    void onMetrics(
            Long rttAvg,
            Long rttMin,
            Long rttP95,
            Long jitter,
            String family,
            Integer port,
            String rawJson,
            Integer durationMs,
            Boolean delivered,
            int state,
            long timestamp
    );

    /**
     * A shorter form of onMetrics, without the min, p95 and state values.
     */
    void onSummary(
            Long rttAvg,
            Long jitter,
            String family,
            Integer port,
            String rawJson,
            Integer durationMs,
            Boolean delivered,
            long timestamp
    );
}
