package com.solrivex.deershield;

import com.solrivex.deershield.ui.launcher.LauncherComponent;
import com.solrivex.deershield.ui.location.LocationActivityInjector;
import com.solrivex.deershield.ui.main.MainActivityInjector;
import com.solrivex.deershield.ui.menu.FeedbackActivityInjector;
import com.solrivex.deershield.ui.pay.PremiumActivityInjector;

/**
 * ActivityCImpl extends this, so it must implement every activity inject method from the listed
 * interfaces.
 */
public abstract class ActivityInjectorBase implements LauncherComponent, LocationActivityInjector,
        MainActivityInjector, FeedbackActivityInjector, PremiumActivityInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
