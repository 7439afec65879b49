/*
 * Sends analytics through the SensorsDataAPI SDK as a TrackerSender. initialize() starts the SDK,
 * registers two interceptors that add properties to outgoing events, identifies the device by its
 * UDID, then records an install event and pushes user profile properties. track() hands each
 * TrackerBuilder to a private background handler thread, so events are built and sent off the
 * caller's thread in the order they were posted. Profile updates combine a one-time
 * profileSetOnce, guarded by a flag kept in BasicConfig, with a rate-limited profileSet whose last
 * send time is also kept there. The static ProfileHelper supplies the auth_list string and premium
 * fields used by both the interceptors and the profile calls.
 */
package com.solrivex.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.EventType;
import com.sensorsdata.analytics.android.sdk.IEventInterceptor;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.solrivex.core.tools.firebase.FcmConfig;
import com.solrivex.tool.prefs.BasePreferences;
import com.solrivex.tool.prefs.BasicConfig;
import com.solrivex.tool.prefs.PayConfig;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.AppStatus;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.LocaleInfo;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.PackageHelper;
import com.solrivex.tool.util.RandomId;
import com.solrivex.tool.util.udid.UdidCache;
import com.solrivex.tool.utm.ReferrerManager;
import com.solrivex.tool.utm.UtmData;
import com.solrivex.tool.utm.logging.LogConfig;
import com.solrivex.tool.utm.tracker.TrackerBuilder;
import com.solrivex.tool.utm.tracker.TrackerSender;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsTracker implements TrackerSender {
    /**
     * Shared by both interceptors and the profile methods; it holds no state, so one instance
     * serves every caller.
     */
    public static final ProfileHelper profileHelper = new ProfileHelper(null);
    /**
     * Template only: callers go through getDateFormat() so each gets its own copy, since
     * SimpleDateFormat keeps mutable state and is used here from the handler thread, SDK callbacks
     * and the caller's thread. The pattern gives millisecond precision in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private final Context context;
    /**
     * Bound to the looper of the thread started in the constructor; every track() call is queued
     * here.
     */
    private Handler handler;

    /**
     * Adds device and premium properties to each event the SDK passes to it.
     */
    private static final class ContextPropertyInterceptor implements IEventInterceptor {
        private Context context;

        public ContextPropertyInterceptor(Context mContext) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            this.context = mContext;
        }

        /**
         * Each put is skipped when body is null. If any put or fillPremiumInfo throws, the
         * remaining steps are skipped and the error is caught, so no exception reaches the SDK,
         * but the event may carry only some of the properties.
         */
        @Override
        public void intercept(EventType eventType, String eventName, JSONObject body, String extraData) {
            try {
                Result.Companion resultCompanion = Result.Companion;
                if (body != null) {
                    body.put("version_code", PackageHelper.INSTANCE.getVersionCode(context));
                }
                if (body != null) {
                    body.put("region", NetworkInfoHelper.INSTANCE.getCountryCode(AppContext.INSTANCE.getApplication()));
                }
                if (body != null) {
                    body.put("random_id", RandomId.INSTANCE.getRandomId());
                }
                if (body != null) {
                    body.put("device_id", UdidCache.INSTANCE.getUdid(context));
                }
                if (body != null) {
                    body.put("utm_source_store", "googleplay");
                }
                Unit unit;
                if (body != null) {
                    // fillPremiumInfo adds premium_total_count, is_premium_user and the three
                    // premium time fields to the same body.
                    profileHelper.fillPremiumInfo(body);
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
            } catch (Throwable error) {
                Result.Companion resultCompanion = Result.Companion;
                ResultKt.createFailure(error);
            }
        }
    }

    /**
     * Adds auth_list only to the SDK's auto-tracked app-start event; the context argument is
     * checked but not kept.
     */
    private static final class AutoTrackInterceptor implements IEventInterceptor {
        public AutoTrackInterceptor(Context mContext) {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
        }

        @Override
        public void intercept(EventType eventType, String eventName, JSONObject body, String extraData) {
            try {
                Result.Companion resultCompanion = Result.Companion;
                if (Intrinsics.areEqual(SensorsDataAPI.AutoTrackEventType.APP_START.getEventName(), eventName) && body != null) {
                    body.put("auth_list", ProfileHelper.getAuthList(profileHelper));
                }
            } catch (Throwable error) {
                Result.Companion resultCompanion = Result.Companion;
                ResultKt.createFailure(error);
            }
        }
    }

    /**
     * Returns a fresh clone on each call, so two threads formatting at once never share one
     * formatter.
     */
    public static final SimpleDateFormat getDateFormat() {
        return (SimpleDateFormat) dateFormat.clone();
    }

    public SensorsTracker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // One thread is started per SensorsTracker instance and runs at background priority (10);
        // nothing in this class stops it.
        HandlerThread thread = new HandlerThread("SATrackerManager", 10);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public final Context getContext() {
        return context;
    }

    /**
     * The SDK is started before sharedInstance is asked for, so the session interval, both
     * interceptors and the UDID identity are set on the configured instance. The install event and
     * profile update are sent only after identify().
     */
    @Override
    public void initialize() {
        // SDK logging follows LogConfig.
        SAConfigOptions saConfigOptions = new SAConfigOptions("https://sensors.analytics.example/sa?project=AppProject").setAutoTrackEventType(3).enableLog(LogConfig.INSTANCE.isEnabled()).setRemoteConfigUrl("https://sensors.analytics.example/config/Android.conf?project=AppProject");
        SensorsDataAPI.startWithConfigOptions(this.context, saConfigOptions);
        SensorsDataAPI sAinstance = SensorsDataAPI.sharedInstance(this.context);
        if (sAinstance != null) {
            // A session gap of 15000 ms, i.e. 15 seconds.
            sAinstance.setSessionIntervalTime(15000);
            sAinstance.addEventInterceptor(new AutoTrackInterceptor(this.context));
            sAinstance.addEventInterceptor(new ContextPropertyInterceptor(this.context));
            sAinstance.identify(UdidCache.INSTANCE.getUdid(this.context));
        }
        try {
            Result.Companion resultCompanion = Result.Companion;
            trackFirstInstall();
            // Calls updateProfile through the interface's default-argument helper, so isFromPreset
            // takes the default declared in TrackerSender, with mask 1 marking it as omitted.
            TrackerSender.TrackerSenderDefaults.$default$updateProfile(this, false, 1, null);
        } catch (Throwable error) {
            Result.Companion resultCompanion = Result.Companion;
            ResultKt.createFailure(error);
        }
    }

    /**
     * Returns at once; the name check, build() and sending run later on the handler thread, in
     * post order. Because the builder is read only when the runnable runs, changes made to it
     * after track() returns may still be included. Events with a null or empty name are dropped
     * there without notice.
     */
    @Override
    public void track(final TrackerBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (TextUtils.isEmpty(builder.getName())) {
                    return;
                }
                SensorsDataAPI sAinstance = SensorsDataAPI.sharedInstance(getContext());
                if (sAinstance != null) {
                    sAinstance.track(builder.getName(), builder.build());
                }
            }
        });
    }

    /**
     * Sends an "AppInstall" installation event whose first_use_time is the current time in the
     * yyyy-MM-dd HH:mm:ss.SSS pattern, plus the fixed store source. It runs on every initialize()
     * call, and any exception is swallowed.
     */
    private final void trackFirstInstall() {
        Unit unit;
        try {
            Result.Companion resultCompanion = Result.Companion;
            JSONObject properties = new JSONObject();
            Date date = new Date();
            String first_use_time = getDateFormat().format(date);
            Intrinsics.checkNotNullExpressionValue(first_use_time, "dateFormat.format(currentTime)");
            properties.put("first_use_time", first_use_time);
            properties.put("utm_source_store", "googleplay");
            SensorsDataAPI sAinstance = SensorsDataAPI.sharedInstance(this.context);
            if (sAinstance != null) {
                sAinstance.trackInstallation("AppInstall", properties);
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
        } catch (Throwable error) {
            Result.Companion resultCompanion = Result.Companion;
            ResultKt.createFailure(error);
        }
    }

    /**
     * The key_profile_set_once flag is written only after the properties have been built and
     * handed to the SDK. If building throws, the flag stays false and the next call retries. If
     * the SDK instance is null, the flag is still set and nothing is sent.
     */
    private final void updateProfileOnce() {
        try {
            Result.Companion resultCompanion = Result.Companion;
            BasePreferences preferences = BasicConfig.instance;
            if (!preferences.getBoolean("key_profile_set_once", false)) {
                JSONObject properties = new JSONObject();
                properties.put("language", LocaleInfo.INSTANCE.getLanguage());
                properties.put("random_id", RandomId.INSTANCE.getRandomId());
                properties.put("region", NetworkInfoHelper.INSTANCE.getCountryCode(this.context));
                properties.put("auth_list", ProfileHelper.getAuthList(profileHelper));
                properties.put("first_use_time", getDateFormat().format(new Date()));
                properties.put("utm_source_store", "googleplay");
                profileHelper.fillPremiumInfo(properties);
                SensorsDataAPI sAinstance = SensorsDataAPI.sharedInstance(this.context);
                if (sAinstance != null) {
                    sAinstance.profileSetOnce(properties);
                }
                preferences.putBoolean("key_profile_set_once", true);
            }
        } catch (Throwable error) {
            Result.Companion resultCompanion = Result.Companion;
            ResultKt.createFailure(error);
        }
    }

    /**
     * Always runs updateProfileOnce first, then builds the full property set. With isFromPreset
     * true, a call made less than 86,400,000 ms after the stored key_profile_update_time returns
     * before profileSet. For example, with the last update at time T, a call at T+3h is skipped
     * and a call at T+25h is sent. With isFromPreset false the time check is bypassed. The stored
     * time reads as 0 until the first send, so the first call always goes through.
     */
    @Override
    public void updateProfile(boolean isFromPreset) {
        updateProfileOnce();
        try {
            Result.Companion resultCompanion = Result.Companion;
            JSONObject properties = new JSONObject();
            properties.put("language", LocaleInfo.INSTANCE.getLanguage());
            properties.put("random_id", RandomId.INSTANCE.getRandomId());
            properties.put("region", NetworkInfoHelper.INSTANCE.getCountryCode(this.context));
            properties.put("auth_list", ProfileHelper.getAuthList(profileHelper));
            properties.put("fcm_token", FcmConfig.INSTANCE.getFcmToken());
            UtmData current = ReferrerManager.getInstance().getCurrent();
            properties.put("utm_source", current.getUtmSource());
            properties.put("utm_medium", current.getUtmMedium());
            properties.put("utm_term", current.getUtmTerm());
            properties.put("utm_content", current.getUtmContent());
            properties.put("utm_campaign", current.getUtmCampaign());
            // utm_referrer holds the name of the source returned by getFrom().
            properties.put("utm_referrer", current.getFrom().getName());
            properties.put("utm_source_store", "googleplay");
            profileHelper.fillPremiumInfo(properties);
            long lastUpdateTime = BasicConfig.instance.getLong("key_profile_update_time", 0L);
            // Skip when the last profile update was less than a day ago.
            if (isFromPreset && System.currentTimeMillis() < lastUpdateTime + 86400000) {
                return;
            }
            SensorsDataAPI sAinstance = SensorsDataAPI.sharedInstance(this.context);
            Unit unit = null;
            if (sAinstance != null) {
                sAinstance.profileSet(properties);
                // The timestamp is written only after a send, so skipped calls don't push back the
                // next allowed send.
                BasicConfig.instance.putLong("key_profile_update_time", System.currentTimeMillis());
                unit = Unit.INSTANCE;
            }
        } catch (Throwable error) {
            Result.Companion resultCompanion = Result.Companion;
            ResultKt.createFailure(error);
        }
    }

    /**
     * Holds no fields; getAuthList and fillPremiumInfo read the current app and purchase state on
     * every call.
     */
    public static final class ProfileHelper {
        private ProfileHelper() {
        }

        public ProfileHelper(DefaultConstructorMarker marker) {
            this();
        }

        public static final String getAuthList(ProfileHelper helper) {
            return helper.buildAuthListString();
        }

        /**
         * Renders each entry as <key:value> back to back in map iteration order. For example,
         * push=true and vpn_usable=false give "<push:true><vpn_usable:false>", and an empty map
         * gives "".
         */
        private final String formatAuthMap(Map<String, Boolean> map) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                stringBuilder.append("<" + ((Object) entry.getKey()) + ':' + entry.getValue().booleanValue() + '>');
            }
            String string = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(string, "stringBuilder.toString()");
            return string;
        }

        /**
         * premium_total_count, is_premium_user and premium_start_time are always written. The
         * consume and remain day counts are non-zero only when the
         * LaunchCounter.isWithinSixHours() flag is true and now lies strictly between start and
         * expiry (at least 1 ms remaining and less than the total). Example: start at day 0,
         * expiry at day 30, now at day 10.5. The 19.5 remaining days truncate to 19 and the total
         * is 30, so consume is 11 and remain is 19. In every other case both are 0.
         */
        public final void fillPremiumInfo(JSONObject jsonObject) throws JSONException {
            Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
            PayConfig payConfig = PayConfig.instance;
            long startTime = payConfig.getStartTimeMillis();
            long expiryTime = payConfig.getExpiryTimeMillis();
            long totalDuration = expiryTime - startTime;
            long remainingMillis = expiryTime - System.currentTimeMillis();
            boolean isPurchased = LaunchCounter.INSTANCE.isWithinSixHours();
            jsonObject.put("premium_total_count", payConfig.getTotalCount());
            jsonObject.put("is_premium_user", isPurchased);
            if (1 <= remainingMillis && remainingMillis < totalDuration && isPurchased) {
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                long remainingDays = timeUnit.toDays(remainingMillis);
                long totalDays = timeUnit.toDays(totalDuration);
                // format(Object) treats a Number as epoch milliseconds, so startTime is printed in
                // the same pattern as other times.
                jsonObject.put("premium_start_time", SensorsTracker.getDateFormat().format(Long.valueOf(startTime)));
                jsonObject.put("premium_consume_duration", totalDays - remainingDays);
                jsonObject.put("premium_remain_duration", remainingDays);
                return;
            }
            jsonObject.put("premium_start_time", SensorsTracker.getDateFormat().format(Long.valueOf(startTime)));
            jsonObject.put("premium_consume_duration", 0);
            jsonObject.put("premium_remain_duration", 0);
        }

        /**
         * LinkedHashMap keeps push ahead of vpn_usable in the output; vpn_usable carries
         * AppStatus.isOptedIn().
         */
        private final String buildAuthListString() {
            Map<String, Boolean> linkedHashMap = new LinkedHashMap<>();
            AppStatus appStatus = AppStatus.INSTANCE;
            boolean isNotificationEnabled = appStatus.isNotificationEnabled();
            linkedHashMap.put("push", Boolean.valueOf(isNotificationEnabled));
            boolean isOptedIn = appStatus.isOptedIn();
            linkedHashMap.put("vpn_usable", Boolean.valueOf(isOptedIn));
            Unit unit = Unit.INSTANCE;
            return formatAuthMap(linkedHashMap);
        }
    }
}
