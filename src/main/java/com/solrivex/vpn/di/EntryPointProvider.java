/*
 * Fetches the Hilt VpnEntryPoint from the application context held by AppContext, so code outside
 * injection can reach the VpnModel.
 */
package com.solrivex.vpn.di;

import com.solrivex.tool.util.AppContext;

public final class EntryPointProvider {

    public static final VpnEntryPoint getEntryPoint() {
        return dagger.hilt.android.EntryPointAccessors.fromApplication(
                AppContext.INSTANCE.getApplication().getApplicationContext(),
                VpnEntryPoint.class);
    }
}
