/*
 * Checks that the OkHttp client from OkHttpClientFactory appends the common query parameters to
 * each request, using a stub server started once for the class. The server's base URL comes from
 * the deershield.api_base system property, read after the server starts. The test sends a request
 * through the shared client, then asks the server's /_stub/requests endpoint what it received,
 * using a plain OkHttpClient. It reads the query of the last entry. It then removes the active
 * network and checks that nt changes from wifi to none.
 */
package com.solrivex.core.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.miderex.sdk.SdkStubServer;
import com.solrivex.core.di.OkHttpClientFactory;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.udid.UdidCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The shared OkHttp client adds the common request parameters to every request (here: to the stub server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonParamsTest {
    /**
     * The server's process, started once per class in startServer and destroyed in stopServer.
     */
    private static Process server;
    private static String apiBase;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkStubServer.startOwn();
        // Read only after startOwn returns, because the base URL is taken from this property.
        apiBase = System.getProperty("deershield.api_base");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private static String get(OkHttpClient client, String url) throws Exception {
        // try-with-resources closes the response after its body has been read.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void requestCarriesTheCommonParametersWithTheNetworkType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The client under test; only requests sent through it carry the common parameters.
        OkHttpClient client = OkHttpClientFactory.provideOkHttpClient();
        get(client, apiBase + "/sl-upgrade-config?x=1");
        // A bare OkHttpClient queries the stub, so this check request carries none of the common
        // parameters; the regex keeps only the scheme and host and drops any path after them.
        JSONArray requests = new JSONArray(get(new OkHttpClient(),
                apiBase.replaceAll("^(https?://[^/]+).*$", "$1") + "/_stub/requests?endpoint=upgrade-config"));
        // The last entry is the newest upgrade-config request; each query name maps to a JSON
        // array of its values.
        JSONObject query = requests.getJSONObject(requests.length() - 1).getJSONObject("query");
        // The request's own x=1 is kept next to the added parameters.
        assertEquals("1", query.getJSONArray("x").getString(0));
        assertEquals("1.0.0", query.getJSONArray("v").getString(0));
        assertEquals(UdidCache.INSTANCE.getUdid(app), query.getJSONArray("u").getString(0));
        assertEquals(app.getPackageName(), query.getJSONArray("pn").getString(0));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), query.getJSONArray("os").getString(0));
        assertEquals("wifi", query.getJSONArray("nt").getString(0));
        assertEquals("false", query.getJSONArray("purchased").getString(0));

        // With no active network the nt parameter must become none.
        shadowOf(cm).setActiveNetworkInfo(null);
        get(client, apiBase + "/sl-upgrade-config");
        requests = new JSONArray(get(new OkHttpClient(),
                apiBase.replaceAll("^(https?://[^/]+).*$", "$1") + "/_stub/requests?endpoint=upgrade-config"));
        assertEquals("none", requests.getJSONObject(requests.length() - 1).getJSONObject("query").getJSONArray("nt").getString(0));
    }
}
