package com.solrivex.deershield;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.api.BillingApiService;
import com.solrivex.core.di.BillingApiServiceFactory;
import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.data.api.ApiService;
import com.solrivex.deershield.repository.MainRepository;
import com.solrivex.deershield.di.ApiServiceFactory;
import com.solrivex.deershield.ui.launcher.LauncherActivity;
import com.solrivex.deershield.ui.launcher.LauncherViewModelFactory;
import com.solrivex.deershield.ui.launcher.LauncherViewModelFactoryCreator;
import com.solrivex.deershield.ui.location.DSLocationActivity;
import com.solrivex.deershield.ui.location.LocationSelectViewModelFactory;
import com.solrivex.deershield.ui.location.LocationSelectViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.DSMainActivity;
import com.solrivex.deershield.ui.main.MainPageViewModelFactory;
import com.solrivex.deershield.ui.main.MainPageViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.ShareVpnViewModelFactory;
import com.solrivex.deershield.ui.main.connect.control.ConnectControlFragment;
import com.solrivex.deershield.ui.main.connect.control.ConnectFragment;
import com.solrivex.deershield.ui.main.connect.control.ConnectedFragment;
import com.solrivex.deershield.ui.main.connect.control.ConnectingFragment;
import com.solrivex.deershield.ui.main.connect.control.DisconnectingFragment;
import com.solrivex.deershield.ui.main.connect.viewmodel.BasicConnectViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.BasicConnectViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectingViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectingViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModelFactory;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModelFactoryProvider;
import com.solrivex.deershield.ui.main.fragment.MainFragment;
import com.solrivex.deershield.ui.main.fragment.SlideMenuFragment;
import com.solrivex.deershield.ui.menu.DSFeedbackActivity;
import com.solrivex.deershield.ui.menu.FeedbackViewModelCreator;
import com.solrivex.deershield.ui.menu.FeedbackViewModelFactory;
import com.solrivex.deershield.ui.pay.DSPayPremiumActivity;
import com.solrivex.deershield.ui.pay.PremiumViewModelCreator;
import com.solrivex.deershield.ui.pay.PremiumViewModelFactory;
import com.solrivex.tool.utm.tracker.TrackerSender;
import com.solrivex.vpn.VpnControl;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.di.ConnectionProvider;
import com.solrivex.vpn.di.VpnConnectProvider;
import com.solrivex.vpn.di.VpnModule;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Application-wide graph: lazily created single instances, plus activity and fragment sub-graphs
 * built through nested builder classes.
 */
public final class AppComponent extends AppComponentBase {
    /**
     * Provider fields are filled without locking. A race can create two SwitchingProviders, but
     * with the same id they behave the same.
     */
    private volatile h.a.a<ApiService> settingsProvider;
    private volatile h.a.a<Context> contextProvider;
    private final g.a.b.d.e.a applicationModule;
    /**
     * Each of these fields starts as its own g.b.f_2 object. That object marks "not yet created"
     * and also serves as the lock while the real value is built.
     */
    private volatile Object okHttpClient = new g.b.f_2();
    private volatile Object analyticsLogger = new g.b.f_2();
    /**
     * Always the default VpnModule, because Builder has no setter for it.
     */
    private final VpnModule vpnModule;
    private volatile Object vpnController = new g.b.f_2();
    private volatile Object vpnClient = new g.b.f_2();
    private volatile Object deviceSettings = new g.b.f_2();
    private volatile Object billingManager = new g.b.f_2();
    private volatile h.a.a<VpnModel> vpnClientProvider;

    /**
     * The body is empty, so the call from BaseApplication.onCreate injects nothing here.
     */
    @Override
    public void injectApplication(DeerShieldApplication application) {
    }

    private AppComponent(g.a.b.d.e.a applicationModuleParam, VpnModule vpnModuleParam) {
        applicationModule = applicationModuleParam;
        vpnModule = vpnModuleParam;
    }

    /**
     * Double-checked creation: one volatile read on the fast path, then a re-read under the lock
     * in case another thread already stored the value.
     */
    private ApiService getDeviceSettings() {
        Object instance = deviceSettings;
        if (instance instanceof g.b.f_2) {
            synchronized (instance) {
                instance = deviceSettings;
                if (instance instanceof g.b.f_2) {
                    // Takes the OkHttp client lock while holding this one. Locks are always taken
                    // outer to inner (settings, billing or vpnClient first), so no cycle arises.
                    instance = ApiServiceFactory.provideApiService(getOkHttpClient());
                    g.b.b.a(deviceSettings, instance);
                    deviceSettings = instance;
                }
            }
        }
        return (ApiService) instance;
    }

