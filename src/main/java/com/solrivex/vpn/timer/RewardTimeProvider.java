package com.solrivex.vpn.timer;

import com.solrivex.firebase.RemoteConfigHelper;

import i.f0.d.n_2;

final class RewardTimeProvider extends n_2 implements i.f0.c.a {

    public static final RewardTimeProvider INSTANCE = new RewardTimeProvider();

    RewardTimeProvider() {
        super(0);
    }

    public final long computeRewardTime() {
        // The remote value is in minutes, so 15 becomes 900,000 ms; the arithmetic is done in
        // long.
        return RemoteConfigHelper.INSTANCE.getLongValue("reward_time") * 1000 * 60;
    }

    @Override
    public Object invoke() {
        return Long.valueOf(computeRewardTime());
    }
}
