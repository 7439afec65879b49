/*
 * Owns the application's dependency graph. A component manager builds AppComponent through the
 * supplier when the component is first requested, and onCreate() fetches it and runs injection
 * before the framework's own onCreate().
 */
package com.solrivex.deershield;

import android.app.Application;

public abstract class BaseApplication extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * The supplier runs when the manager first needs the component and passes this application to
     * ApplicationContextModule as the source of the Context.
     */
    private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentHolder = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            AppComponent.Builder builder = AppComponent.builder();
            builder.applicationModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this));
            return builder.build();
        }
    });

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentHolder() {
        return this.componentHolder;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    @Override
    public void onCreate() {
        // The first call to generatedComponent() builds AppComponent here.
        ApplicationInjector injector = (ApplicationInjector) generatedComponent();
        dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        // The cast throws ClassCastException for any subclass other than DeerShieldApplication.
        injector.injectApplication((DeerShieldApplication) this);
        super.onCreate();
    }
}