    /**
     * Id 1 resolves through getDeviceSettings, so every get() yields the same ApiService.
     */
    private h.a.a<ApiService> getSettingsProvider() {
        Object instance = settingsProvider;
        if (instance == null) {
            instance = new SwitchingProvider(1);
            settingsProvider = (h.a.a<ApiService>) instance;
        }
        return (h.a.a<ApiService>) instance;
    }

    /**
     * Id 2 calls g.a.b.d.e.c.a(applicationModule) on each get(); nothing is cached here.
     */
    private h.a.a<Context> getContextProvider() {
        Object provider = contextProvider;
        if (provider == null) {
            provider = new SwitchingProvider(2);
            contextProvider = (h.a.a<Context>) provider;
        }
        return (h.a.a<Context>) provider;
    }

    /**
     * Shares the one l.c0 client with ApiService, so both services use the same client instance.
     */
    private BillingApiService getBillingManager() {
        Object instance = billingManager;
        if (instance instanceof g.b.f_2) {
            synchronized (instance) {
                instance = billingManager;
                if (instance instanceof g.b.f_2) {
                    instance = BillingApiServiceFactory.provideBillingApiService(getOkHttpClient());
                    g.b.b.a(billingManager, instance);
                    billingManager = instance;
                }
            }
        }
        return (BillingApiService) instance;
    }

