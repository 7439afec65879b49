package com.miderex.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The stub server (stubs/server/server.py), started once for the test JVM, with the settings that point the SDK
 * at it set as system properties. The SDK keeps one HTTP client and one Retrofit for the process, so all its
 * tests share this one server.
 */
public final class SdkStubServer {
    private static String base;
    private static JSONObject properties;

    private SdkStubServer() {
    }

    /** Starts the server if needed and points the settings at it; returns its base URL, e.g. http://127.0.0.1:1234 */
    public static synchronized String start() throws Exception {
        if (base == null) {
            Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--stop-on-eof").start();
            String ready = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            properties = new JSONObject(ready).getJSONObject("properties");
            base = properties.getString("deershield.api_base");
        }
        // set on every call: other tests point these settings at their own servers
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            System.setProperty(key, properties.getString(key));
        }
        return base;
    }

    /** GET of a path on the server (its /_stub/ records), as text. */
    public static String get(String path) throws Exception {
        try (Scanner scanner = new Scanner(new URL(base + path).openStream(), StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
