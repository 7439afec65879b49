package com.solrivex.deershield;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.api.BillingApiService;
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
    private volatile javax.inject.Provider<ApiService> settingsProvider;
    private volatile javax.inject.Provider<Context> contextProvider;
    private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;
    /**
     * Each of these fields starts as its own dagger.internal.MemoizedSentinel object. That object marks "not yet created"
     * and also serves as the lock while the real value is built.
     */
    private volatile Object okHttpClient = new dagger.internal.MemoizedSentinel();
    private volatile Object analyticsLogger = new dagger.internal.MemoizedSentinel();
    /**
     * Always the default VpnModule, because Builder has no setter for it.
     */
    private final VpnModule vpnModule;
    private volatile Object vpnController = new dagger.internal.MemoizedSentinel();
    private volatile Object vpnClient = new dagger.internal.MemoizedSentinel();
    private volatile Object deviceSettings = new dagger.internal.MemoizedSentinel();
    private volatile Object billingManager = new dagger.internal.MemoizedSentinel();
    private volatile javax.inject.Provider<VpnModel> vpnClientProvider;

    /**
     * The body is empty, so the call from BaseApplication.onCreate injects nothing here.
     */
    @Override
    public void injectApplication(DeerShieldApplication application) {
    }

    private AppComponent(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModuleParam, VpnModule vpnModuleParam) {
        applicationModule = applicationModuleParam;
        vpnModule = vpnModuleParam;
    }

    /**
     * Double-checked creation: one volatile read on the fast path, then a re-read under the lock
     * in case another thread already stored the value.
     */
    private ApiService getDeviceSettings() {
        Object instance = deviceSettings;
        if (instance instanceof dagger.internal.MemoizedSentinel) {
            synchronized (instance) {
                instance = deviceSettings;
                if (instance instanceof dagger.internal.MemoizedSentinel) {
                    // Takes the OkHttp client lock while holding this one. Locks are always taken
                    // outer to inner (settings, billing or vpnClient first), so no cycle arises.
                    instance = ApiServiceFactory.provideApiService(getOkHttpClient());
                    dagger.internal.DoubleCheck.reentrantCheck(deviceSettings, instance);
                    deviceSettings = instance;
                }
            }
        }
        return (ApiService) instance;
    }

    /**
     * Id 1 resolves through getDeviceSettings, so every get() yields the same ApiService.
     */
    private javax.inject.Provider<ApiService> getSettingsProvider() {
        Object instance = settingsProvider;
        if (instance == null) {
            instance = new SwitchingProvider(1);
            settingsProvider = (javax.inject.Provider<ApiService>) instance;
        }
        return (javax.inject.Provider<ApiService>) instance;
    }

    /**
     * Id 2 calls dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule) on each get(); nothing is cached here.
     */
    private javax.inject.Provider<Context> getContextProvider() {
        Object provider = contextProvider;
        if (provider == null) {
            provider = new SwitchingProvider(2);
            contextProvider = (javax.inject.Provider<Context>) provider;
        }
        return (javax.inject.Provider<Context>) provider;
    }

    /**
     * Shares the one okhttp3.OkHttpClient client with ApiService, so both services use the same client instance.
     */
    private BillingApiService getBillingManager() {
        Object instance = billingManager;
        if (instance instanceof dagger.internal.MemoizedSentinel) {
            synchronized (instance) {
                instance = billingManager;
                if (instance instanceof dagger.internal.MemoizedSentinel) {
                    instance = com.solrivex.core.di.ApiServiceFactory.provideApiService(getOkHttpClient());
                    dagger.internal.DoubleCheck.reentrantCheck(billingManager, instance);
                    billingManager = instance;
                }
            }
        }
        return (BillingApiService) instance;
    }

    /**
     * Id 0 resolves through getVpnConnect, so every get() yields the one VpnModel.
     */
    private javax.inject.Provider<VpnModel> getVpnClientProvider() {
        Object provider = vpnClientProvider;
        if (provider == null) {
            provider = new SwitchingProvider(0);
            vpnClientProvider = (javax.inject.Provider<VpnModel>) provider;
        }
        return (javax.inject.Provider<VpnModel>) provider;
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
        if (instance instanceof dagger.internal.MemoizedSentinel) {
            synchronized (instance) {
                instance = vpnClient;
                if (instance instanceof dagger.internal.MemoizedSentinel) {
                    instance = ConnectionProvider.provideConnection(vpnModule, getVpnController());
                    dagger.internal.DoubleCheck.reentrantCheck(vpnClient, instance);
                    vpnClient = instance;
                }
            }
        }
        return (VpnModel) instance;
    }

    private VpnControl getVpnController() {
        Object instance = vpnController;
        if (instance instanceof dagger.internal.MemoizedSentinel) {
            synchronized (instance) {
                instance = vpnController;
                if (instance instanceof dagger.internal.MemoizedSentinel) {
                    instance = VpnConnectProvider.provideVpnConnect(vpnModule);
                    dagger.internal.DoubleCheck.reentrantCheck(vpnController, instance);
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
        if (sender instanceof dagger.internal.MemoizedSentinel) {
            synchronized (sender) {
                sender = analyticsLogger;
                if (sender instanceof dagger.internal.MemoizedSentinel) {
                    sender = BillingRepositoryFactory.provideBillingRepository(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationModule));
                    dagger.internal.DoubleCheck.reentrantCheck(analyticsLogger, sender);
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
    public okhttp3.OkHttpClient getOkHttpClient() {
        Object tag = okHttpClient;
        if (tag instanceof dagger.internal.MemoizedSentinel) {
            synchronized (tag) {
                tag = okHttpClient;
                if (tag instanceof dagger.internal.MemoizedSentinel) {
                    tag = OkHttpClientFactory.provideOkHttpClient();
                    dagger.internal.DoubleCheck.reentrantCheck(okHttpClient, tag);
                    okHttpClient = tag;
                }
            }
        }
        return (okhttp3.OkHttpClient) tag;
    }

    /**
     * Returns a new builder on each call.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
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
        private javax.inject.Provider<Activity> activityProvider;
        private volatile javax.inject.Provider<BasicConnectViewModelFactory> basicConnectFactoryProvider;
        private volatile javax.inject.Provider<ConnectViewModelFactory> connectFactoryProvider;
        private volatile javax.inject.Provider<ConnectedViewModelFactory> connectedFactoryProvider;
        private volatile javax.inject.Provider<ConnectingViewModelFactory> connectingFactoryProvider;
        private volatile javax.inject.Provider<DisConnectingViewModelFactory> disConnectingFactoryProvider;
        private volatile javax.inject.Provider<FeedbackViewModelFactory> feedbackFactoryProvider;
        private volatile javax.inject.Provider<LauncherViewModelFactory> launcherFactoryProvider;
        private volatile javax.inject.Provider<LocationSelectViewModelFactory> locationFactoryProvider;
        private volatile javax.inject.Provider<MainConnectControlFragmentViewModelFactory> connectControlFactoryProvider;
        private volatile javax.inject.Provider<MainRepository> repositoryProvider;
        private volatile javax.inject.Provider<MainPageViewModelFactory> mainPageFactoryProvider;
        private volatile javax.inject.Provider<PremiumViewModelFactory> payFactoryProvider;
        private volatile javax.inject.Provider<PurchaseModel> purchaseModelProvider;
        private volatile javax.inject.Provider<ShareVpnViewModelFactory> shareVpnFactoryProvider;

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
        public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
            return Collections.singleton(factory());
        }

        @Override
        public void inject(DSFeedbackActivity feedbackActivity) {
        }

        /**
         * Returns a new fragment builder on each call.
         */
        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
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
        private javax.inject.Provider<ConnectViewModelFactory> connectFactoryProvider() {
            Object value = connectFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(1);
                connectFactoryProvider = (javax.inject.Provider<ConnectViewModelFactory>) value;
            }
            return (javax.inject.Provider<ConnectViewModelFactory>) value;
        }

        private javax.inject.Provider<BasicConnectViewModelFactory> basicConnectFactoryProvider() {
            Object value = basicConnectFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(0);
                basicConnectFactoryProvider = (javax.inject.Provider<BasicConnectViewModelFactory>) value;
            }
            return (javax.inject.Provider<BasicConnectViewModelFactory>) value;
        }

        private javax.inject.Provider<ConnectedViewModelFactory> connectedFactoryProvider() {
            Object value = connectedFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(2);
                connectedFactoryProvider = (javax.inject.Provider<ConnectedViewModelFactory>) value;
            }
            return (javax.inject.Provider<ConnectedViewModelFactory>) value;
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

        private javax.inject.Provider<MainConnectControlFragmentViewModelFactory> connectControlFactoryProvider() {
            Object value = connectControlFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(8);
                connectControlFactoryProvider = (javax.inject.Provider<MainConnectControlFragmentViewModelFactory>) value;
            }
            return (javax.inject.Provider<MainConnectControlFragmentViewModelFactory>) value;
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

        private javax.inject.Provider<PurchaseModel> purchaseModelProvider() {
            Object value = purchaseModelProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(11);
                purchaseModelProvider = (javax.inject.Provider<PurchaseModel>) value;
            }
            return (javax.inject.Provider<PurchaseModel>) value;
        }

        private javax.inject.Provider<FeedbackViewModelFactory> feedbackFactoryProvider() {
            Object value = feedbackFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(5);
                feedbackFactoryProvider = (javax.inject.Provider<FeedbackViewModelFactory>) value;
            }
            return (javax.inject.Provider<FeedbackViewModelFactory>) value;
        }

        private LocationSelectViewModelFactory locationFactory() {
            // Passes the activity provider raw, without its type argument.
            return LocationSelectViewModelFactoryProvider.create((javax.inject.Provider) activityProvider, AppComponent
                    .this.getVpnClientProvider());
        }

        private LauncherViewModelFactory launcherFactory() {
            return LauncherViewModelFactoryCreator.create(AppComponent.this.getContextProvider());
        }

        private void initialize(Activity activity) {
            activityProvider = dagger.internal.InstanceFactory.create(activity);
        }

        private javax.inject.Provider<MainRepository> repositoryProvider() {
            Object value = repositoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(10);
                repositoryProvider = (javax.inject.Provider<MainRepository>) value;
            }
            return (javax.inject.Provider<MainRepository>) value;
        }

        private javax.inject.Provider<DisConnectingViewModelFactory> disConnectingFactoryProvider() {
            Object value = disConnectingFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(4);
                disConnectingFactoryProvider = (javax.inject.Provider<DisConnectingViewModelFactory>) value;
            }
            return (javax.inject.Provider<DisConnectingViewModelFactory>) value;
        }

        private javax.inject.Provider<PremiumViewModelFactory> payFactoryProvider() {
            Object value = payFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(12);
                payFactoryProvider = (javax.inject.Provider<PremiumViewModelFactory>) value;
            }
            return (javax.inject.Provider<PremiumViewModelFactory>) value;
        }

        private javax.inject.Provider<LauncherViewModelFactory> launcherFactoryProvider() {
            Object value = launcherFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(6);
                launcherFactoryProvider = (javax.inject.Provider<LauncherViewModelFactory>) value;
            }
            return (javax.inject.Provider<LauncherViewModelFactory>) value;
        }

        private MainPageViewModelFactory mainPageFactory() {
            // Receives providers rather than instances, so a new repository and PurchaseModel are
            // built on each get().
            return MainPageViewModelFactoryProvider.newInstance(repositoryProvider(), purchaseModelProvider());
        }

        private FeedbackViewModelFactory feedbackFactory() {
            return FeedbackViewModelCreator.create(AppComponent.this.getSettingsProvider());
        }

        private javax.inject.Provider<MainPageViewModelFactory> mainPageFactoryProvider() {
            Object value = mainPageFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(9);
                mainPageFactoryProvider = (javax.inject.Provider<MainPageViewModelFactory>) value;
            }
            return (javax.inject.Provider<MainPageViewModelFactory>) value;
        }

        // View model factories keyed by the view model's class name
        private Map<String, javax.inject.Provider<androidx.hilt.lifecycle.ViewModelAssistedFactory<? extends ViewModel>>> viewModelFactories() {
            // Sized for twelve entries, matching the puts below. Keep the count in step when
            // adding a view model.
            dagger.internal.MapBuilder mapBuilder = dagger.internal.MapBuilder.newMapBuilder(12);
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.BasicConnectViewModel", basicConnectFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModel", connectFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModel", connectedFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.ConnectingViewModel", connectingFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModel", disConnectingFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.menu.FeedbackViewModel", feedbackFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.launcher.LauncherViewModel", launcherFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.location.LocationSelectViewModel", locationFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel", connectControlFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.MainPageViewModel", mainPageFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.pay.PremiumViewModel", payFactoryProvider());
            mapBuilder.put("com.solrivex.deershield.ui.main.ShareVpnViewModel", shareVpnFactoryProvider());
            // The map is rebuilt on every call to factory() or fragmentFactory().
            return mapBuilder.build();
        }

        private javax.inject.Provider<ShareVpnViewModelFactory> shareVpnFactoryProvider() {
            Object value = shareVpnFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(13);
                shareVpnFactoryProvider = (javax.inject.Provider<ShareVpnViewModelFactory>) value;
            }
            return (javax.inject.Provider<ShareVpnViewModelFactory>) value;
        }

        private javax.inject.Provider<ConnectingViewModelFactory> connectingFactoryProvider() {
            Object value = connectingFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(3);
                connectingFactoryProvider = (javax.inject.Provider<ConnectingViewModelFactory>) value;
            }
            return (javax.inject.Provider<ConnectingViewModelFactory>) value;
        }

        private MainConnectControlFragmentViewModelFactory connectControlFactory() {
            return MainConnectControlFragmentViewModelFactoryProvider.create(AppComponent.this.getVpnClientProvider());
        }

        private javax.inject.Provider<LocationSelectViewModelFactory> locationFactoryProvider() {
            Object value = locationFactoryProvider;
            if (value == null) {
                value = new ActivitySwitchingProvider(7);
                locationFactoryProvider = (javax.inject.Provider<LocationSelectViewModelFactory>) value;
            }
            return (javax.inject.Provider<LocationSelectViewModelFactory>) value;
        }

        private PurchaseModel purchaseModel() {
            // A new PurchaseModel on every get(); the BillingApiService inside it is the shared
            // one.
            return new PurchaseModel(AppComponent.this.getBillingManager());
        }

        private PremiumViewModelFactory payFactory() {
            return PremiumViewModelCreator.newInstance((javax.inject.Provider) activityProvider, purchaseModelProvider());
        }

        private ViewModelProvider.Factory factory() {
            // Rebuilt on each getActivityViewModelFactory() call, together with a fresh view model map.
            return androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.applicationModule), viewModelFactories());
        }

        // Creates the activity-scoped binding selected by id
        private final class ActivitySwitchingProvider<T>
                implements javax.inject.Provider<T> {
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
            public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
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
                return androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this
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
         * build() wraps whatever fragment fragment() or setFragment() stored last.
         */
        private final class FragmentComponentBuilder
                implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
            private Fragment fragment;

            @Override
            public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragment) {
                return setFragment(fragment);
            }

            public FragmentComponentBuilder setFragment(Fragment fragment) {
                dagger.internal.Preconditions.checkNotNull(fragment);
                this.fragment = (Fragment) fragment;
                return this;
            }

            @Override
            public FragmentInjectorBase build() {
                dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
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
        private dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;
        private VpnModule vpnModule;

        public Builder applicationModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModuleArg) {
            dagger.internal.Preconditions.checkNotNull(applicationModuleArg);
            applicationModule = (dagger.hilt.android.internal.modules.ApplicationContextModule) applicationModuleArg;
            return this;
        }

        public AppComponentBase build() {
            dagger.internal.Preconditions.checkBuilderRequirement(applicationModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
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
            implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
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
         * Starts as a dagger.internal.MemoizedSentinel object, which doubles as the lock. It is replaced once by the value
         * from dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance().
         */
        private volatile Object component = new dagger.internal.MemoizedSentinel();

        private ActivityRetainedCImpl() {
        }

        /**
         * A new builder on each call. Each ActivityCImpl built from it has its own providers.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }

        /**
         * Same double-checked creation as the AppComponent getters, so dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance() runs at
         * most once per instance.
         */
        private Object getComponent() {
            Object instance = component;
            if (instance instanceof dagger.internal.MemoizedSentinel) {
                synchronized (instance) {
                    instance = component;
                    if (instance instanceof dagger.internal.MemoizedSentinel) {
                        instance = dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
                        dagger.internal.DoubleCheck.reentrantCheck(component, instance);
                        component = instance;
                    }
                }
            }
            return instance;
        }

        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (dagger.hilt.android.ActivityRetainedLifecycle) getComponent();
        }

        /**
         * build() creates a new ActivityCImpl around the last activity set.
         */
        private final class ActivityComponentBuilder
                implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            private Activity activity;

            @Override
            public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity) {
                return setActivity(activity);
            }

            public ActivityComponentBuilder setActivity(Activity activity) {
                dagger.internal.Preconditions.checkNotNull(activity);
                this.activity = (Activity) activity;
                return this;
            }

            @Override
            public ActivityInjectorBase build() {
                dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
                return new ActivityCImpl(activity);
            }

            private ActivityComponentBuilder() {
            }
        }
    }

    // Creates the application-scoped binding selected by id
    private final class SwitchingProvider<T>
            implements javax.inject.Provider<T> {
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
                    return (T) dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(AppComponent.this.applicationModule);
            }
            throw new AssertionError(id);
        }
    }
}