    /**
     * Id 0 resolves through getVpnConnect, so every get() yields the one VpnModel.
     */
    private h.a.a<VpnModel> getVpnClientProvider() {
        Object provider = vpnClientProvider;
        if (provider == null) {
            provider = new SwitchingProvider(0);
            vpnClientProvider = (h.a.a<VpnModel>) provider;
        }
        return (h.a.a<VpnModel>) provider;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the VpnControl first, inside this lock, because the connection is created from it.
     */
    @Override
    public VpnModel getVpnConnect() {
        Object instance = vpnClient;
        if (instance instanceof g.b.f_2) {
            synchronized (instance) {
                instance = vpnClient;
                if (instance instanceof g.b.f_2) {
                    instance = ConnectionProvider.provideConnection(vpnModule, getVpnController());
                    g.b.b.a(vpnClient, instance);
                    vpnClient = instance;
                }
            }
        }
        return (VpnModel) instance;
    }

    private VpnControl getVpnController() {
        Object instance = vpnController;
        if (instance instanceof g.b.f_2) {
            synchronized (instance) {
                instance = vpnController;
                if (instance instanceof g.b.f_2) {
                    instance = VpnConnectProvider.provideVpnConnect(vpnModule);
                    g.b.b.a(vpnController, instance);
                    vpnController = instance;
                }
            }
        }
        return (VpnControl) instance;
    }

    /**
     * The value stored here comes from BillingRepositoryFactory.provideBillingRepository and is
     * returned cast to TrackerSender.
     */
    @Override
    public TrackerSender getTracker() {
        Object sender = analyticsLogger;
        if (sender instanceof g.b.f_2) {
            synchronized (sender) {
                sender = analyticsLogger;
                if (sender instanceof g.b.f_2) {
                    sender = BillingRepositoryFactory.provideBillingRepository(g.a.b.d.e.c.a(applicationModule));
                    g.b.b.a(analyticsLogger, sender);
                    analyticsLogger = sender;
                }
            }
        }
        return (TrackerSender) sender;
    }

    /**
     * Single client shared by getDeviceSettings and getBillingManager; it is created on first use
     * by either.
     */
    @Override
    public l.c0 getOkHttpClient() {
        Object tag = okHttpClient;
        if (tag instanceof g.b.f_2) {
            synchronized (tag) {
                tag = okHttpClient;
                if (tag instanceof g.b.f_2) {
                    tag = OkHttpClientFactory.provideOkHttpClient();
                    g.b.b.a(okHttpClient, tag);
                    okHttpClient = tag;
                }
            }
        }
        return (l.c0) tag;
    }

    /**
     * Returns a new builder on each call.
     */
    @Override
    public g.a.b.d.b.b e() {
        return new ActivityRetainedComponentBuilder();
    }

    /**
     * One instance per activity. Its provider fields are cached per instance, so fragments of the
     * same activity reuse them.
     */
    private final class ActivityCImpl
            extends ActivityInjectorBase {
        private final Activity activity;
        /**
         * Set only by initialize() in the constructor. The location and premium factories read it.
         */
        private h.a.a<Activity> activityProvider;
        private volatile h.a.a<BasicConnectViewModelFactory> basicConnectFactoryProvider;
        private volatile h.a.a<ConnectViewModelFactory> connectFactoryProvider;
        private volatile h.a.a<ConnectedViewModelFactory> connectedFactoryProvider;
        private volatile h.a.a<ConnectingViewModelFactory> connectingFactoryProvider;
        private volatile h.a.a<DisConnectingViewModelFactory> disConnectingFactoryProvider;
        private volatile h.a.a<FeedbackViewModelFactory> feedbackFactoryProvider;
        private volatile h.a.a<LauncherViewModelFactory> launcherFactoryProvider;
        private volatile h.a.a<LocationSelectViewModelFactory> locationFactoryProvider;
        private volatile h.a.a<MainConnectControlFragmentViewModelFactory> connectControlFactoryProvider;
        private volatile h.a.a<MainRepository> repositoryProvider;
        private volatile h.a.a<MainPageViewModelFactory> mainPageFactoryProvider;
        private volatile h.a.a<PremiumViewModelFactory> payFactoryProvider;
        private volatile h.a.a<PurchaseModel> purchaseModelProvider;
        private volatile h.a.a<ShareVpnViewModelFactory> shareVpnFactoryProvider;

        @Override
        public void inject(DSMainActivity mainActivity) {
        }

        @Override
        public void injectActivity(DSLocationActivity locationActivity) {
        }

        @Override
        public void inject(DSPayPremiumActivity payPremiumActivity) {
        }

        /**
         * A single factory built from this activity and the view model map.
         */
        @Override
        public Set<ViewModelProvider.Factory> b() {
            return Collections.singleton(factory());
        }

        @Override
        public void inject(DSFeedbackActivity feedbackActivity) {
        }

        /**
         * Returns a new fragment builder on each call.
         */
        @Override
        public g.a.b.d.b.c g() {
            return new FragmentComponentBuilder();
        }

        @Override
        public void inject(LauncherActivity launcherActivity) {
        }

        /**
         * A new factory on every call; only the VpnModel behind the provider is shared.
         */
        private BasicConnectViewModelFactory basicConnectFactory() {
            return BasicConnectViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        /**
         * The id passed here must match the matching case in ActivitySwitchingProvider.get(). The
         * other provider getters follow the same rule.
         */
        private h.a.a<ConnectViewModelFactory> connectFactoryProvider() {
            Object value = connectFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(1);
                connectFactoryProvider = (h.a.a<ConnectViewModelFactory>) value;
            }
            return (h.a.a<ConnectViewModelFactory>) value;
        }

        private h.a.a<BasicConnectViewModelFactory> basicConnectFactoryProvider() {
            Object value = basicConnectFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(0);
                basicConnectFactoryProvider = (h.a.a<BasicConnectViewModelFactory>) value;
            }
            return (h.a.a<BasicConnectViewModelFactory>) value;
        }

        private h.a.a<ConnectedViewModelFactory> connectedFactoryProvider() {
            Object value = connectedFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(2);
                connectedFactoryProvider = (h.a.a<ConnectedViewModelFactory>) value;
            }
            return (h.a.a<ConnectedViewModelFactory>) value;
        }

        /**
         * A new MainRepository on every get(), all built on the one shared ApiService.
         */
        private MainRepository repository() {
            return new MainRepository(AppComponent.this.getDeviceSettings());
        }

        private ConnectViewModelFactory connectFactory() {
            return ConnectViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private h.a.a<MainConnectControlFragmentViewModelFactory> connectControlFactoryProvider() {
            Object value = connectControlFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(8);
                connectControlFactoryProvider = (h.a.a<MainConnectControlFragmentViewModelFactory>) value;
            }
            return (h.a.a<MainConnectControlFragmentViewModelFactory>) value;
        }

