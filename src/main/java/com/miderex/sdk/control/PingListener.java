/*
 * Callbacks for the start of a ping run, each failed server with three nullable metrics, the
 * finish, and permission requests.
 */
package com.miderex.sdk.control;

import com.miderex.sdk.exposed.model.Server;

import kotlinx.coroutines.channels.Channel;

public interface PingListener {

    void onStart();


    void onServerFailed(Server server, Float firstMetric, Float secondMetric, Float thirdMetric);

    void onFinish();

    void onRequestPermission(Channel<Boolean> permission);
}
