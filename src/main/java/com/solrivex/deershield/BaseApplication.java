package com.solrivex.deershield;

import android.app.Application;

public abstract class BaseApplication extends Application implements g.a.c.b {
    /**
     * This factory builds a new AppComponent each time it is called. The holder decides how often
     * that happens.
     */
    private final g.a.b.d.d.d_2 componentHolder = new g.a.b.d.d.d_2(new g.a.b.d.d.e_2() {
        @Override
        public Object get() {
            AppComponent.Builder builder = AppComponent.builder();
            builder.applicationModule(new g.a.b.d.e.a(BaseApplication.this));
            return builder.build();
        }
    });

    public final g.a.b.d.d.d_2 getComponentHolder() {
        return this.componentHolder;
    }

    @Override
    public final Object d() {
        return getComponentHolder().d();
    }

    @Override
    public void onCreate() {
        // Fetches the component and injects before super.onCreate(), so subclass code after its
        // own super call sees the injection done.
        ApplicationInjector injector = (ApplicationInjector) d();
        g.a.c.d_2.a(this);
        injector.injectApplication((DeerShieldApplication) this);
        super.onCreate();
    }
}