        private ConnectedViewModelFactory connectedFactory() {
            return ConnectedViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private ConnectingViewModelFactory connectingFactory() {
            return ConnectingViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private DisConnectingViewModelFactory disConnectingFactory() {
            return DisConnectingViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private h.a.a<PurchaseModel> purchaseModelProvider() {
            Object value = purchaseModelProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(11);
                purchaseModelProvider = (h.a.a<PurchaseModel>) value;
            }
            return (h.a.a<PurchaseModel>) value;
        }

        private h.a.a<FeedbackViewModelFactory> feedbackFactoryProvider() {
            Object value = feedbackFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(5);
                feedbackFactoryProvider = (h.a.a<FeedbackViewModelFactory>) value;
            }
            return (h.a.a<FeedbackViewModelFactory>) value;
        }

        private LocationSelectViewModelFactory locationFactory() {
            // Passes the activity provider raw, without its type argument.
            return LocationSelectViewModelFactoryProvider.create((h.a.a) activityProvider, AppComponent
                    .this.getVpnClientProvider());
        }

        private LauncherViewModelFactory launcherFactory() {
            return LauncherViewModelFactoryCreator.create(AppComponent.this.getContextProvider());
        }

        private void initialize(Activity activity) {
            activityProvider = g.b.d_2.a(activity);
        }

        private h.a.a<MainRepository> repositoryProvider() {
            Object value = repositoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(10);
                repositoryProvider = (h.a.a<MainRepository>) value;
            }
            return (h.a.a<MainRepository>) value;
        }

