package com.solrivex.core.tools.firebase;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Builds the intent that opens the VPN screen in a new task
final class VpnLauncher extends Lambda<Intent> implements Function1<Context, Intent> {
    public static final VpnLauncher INSTANCE = new VpnLauncher();

    VpnLauncher() {
        super(1);
    }

    @Override
    public final Intent invoke(Context it) {
        // The intent is resolved by its action. Starting an activity from a service context needs
        // the new-task flag, and setFlags replaces any other flags.
        Intent result = new Intent("com.solrivex.deershield.vpn");
        result.setFlags(268435456);
        return result;
    }
}
