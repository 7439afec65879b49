package com.miderex.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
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
            properties = ready(new ProcessBuilder(command()).start());
            base = properties.getString("deershield.api_base");
        }
        // set on every call: other tests point these settings at their own servers
        point(properties);
        return base;
    }

    /** A server of the caller's own (fresh records; arguments such as --data DIR), with the settings pointed at it. */
    public static Process startOwn(String... arguments) throws Exception {
        Process server = new ProcessBuilder(command(arguments)).start();
        point(ready(server));
        return server;
    }

    private static List<String> command(String... arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/server.py", "--stop-on-eof"));
        command.addAll(Arrays.asList(arguments));
        return command;
    }

    /** The settings in the server's first line, once it is up. */
    private static JSONObject ready(Process server) throws Exception {
        return new JSONObject(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine()).getJSONObject("properties");
    }

    private static void point(JSONObject properties) throws Exception {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            System.setProperty(key, properties.getString(key));
        }
    }

    /** GET of a path on the server the settings point at (its /_stub/ records), as text. */
    public static String get(String path) throws Exception {
        try (Scanner scanner = new Scanner(new URL(System.getProperty("deershield.api_base") + path).openStream(), StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
