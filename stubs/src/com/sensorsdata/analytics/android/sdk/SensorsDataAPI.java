/*
 * A plain stand-in for the Sensors Analytics SDK's SensorsDataAPI (the members this app calls); the
 * served SDK lacks addEventInterceptor and its server can't be had here. Each event and profile update
 * goes through the added interceptors in order and is then written to the log (tag "SensorsDataAPI")
 * as "<type> <event> distinct_id=<id> <properties>". With auto-track on, $AppStart is recorded when the
 * app comes to the foreground and $AppEnd when it has stayed in the background for the session interval.
 */
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static volatile SensorsDataAPI instance;
    private final Context context;
    private final List<IEventInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private volatile String distinctId;
    private volatile int sessionIntervalTime = 30000;

    public enum AutoTrackEventType {
        APP_START("$AppStart", 1),
        APP_END("$AppEnd", 2);

        private final String eventName;
        private final int flag;

        AutoTrackEventType(String eventName, int flag) {
            this.eventName = eventName;
            this.flag = flag;
        }

        public String getEventName() {
            return eventName;
        }
    }

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        this.context = context;
        Log.i(TAG, "started for " + options.serverUrl + " (events are logged here, not sent)");
        if (context instanceof Application && options.autoTrackEventType != 0) {
            ((Application) context).registerActivityLifecycleCallbacks(new AppStartEndTracker(options.autoTrackEventType));
        }
    }

    /** An app starts it once per process; each start here makes a fresh instance (a fresh app in a test). */
    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(context.getApplicationContext(), options);
    }

    /** The started instance, or null before startWithConfigOptions. */
    public static SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public void setSessionIntervalTime(int sessionIntervalTime) {
        this.sessionIntervalTime = sessionIntervalTime;
    }

    public void addEventInterceptor(IEventInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        record(EventType.TRACK, eventName, properties);
    }

    /** Records the install event once per installation; later calls are ignored. */
    public void trackInstallation(String eventName, JSONObject properties) {
        SharedPreferences prefs = context.getSharedPreferences("sensorsdata_stand_in", Context.MODE_PRIVATE);
        synchronized (this) {
            if (prefs.getBoolean("installation_tracked", false)) {
                return;
            }
            prefs.edit().putBoolean("installation_tracked", true).apply();
        }
        record(EventType.TRACK, eventName, properties);
    }

    public void profileSet(JSONObject properties) {
        record(EventType.PROFILE_SET, null, properties);
    }

    public void profileSetOnce(JSONObject properties) {
        record(EventType.PROFILE_SET_ONCE, null, properties);
    }

    private void record(EventType type, String eventName, JSONObject properties) {
        JSONObject body;
        try {
            body = properties != null ? new JSONObject(properties.toString()) : new JSONObject();
        } catch (JSONException e) {
            body = new JSONObject();
        }
        for (IEventInterceptor interceptor : interceptors) {
            interceptor.intercept(type, eventName, body, null);
        }
        Log.i(TAG, type.getEventType() + (eventName != null ? " " + eventName : "") + " distinct_id=" + distinctId + " " + body);
    }

    private final class AppStartEndTracker implements Application.ActivityLifecycleCallbacks {
        private final int autoTrack;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private int started;
        private final Runnable appEnd = new Runnable() {
            @Override
            public void run() {
                ending = false;
                if ((autoTrack & AutoTrackEventType.APP_END.flag) != 0) {
                    track(AutoTrackEventType.APP_END.eventName, new JSONObject());
                }
            }
        };
        private boolean ending;

        AppStartEndTracker(int autoTrack) {
            this.autoTrack = autoTrack;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ > 0) {
                return;
            }
            if (ending) {
                // Back within the session interval: the session goes on.
                mainHandler.removeCallbacks(appEnd);
                ending = false;
            } else if ((autoTrack & AutoTrackEventType.APP_START.flag) != 0) {
                track(AutoTrackEventType.APP_START.eventName, new JSONObject());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0) {
                ending = true;
                mainHandler.postDelayed(appEnd, sessionIntervalTime);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