        private h.a.a<DisConnectingViewModelFactory> disConnectingFactoryProvider() {
            Object value = disConnectingFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(4);
                disConnectingFactoryProvider = (h.a.a<DisConnectingViewModelFactory>) value;
            }
            return (h.a.a<DisConnectingViewModelFactory>) value;
        }

        private h.a.a<PremiumViewModelFactory> payFactoryProvider() {
            Object value = payFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(12);
                payFactoryProvider = (h.a.a<PremiumViewModelFactory>) value;
            }
            return (h.a.a<PremiumViewModelFactory>) value;
        }

        private h.a.a<LauncherViewModelFactory> launcherFactoryProvider() {
            Object value = launcherFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(6);
                launcherFactoryProvider = (h.a.a<LauncherViewModelFactory>) value;
            }
            return (h.a.a<LauncherViewModelFactory>) value;
        }

        private MainPageViewModelFactory mainPageFactory() {
            // Receives providers rather than instances, so a new repository and PurchaseModel are
            // built on each get().
            return MainPageViewModelFactoryProvider.newInstance(repositoryProvider(), purchaseModelProvider());
        }

        private FeedbackViewModelFactory feedbackFactory() {
            return FeedbackViewModelCreator.create(AppComponent.this.getSettingsProvider());
        }

        private h.a.a<MainPageViewModelFactory> mainPageFactoryProvider() {
            Object value = mainPageFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(9);
                mainPageFactoryProvider = (h.a.a<MainPageViewModelFactory>) value;
            }
            return (h.a.a<MainPageViewModelFactory>) value;
        }

        // View model factories keyed by the view model's class name
        private Map<String, h.a.a<androidx.hilt.lifecycle.b<? extends ViewModel>>> viewModelFactories() {
            // Sized for twelve entries, matching the puts below. Keep the count in step when
            // adding a view model.
            g.b.e_2 mapBuilder = g.b.e_2.b(12);
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.BasicConnectViewModel", basicConnectFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModel", connectFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModel", connectedFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectingViewModel", connectingFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModel", disConnectingFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.menu.FeedbackViewModel", feedbackFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.launcher.LauncherViewModel", launcherFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.location.LocationSelectViewModel", locationFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel", connectControlFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.MainPageViewModel", mainPageFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.pay.PremiumViewModel", payFactoryProvider());
            mapBuilder.c("com.solrivex.deershield.ui.main.ShareVpnViewModel", shareVpnFactoryProvider());
            // The map is rebuilt on every call to factory() or fragmentFactory().
            return mapBuilder.a();
        }

        private h.a.a<ShareVpnViewModelFactory> shareVpnFactoryProvider() {
            Object value = shareVpnFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(13);
                shareVpnFactoryProvider = (h.a.a<ShareVpnViewModelFactory>) value;
            }
            return (h.a.a<ShareVpnViewModelFactory>) value;
        }

        private h.a.a<ConnectingViewModelFactory> connectingFactoryProvider() {
            Object value = connectingFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(3);
                connectingFactoryProvider = (h.a.a<ConnectingViewModelFactory>) value;
            }
            return (h.a.a<ConnectingViewModelFactory>) value;
        }

        private MainConnectControlFragmentViewModelFactory connectControlFactory() {
            return MainConnectControlFragmentViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private h.a.a<LocationSelectViewModelFactory> locationFactoryProvider() {
            Object value = locationFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(7);
                locationFactoryProvider = (h.a.a<LocationSelectViewModelFactory>) value;
            }
            return (h.a.a<LocationSelectViewModelFactory>) value;
        }

        private PurchaseModel purchaseModel() {
            // A new PurchaseModel on every get(); the BillingApiService inside it is the shared
            // one.
            return new PurchaseModel(AppComponent.this.getBillingManager());
        }

        private PremiumViewModelFactory payFactory() {
            return PremiumViewModelCreator.newInstance((h.a.a) activityProvider, purchaseModelProvider());
        }

        private ViewModelProvider.Factory factory() {
            // Rebuilt on each b() call, together with a fresh view model map.
            return androidx.hilt.lifecycle.e_2.a(activity, g.a.b.d.e.b.a(AppComponent.this.applicationModule), viewModelFactories());
        }

        // Creates the activity-scoped binding selected by id
        private final class ActivitySwitchingProvider<T>
                implements h.a.a<T> {
            private final int id;

            ActivitySwitchingProvider(int id) {
                this.id = id;
            }

            /**
             * Nothing is cached: each get() runs its factory method again. Ids 10 and 11 yield
             * MainRepository and PurchaseModel, not view model factories.
             */
            @Override
            public T get() {
                switch (id) {
                    case 0:
                        return (T) ActivityCImpl.this.basicConnectFactory();
                    case 1:
                        return (T) ActivityCImpl.this.connectFactory();
                    case 2:
                        return (T) ActivityCImpl.this.connectedFactory();
                    case 3:
                        return (T) ActivityCImpl.this.connectingFactory();
                    case 4:
                        return (T) ActivityCImpl.this.disConnectingFactory();
                    case 5:
                        return (T) ActivityCImpl.this.feedbackFactory();
                    case 6:
                        return (T) ActivityCImpl.this.launcherFactory();
                    case 7:
                        return (T) ActivityCImpl.this.locationFactory();
                    case 8:
                        return (T) ActivityCImpl.this.connectControlFactory();
                    case 9:
                        return (T) ActivityCImpl.this.mainPageFactory();
                    case 10:
                        return (T) ActivityCImpl.this.repository();
                    case 11:
                        return (T) ActivityCImpl.this.purchaseModel();
                    case 12:
                        return (T) ActivityCImpl.this.payFactory();
                    case 13:
                        // Takes no dependencies, so it needs no AppComponent or activity state.
                        return (T) com.solrivex.deershield.ui.main.ShareVpnViewModelFactoryProvider.newInstance();
                }
                // Reached only for an id with no case. Adding a binding needs both a new id and a
                // new case.
                throw new AssertionError(id);
            }
        }

        /**
         * One instance per fragment. It reuses the enclosing activity's cached providers through
         * viewModelFactories().
         */
        private final class FragmentCImpl
                extends FragmentInjectorBase {
            private final Fragment fragment;

            @Override
            public Set<ViewModelProvider.Factory> b() {
                // Same map as the activity's, but the factory is built around the fragment.
                return Collections.singleton(fragmentFactory());
            }

            @Override
            public void inject(ConnectControlFragment connectControlFragment) {
            }

            @Override
            public void inject(com.solrivex.deershield.ui.main.fragment.WelcomeFragment welcomeFragment) {
            }

            private ViewModelProvider.Factory fragmentFactory() {
                return androidx.hilt.lifecycle.f_2.a(fragment, g.a.b.d.e.b.a(AppComponent.this
                        .applicationModule), viewModelFactories());
            }

            @Override
            public void bindTo(ConnectFragment connectFragment) {
            }

            @Override
            public void onLocationFragmentReady(com.solrivex.deershield.ui.location
                     .LocationSelectFragment locationSelectFragment) {
            }

            @Override
            public void visit(ConnectingFragment connectingFragment) {
            }

            @Override
            public void onConnectedFragmentReady(ConnectedFragment connectedFragment) {
            }

            @Override
            public void visit(DisconnectingFragment disconnectingFragment) {
            }

            @Override
            public void inject(MainFragment mainFragment) {
            }

            @Override
            public void inject(SlideMenuFragment slideMenuFragment) {
            }

            private FragmentCImpl(Fragment fragment) {
                this.fragment = fragment;
            }
        }

        /**
         * build() wraps whatever fragment a() or setFragment() stored last.
         */
        private final class FragmentComponentBuilder
                implements g.a.b.d.b.c {
            private Fragment fragment;

            @Override
            public g.a.b.d.b.c a(Fragment fragment) {
                return setFragment(fragment);
            }

            public FragmentComponentBuilder setFragment(Fragment fragment) {
                g.b.g_2.b(fragment);
                this.fragment = (Fragment) fragment;
                return this;
            }

            @Override
            public FragmentInjectorBase build() {
                g.b.g_2.a(fragment, Fragment.class);
                return new FragmentCImpl(fragment);
            }

            private FragmentComponentBuilder() {
            }
        }

        private ActivityCImpl(Activity activity) {
            this.activity = activity;
            initialize(activity);
        }
    }

    /**
     * An application module must be supplied; vpnModule is never set here, so build() always
     * creates the default.
     */
    public static final class Builder {
        private g.a.b.d.e.a applicationModule;
        private VpnModule vpnModule;

        public Builder applicationModule(g.a.b.d.e.a applicationModuleArg) {
            g.b.g_2.b(applicationModuleArg);
            applicationModule = (g.a.b.d.e.a) applicationModuleArg;
            return this;
        }

        public AppComponentBase build() {
            g.b.g_2.a(applicationModule, g.a.b.d.e.a.class);
            // Always true, since no setter assigns vpnModule.
            if (vpnModule == null) {
                vpnModule = new VpnModule();
            }
            return new AppComponent(applicationModule, vpnModule);
        }

        private Builder() {
        }
    }

    /**
     * Each build() yields a new ActivityRetainedCImpl, with its own lazily created object.
     */
    private final class ActivityRetainedComponentBuilder
            implements g.a.b.d.b.b {
        @Override
        public ActivityRetainedInjectorBase build() {
            return new ActivityRetainedCImpl();
        }

        private ActivityRetainedComponentBuilder() {
        }
    }

    private final class ActivityRetainedCImpl
            extends ActivityRetainedInjectorBase {
        /**
         * Starts as a g.b.f_2 object, which doubles as the lock. It is replaced once by the value
         * from g.a.b.d.d.c.a().
         */
        private volatile Object component = new g.b.f_2();

        private ActivityRetainedCImpl() {
        }

        /**
         * A new builder on each call. Each ActivityCImpl built from it has its own providers.
         */
        @Override
        public g.a.b.d.b.a b() {
            return new ActivityComponentBuilder();
        }

        /**
         * Same double-checked creation as the AppComponent getters, so g.a.b.d.d.c.a() runs at
         * most once per instance.
         */
        private Object getComponent() {
            Object instance = component;
            if (instance instanceof g.b.f_2) {
                synchronized (instance) {
                    instance = component;
                    if (instance instanceof g.b.f_2) {
                        instance = g.a.b.d.d.c.a();
                        g.b.b.a(component, instance);
                        component = instance;
                    }
                }
            }
            return instance;
        }

        @Override
        public g.a.b.a a() {
            return (g.a.b.a) getComponent();
        }

        /**
         * build() creates a new ActivityCImpl around the last activity set.
         */
        private final class ActivityComponentBuilder
                implements g.a.b.d.b.a {
            private Activity activity;

            @Override
            public g.a.b.d.b.a a(Activity activity) {
                return setActivity(activity);
            }

            public ActivityComponentBuilder setActivity(Activity activity) {
                g.b.g_2.b(activity);
                this.activity = (Activity) activity;
                return this;
            }

            @Override
            public ActivityInjectorBase build() {
                g.b.g_2.a(activity, Activity.class);
                return new ActivityCImpl(activity);
            }

            private ActivityComponentBuilder() {
            }
        }
    }

    // Creates the application-scoped binding selected by id
    private final class SwitchingProvider<T>
            implements h.a.a<T> {
        private final int id;

        SwitchingProvider(int id) {
            this.id = id;
        }

        @Override
        public T get() {
            switch (id) {
                case 0:
                    // Ids 0 and 1 go through the locked single-instance getters. Id 2 calls
                    // through on every get().
                    return (T) AppComponent.this.getVpnConnect();
                case 1:
                    return (T) AppComponent.this.getDeviceSettings();
                case 2:
                    return (T) g.a.b.d.e.c.a(AppComponent.this.applicationModule);
            }
            throw new AssertionError(id);
        }
    }
}
