/*
 * Sends one request through the client HttpClientProvider builds to a local HttpServer and records
 * what arrives. It checks the User-Agent prefix and a query starting with pub=. The rest of the
 * query is URL-safe Base64 of bytes XORed with one value, and it decodes to JSON holding the app's
 * package name under p.
 */
package app.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import app.connection.storage.AppMemory;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientProviderTest {

    @Test
    public void requestsCarryTheUserAgentAndTheEncodedDeviceParameters() throws Exception {
        // Clearing AppMemory.instance keeps the client from reusing state left by another test.
        AppMemory.instance = null;
        AtomicReference<String> agent = new AtomicReference<>();
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            agent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
            query.set(exchange.getRequestURI().getRawQuery());
            // The length 2 is the byte count of {}, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            // The request sets no header or query, so both values checked below come from the
            // built client.
            OkHttpClient client = HttpClientProvider.instance.buildClient();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/status.json";
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
            }
        } finally {
            // Stopping in finally frees the port even if the call throws; the captured values are
            // checked after.
            server.stop(0);
        }
        assertTrue(agent.get().startsWith("Mozilla/5.0 (Macintosh;"));
        assertTrue(query.get().startsWith("pub="));
        // substring(4) drops "pub=". Each decoded byte is then XORed with 76 again, and since XOR
        // with the same value undoes itself, this gives back the plain text.
        byte[] xored = Base64.decode(query.get().substring(4), Base64.URL_SAFE | Base64.NO_WRAP);
        for (int i = 0; i < xored.length; i++) xored[i] ^= 76;
        String params = new String(xored, StandardCharsets.UTF_8);
        assertTrue(params, params.contains("\"p\":\"" + RuntimeEnvironment.getApplication().getPackageName() + "\""));
    }
}
