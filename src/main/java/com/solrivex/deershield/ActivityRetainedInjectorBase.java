/*
 * Combines the retained-component contracts that ActivityRetainedCImpl fulfils: handing out
 * activity component builders and exposing its retained lifecycle object.
 */
package com.solrivex.deershield;

public abstract class ActivityRetainedInjectorBase implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
