package com.miderex.sdk.control;

/**
 * Subclasses only need onServerFailed and onRequestPermission.
 */
public abstract class ProbeListenerAdapter implements PingListener {
    // 默认空实现——直接消费回调，不做任何额外工作
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
