package com.solrivex.deershield.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivex.core.di.BillingRepositoryFactory;
import com.solrivex.tool.entrypoint.EntryPoint;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.utm.tracker.TrackerSender;
import com.solrivex.vpn.DeerShieldService;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.di.VpnEntryPoint;
import com.solrivex.vpn.di.VpnModule;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import deershield.vpn.security.applock.R;
import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import host.ShadowVpnServiceBuilder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/** The location screen as the user sees it: its pages list the stub server's servers; a row chosen connects or asks for premium. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationScreenTest.ScreenApp.class, instrumentedPackages = "com.solrivex.deershield.ui.location.screen",
        shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class, ShadowVpnServiceBuilder.class})
public class LocationScreenTest {

    /**
     * The app's components as far as this screen goes, until AppComponent (issue 14) runs in the tests: the one
     * VpnModel, the screen's activity and page components, and the page's view model made by its factory.
     */
    public static class ScreenApp extends Application implements GeneratedComponentManager<Object> {
        interface AppC extends EntryPoint, VpnEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        }

        interface RetainedC extends ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint {
        }

        interface ActivityC extends ActivityComponent, ActivityInjector, DefaultViewModelFactories.ActivityEntryPoint,
                FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        }

        interface FragmentC extends FragmentComponent, LocationFragmentListener, DefaultViewModelFactories.FragmentEntryPoint {
        }

        static VpnModel vpnModel;
        private TrackerSender tracker;

        @Override
        public Object generatedComponent() {
            return new AppC() {
                public TrackerSender getTracker() {
                    if (tracker == null) tracker = BillingRepositoryFactory.provideBillingRepository(ScreenApp.this);
                    return tracker;
                }

                public VpnModel getVpnConnect() {
                    if (vpnModel == null) {
                        VpnModule module = new VpnModule();
                        vpnModel = module.createConnection(module.createVpnConnect());
                    }
                    return vpnModel;
                }

                public ActivityRetainedComponentBuilder retainedComponentBuilder() {
                    return () -> (RetainedC) () -> new ActivityComponentBuilder() {
                        Activity activity;

                        public ActivityComponentBuilder activity(Activity activity) {
                            this.activity = activity;
                            return this;
                        }

                        public ActivityComponent build() {
                            return activityComponent(activity, getVpnConnect());
                        }
                    };
                }
            };
        }

        ActivityC activityComponent(Activity activity, VpnModel vpn) {
            return new ActivityC() {
                public void injectActivity(DSLocationActivity locationActivity) {
                }

                public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
                    return Collections.emptySet();
                }

                public FragmentComponentBuilder fragmentComponentBuilder() {
                    return new FragmentComponentBuilder() {
                        Fragment fragment;

                        public FragmentComponentBuilder fragment(Fragment fragment) {
                            this.fragment = fragment;
                            return this;
                        }

                        public FragmentComponent build() {
                            return new FragmentC() {
                                public void onLocationFragmentReady(LocationSelectFragment page) {
                                }

                                public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
                                    return Collections.singleton(ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(
                                            fragment, ScreenApp.this, Collections.singletonMap(LocationSelectViewModel.class.getName(),
                                                    () -> LocationSelectViewModelFactoryProvider.create(() -> activity, () -> vpn))));
                                }
                            };
                        }
                    };
                }
            };
        }
    }

    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--stop-on-eof").start();
        JSONObject properties = new JSONObject(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine())
                .getJSONObject("properties");
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            System.setProperty(key, properties.getString(key));
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** The host's part, as VpnModelTest does it: a signed package, its native-library folder, VPN consent, the service bound. */
    static VpnModel startApp(Application app) throws Exception {
        AppContext.INSTANCE.setApplication(app);
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        info.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowVpnService.setPrepareResult(null);
        DeerShieldService service = Robolectric.buildService(DeerShieldService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeerShieldService.class),
                service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")));
        return VpnUtils.INSTANCE.getVpnManager();
    }

    static ActivityController<DSLocationActivity> screen;

    /** Opens the screen on the free or premium tab and waits for its page's rows. */
    static RecyclerView open(Application app, boolean premium) throws Exception {
        screen = Robolectric.buildActivity(DSLocationActivity.class, DSLocationActivity.companion.createIntent(app, premium)).setup();
        DSLocationActivity activity = screen.get();
        RecyclerView[] list = new RecyclerView[1];
        LocationSelectViewModelTest.waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(premium ? "f1" : "f0");
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The rows as shown: "|nation count" for a country, the server's name with "*" when it is checked. */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nation = row.findViewById(R.id.tv_nation);
            text.append(nation != null ? "|" + nation.getText() + " " + ((TextView) row.findViewById(R.id.tv_location)).getText() + "|"
                    : " " + ((TextView) row.findViewById(R.id.title)).getText()
                    + (row.findViewById(R.id.check).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return text.toString();
    }

    @Test
    public void listsServersChoosingOneConnectsPremiumOneAsksForPremiumThenConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VpnModel vpn = startApp(app);

        // free tab: the servers by country; choosing Frankfurt connects to it and closes the screen
        RecyclerView free = open(app, false);
        assertEquals("|United States 3 locations| Dallas New York New York|Germany 1 location| Frankfurt", rows(free));
        free.getChildAt(5).performClick();
        Activity freeScreen = (Activity) FragmentComponentManager.findActivity(free.getContext());
        LocationSelectViewModelTest.waitFor(() -> freeScreen.isFinishing() && vpn.isConnected());
        assertEquals("Frankfurt", vpn.getCurrentConnectData().getServerData().getCityName());

        // opened again: the server in use is checked
        assertTrue(rows(open(app, false)).endsWith(" Frankfurt*"));

        vpn.disconnect();
        LocationSelectViewModelTest.waitFor(() -> vpn.getStatus() == 0);

        // premium tab, as a free user without reward time: choosing a server opens the premium page
        RecyclerView premium = open(app, true);
        assertEquals("|Japan 1 location| Tokyo|United Kingdom 1 location| London", rows(premium));
        premium.getChildAt(1).performClick();
        Activity premiumScreen = (Activity) FragmentComponentManager.findActivity(premium.getContext());
        Intent[] started = new Intent[1];
        LocationSelectViewModelTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(premiumScreen).getNextStartedActivity()) != null);
        assertEquals("com.solrivex.deershield.ui.pay.DSPayPremiumActivity", started[0].getComponent().getClassName());
        assertEquals("ip_select", started[0].getStringExtra("position_source"));
        // back from the premium page as a premium user: the server chosen is connected and the screen closes
        PayConfig.instance.setExpiryTimeMillis(System.currentTimeMillis());
        screen.pause().resume();
        LocationSelectViewModelTest.waitFor(() -> premiumScreen.isFinishing() && vpn.isConnected());
        assertEquals("Tokyo", vpn.getCurrentConnectData().getServerData().getCityName());

        vpn.disconnect();
        LocationSelectViewModelTest.waitFor(() -> vpn.getStatus() == 0 && ProcessHandle.current().children()
                .noneMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains("stubs/native/lib")));
    }
}
