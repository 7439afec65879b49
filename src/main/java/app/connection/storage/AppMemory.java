package app.connection.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The SDK's one holder of the app context, its default preferences, the telephony and connectivity
 * services and the embedded encoded server list. The callers reach it under several names
 * (AppMemory, Memory, SdkPreferences, PreferenceStore); all of them point here.
 * VpnManager.initialize sets context and preferences; before that the no-arg constructor takes the
 * running application.
 */
public final class AppMemory {
    public static volatile AppMemory instance;

    private Context context;
    private SharedPreferences preferences;

    public AppMemory() {
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    public static AppMemory getInstance() {
        if (instance == null) {
            synchronized (AppMemory.class) {
                if (instance == null) instance = new AppMemory();
            }
        }
        return instance;
    }

    public Context getContext() { return context; }

    public Context context() { return context; }

    public void setContext(Context context) { this.context = context; }

    public SharedPreferences getPreferences() {
        if (preferences == null) preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences;
    }

    public void setPreferences(SharedPreferences preferences) { this.preferences = preferences; }

    public SharedPreferences preferences() { return getPreferences(); }

    public SharedPreferences getPrefs() { return getPreferences(); }

    public SharedPreferences prefs() { return getPreferences(); }

    public SharedPreferences getSharedPreferences() { return getPreferences(); }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public TelephonyManager telephonyManager() { return getTelephonyManager(); }

    public TelephonyManager getTelephony() { return getTelephonyManager(); }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The server list that ships with the app, encoded by Coder: the asset "servers", "" if absent. */
    public String getServerKey() {
        try (InputStream in = context.getAssets().open("servers")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public String encodedServers() { return getServerKey(); }

    /** Apps that go through the VPN (proxy mode 2). */
    public List<String> getAllowedApps() { return appList("allowedApps"); }

    /** Apps kept out of the VPN (other proxy modes). */
    public List<String> getDisallowedApps() { return appList("disallowedApps"); }

    public List<String> getConfigList() { return getAllowedApps(); }

    public List<String> getOtherList() { return getDisallowedApps(); }

    private List<String> appList(String key) {
        Set<String> set = getPreferences().getStringSet(key, null);
        return set == null ? null : new ArrayList<>(set);
    }
}
