/*
 * Starts a stub server over a copy of stubs/server/data in which the free server list has its last
 * entry moved to the front, then checks the rows LocationSelectViewModel builds for the free tab.
 * startApp reproduces the host setup the VPN model needs and returns the model from VpnUtils.
 * waitFor drives the main looper while polling, and load clears the LiveData first so that it
 * waits for a fresh list. The expected rows still put the US first despite the reordered file, so
 * the country order comes from the model, not from the file order.
 */
package com.solrivex.deershield.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.miderex.sdk.SdkStubServer;
import com.solrivex.tool.util.AppContext;
import com.solrivex.vpn.DeerShieldService;
import com.solrivex.vpn.VpnModelTest;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.connect.VpnModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

/** The location list's rows over the stub server's servers (its free list reordered), as the list page asks the view model for them. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives this class its own sandbox: the SDK's and the app's singletons start fresh
@Config(application = VpnModelTest.VpnApp.class, instrumentedPackages = "com.solrivex.deershield.ui.location.test")
public class LocationSelectViewModelTest {
    static Process server;

    /** The stub server with its data, the free list reordered so that Germany comes before the US. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The data is copied to a temporary folder, so the reordering never touches the files
        // under stubs/server/data.
        Path data = Files.createTempDirectory("stub-data");
        for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        JSONObject servers = new JSONObject(Files.readString(data.resolve("servers.json")));
        // With entries [a, b, c], the new array is [c, a, b]: the last entry goes first and the
        // rest keep their order.
        JSONArray free = servers.getJSONArray("s"), reordered = new JSONArray().put(free.get(free.length() - 1));
        for (int i = 0; i < free.length() - 1; i++) reordered.put(free.get(i));
        servers.put("s", reordered);
        Files.writeString(data.resolve("servers.json"), servers.toString());
        // The stub is pointed at the edited copy through its --data argument.
        server = SdkStubServer.startOwn("--data", data.toString());
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** The host's part, as VpnModelTest does it: a signed package, its native-library folder, VPN consent, the service bound. */
    static VpnModel startApp(Application app) throws Exception {
        AppContext.INSTANCE.setApplication(app);
        // Set before installing the package, because the installed PackageInfo reuses this same
        // ApplicationInfo object.
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        info.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A null prepare result makes VpnService.prepare report that consent is already granted,
        // so no consent activity is needed.
        ShadowVpnService.setPrepareResult(null);
        DeerShieldService service = Robolectric.buildService(DeerShieldService.class).create().get();
        // Any bind to DeerShieldService now receives this in-process service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeerShieldService.class),
                service.onBind(new Intent("com.miderex.core.VPN_SERVICE_ACTION_BIND")));
        return VpnUtils.INSTANCE.getVpnManager();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of 50 ms (about 30 s). Each round idles the main looper so that
        // posted LiveData updates run, and the final assertTrue makes a timeout fail the test.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    static List<LocationSelectData> load(LocationSelectViewModel model, boolean premium) throws Exception {
        // Without clearing, a list left over from an earlier load would satisfy the wait at once.
        model.getListData().setValue(null);
        model.loadData(premium);
        waitFor(() -> model.getListData().getValue() != null);
        return model.getListData().getValue().getList();
    }

    @Test
    public void listsByCountryUsFirstWithHeadFirstAndLastRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationSelectViewModel model = new LocationSelectViewModel(app, startApp(app));

        // free tab: a head row per country, the US first, then its servers; first/last rows of each country
        List<LocationSelectData> rows = load(model, false);
        StringBuilder shape = new StringBuilder();
        for (LocationSelectData row : rows) {
            // A head row prints "|" plus its country code and server count; a server row prints
            // its city, with "<" if first and ">" if last. So "|US3 Dallas< New York New York>" is
            // a US head over three servers, Dallas first and the second New York last.
            shape.append(row.isHead() ? "|" + row.getConnectDataList().get(0).getServerData().getCountryCode() + row.getConnectDataList().size()
                    : " " + row.getConnectData().getServerData().getCityName() + (row.isFirst() ? "<" : "") + (row.isLast() ? ">" : ""));
        }
        assertEquals("|US3 Dallas< New York New York>|DE1 Frankfurt<>", shape.toString());
        // No server is connected in this test, so the list marks no current row.
        assertNull(model.getListData().getValue().getCurrent());
    }
}
