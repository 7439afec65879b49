/*
 * Callbacks that report a selected server, changes of action and connection measurements. The
 * boxed values in onConnectionClosed and onDataUpdate may be null. state and timestamp are
 * primitives, so they always carry a value.
 */
package com.miderex.sdk.control;

import com.miderex.sdk.exposed.model.Server;

public interface ResultListener {
    void onServerSelected(Server server);

    void onActionChanged(String action);

    void onConnectionClosed(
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
     * A shorter form of onConnectionClosed, without the min, p95 and state values.
     */
    void onDataUpdate(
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
