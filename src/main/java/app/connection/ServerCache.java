/*
 * Caches server data and connection settings in static fields, backed by SharedPreferences reached
 * through the AppMemory singleton. Each getter reads its preference key on the first call and then
 * answers from the static field. setAllServers and setAnchor write both the field and the
 * preference. isCacheExpired compares the stored update time with the current clock and is reset
 * whenever setAllServers stores a new list. A shared Gson from GsonProvider converts the server
 * list and connection config to and from JSON.
 */
package app.connection;

import android.content.SharedPreferences;

import app.connection.storage.AppMemory;

import com.google.gson.Gson;
import com.miderex.sdk.connection.ConnectionConfig;
import com.miderex.sdk.connection.model.AllServers2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ServerCache {
    public static final ServerCache INSTANCE = new ServerCache();
    /**
     * Null means not loaded yet. If nothing is stored, getAllServers reads preferences again on
     * every call.
     */
    public static AllServers2 allServersCache;
    /**
     * Epoch milliseconds of the last setAllServers. A value of 0 read from preferences means a
     * list was never stored.
     */
    public static Long cacheUpdateTime;
    /**
     * Null means it must be recomputed; setAllServers sets it to null.
     */
    public static Boolean cacheExpired;
    public static Integer proxyHostMode;
    public static ConnectionConfig connectionConfigCache;
    /**
     * Resolved on first gson() call and reused afterwards.
     */
    public static final Lazy<Gson> gsonLazy = LazyKt.lazy((Function0) GsonProvider.INSTANCE);
    public static final Lazy<kotlinx.coroutines.ExecutorCoroutineDispatcher> executorLazy
            = LazyKt.lazy((Function0) ExecutorProvider.INSTANCE);
    public static boolean flag;
    public static int connectCount;
    public static boolean enabled;

    static {
        LazyKt.lazy((Function0) HandlerThreadProvider.INSTANCE);
        // -1 means "not yet read" for getConnectCount.
        connectCount = -1;
        enabled = true;
    }

    public final AllServers2 getAllServers() {
        if (allServersCache == null) {
            // Creates AppMemory if no caller has yet. The second null test under the lock stops a
            // caller that waited from replacing an instance made meanwhile. Each accessor below
            // repeats this step.
            if (AppMemory.instance == null) {
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            SharedPreferences preferences = memory.getPreferences();
            AllServers2 servers = null;
            // A missing key gives null, so no parse is attempted and servers stays null.
            String json = preferences.getString("allServers2", (String) null);
            if (json != null) {
                Intrinsics.checkNotNullExpressionValue(json, "Memory.getInstance().pre\u2026s2\", null) ?: return null");
                servers = (AllServers2) gson().fromJson(json, new AllServersTypeToken().getType());
            }
            ServerCache.allServersCache = servers;
        }

        return allServersCache;
    }

    /**
     * Stores the list as JSON under "allServers2" and records the update time under
     * "cacheAllServersUpdateTime2". Time zone does not affect Date.getTime(), so UTC only fixes
     * the calendar, not the millisecond value. The stored time and the in-memory time come from
     * two separate clock reads.
     */
    public final void setAllServers(AllServers2 allServers) {
        allServersCache = allServers;
        if (AppMemory.instance == null)
            synchronized (AppMemory.class) {
                if (AppMemory.instance == null)
                    AppMemory.instance = new AppMemory();
            }
        AppMemory memory = AppMemory.instance;
        Intrinsics.checkNotNull(memory);
        memory.getPreferences().edit().putString("allServers2", gson().toJson(allServers)).apply();
        if (AppMemory.instance == null)
            synchronized (AppMemory.class) {
                if (AppMemory.instance == null)
                    AppMemory.instance = new AppMemory();
            }
        AppMemory memory2 = AppMemory.instance;
        Intrinsics.checkNotNull(memory2);
        SharedPreferences.Editor editor = memory2.getPreferences().edit();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance(TimeZone.getTimeZone(\"UTC\"))");
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "Calendar.getInstance(Tim\u2026.getTimeZone(\"UTC\")).time");
        editor.putLong("cacheAllServersUpdateTime2", time.getTime()).apply();
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Intrinsics.checkNotNullExpressionValue(calendar2, "Calendar.getInstance(TimeZone.getTimeZone(\"UTC\"))");
        Date time2 = calendar2.getTime();
        Intrinsics.checkNotNullExpressionValue(time2, "Calendar.getInstance(Tim\u2026.getTimeZone(\"UTC\")).time");
        cacheUpdateTime = time2.getTime();
        // Clearing the flag makes the next isCacheExpired call recompute against the new time.
        cacheExpired = null;
    }

    /** Stores the server last connected to under "UserSelectServer2". */
    public final void saveLastServer(com.miderex.sdk.connection.model.CityWithOneServerVo server) {
        AppMemory.getInstance().getPreferences().edit().putString("UserSelectServer2", gson().toJson(server)).apply();
    }

    public final void setAnchor(Integer mode) {
        // A null mode is ignored, and a mode equal to the cached one skips the write. For example,
        // with 100 cached, setAnchor(100) writes nothing and setAnchor(2) updates both. If
        // getProxyHostMode was never called, the cache is null, so the first non-null call always
        // writes.
        if (mode != null && !Intrinsics.areEqual(mode, proxyHostMode)) {
            proxyHostMode = mode;
            int intValue = mode.intValue();
            if (AppMemory.instance == null)
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            memory.getPreferences().edit().putInt("getProxyHostMode", intValue).apply();
        }

    }

    public final Long getCacheUpdateTime() {
        if (cacheUpdateTime == null) {
            if (AppMemory.instance == null) {
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            // Reads 0 when no list was ever stored, so after this call the field is never null.
            cacheUpdateTime = memory
                    .getPreferences().getLong("cacheAllServersUpdateTime2", 0L);
        }

        return cacheUpdateTime;
    }

    /**
     * Loads "currentConnectionConfig" once. Gson returns null for a missing (null) string, and the
     * result then falls back to a config built with Builder(1). The fallback is kept only in
     * memory and is not written to preferences.
     */
    public final ConnectionConfig getShouldReconnect() {
        if (connectionConfigCache == null) {
            Gson gson = gson();
            if (AppMemory.instance == null)
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            connectionConfigCache = (ConnectionConfig) gson.fromJson(memory
                    .getPreferences()
                    .getString("currentConnectionConfig", (String) null), new ConnectionConfigTypeToken().getType());
        }

        if (connectionConfigCache == null) {
            connectionConfigCache = (new ConnectionConfig.Builder(1)).build();
        }

        return connectionConfigCache;
    }

    public final int getConnectCount() {
        // Reads "ConnectionConfig" defaults aside, a missing "ConnectCount" key gives 1. A stored
        // value of -1 looks the same as not read, so it is read again on each call.
        if (connectCount == -1) {
            if (AppMemory.instance == null)
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            connectCount = memory.getPreferences().getInt("ConnectCount", 1);
        }

        return connectCount;
    }

    public final Gson gson() {
        return (Gson) gsonLazy.getValue();
    }

    public final Integer getProxyHostMode() {
        if (proxyHostMode == null) {
            if (AppMemory.instance == null) {
                synchronized (AppMemory.class) {
                    if (AppMemory.instance == null)
                        AppMemory.instance = new AppMemory();
                }
            }
            AppMemory memory = AppMemory.instance;
            Intrinsics.checkNotNull(memory);
            // Reads 100 when the key is missing; after that the field stays non-null.
            proxyHostMode = memory
                    .getPreferences().getInt("getProxyHostMode", 100);
        }

        return proxyHostMode;
    }

    // The server cache expires 30 minutes after its last update.
    public final Boolean isCacheExpired() {
        // An expired result is kept in cacheExpired until setAllServers stores a new list; a fresh
        // result is checked again on each call.
        if (cacheExpired == null || !cacheExpired.booleanValue()) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance(TimeZone.getTimeZone(\"UTC\"))");
            Date time = calendar.getTime();
            Intrinsics.checkNotNullExpressionValue(time, "Calendar.getInstance(Tim\u2026.getTimeZone(\"UTC\")).time");
            long timeInMills = time.getTime();

            Long cacheUpdateTime = this.getCacheUpdateTime();
            Boolean expired;

            // A stored time of 0 means no list was ever saved, so the cache counts as expired
            // without any arithmetic.
            if (cacheUpdateTime == null || cacheUpdateTime.longValue() != 0L) {
                cacheUpdateTime = this.getCacheUpdateTime();
                long updateTime;
                if (cacheUpdateTime != null) {
                    updateTime = cacheUpdateTime.longValue();
                } else {
                    updateTime = 0L;
                }

                // The test is a strict comparison. Updated at time T, the cache is still fresh at
                // T + 1,800,000 and expired at T + 1,800,001.
                expired = updateTime + 1800000L < timeInMills;
            } else {
                expired = true;
            }

            cacheExpired = expired;
        }

        return cacheExpired;
    }
}
