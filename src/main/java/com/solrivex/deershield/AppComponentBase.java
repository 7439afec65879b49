/*
 * Combines the application-level entry points, so callers can cast the single AppComponent object
 * to whichever one declares getOkHttpClient(), getVpnConnect(), getTracker() or
 * retainedComponentBuilder().
 */
package com.solrivex.deershield;

import com.solrivex.core.di.OkHttpEntryPoint;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.vpn.di.VpnEntryPoint;

public abstract class AppComponentBase implements OkHttpEntryPoint, ApplicationInjector, EntryPoint, VpnEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
