/*
 * Lazy initialiser that turns the remote config value "reward_time", read as minutes, into
 * milliseconds.
 */
package com.solrivex.vpn.timer;

import com.solrivex.firebase.RemoteConfigHelper;

import kotlin.jvm.internal.Lambda;

final class RewardTimeProvider extends Lambda implements kotlin.jvm.functions.Function0 {

    public static final RewardTimeProvider INSTANCE = new RewardTimeProvider();

    RewardTimeProvider() {
        super(0);
    }

    public final long computeRewardTime() {
        // For example, a config value of 30 gives 30 * 1000 * 60 = 1,800,000 ms.
        return RemoteConfigHelper.INSTANCE.getLongValue("reward_time") * 1000 * 60;
    }

    @Override
    public Object invoke() {
        return Long.valueOf(computeRewardTime());
    }
}
