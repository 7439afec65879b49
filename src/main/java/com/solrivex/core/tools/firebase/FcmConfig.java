/*
 * Persists the push token and the values that pace its reporting in the "ds_fcm_config"
 * preferences. Each value is a PreferenceProperty delegate, read or written through the matching
 * entry of properties, and each getter casts the stored Object to a String, long or int.
 * FcmTokenReporter reads these values to decide whether to report. recordReportAttempt writes the
 * attempted token, its time and the daily counter together through ReportTokenEditor, and
 * ReportCallback later stores the token the server accepted.
 */
package com.solrivex.core.tools.firebase;

import android.text.TextUtils;

import com.solrivex.tool.util.TimeUtil;
import com.solrivex.tool.prefs.BasePreferences;
import com.solrivex.tool.prefs.PreferenceProperty;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;
import kotlin.reflect.KProperty;

public final class FcmConfig extends BasePreferences {
    /**
     * The accessors fix the indices: 0 token, 1 last success, 2 last attempted token, 3 last
     * attempt time, 4 daily retry count. Reordering the array without changing the accessors pairs
     * a delegate with the wrong property.
     */
    static final KProperty[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(FcmConfig.class, "fcmToken", "getFcmToken()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FcmConfig.class, "latestTokenReportedSuccess", "getLatestTokenReportedSuccess()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FcmConfig.class, "latestTokenTryToReportString", "getLatestTokenTryToReportString()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FcmConfig.class, "lastTimeOfReportToken", "getLastTimeOfReportToken()J", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FcmConfig.class, "dailyRetryTimesOfReportToken", "getDailyRetryTimesOfReportToken()I", 0))};
    public static final FcmConfig INSTANCE = new FcmConfig();
    /**
     * INSTANCE is declared earlier, so it already exists when each delegate receives it as owner.
     * These keys must equal the raw keys ReportTokenEditor writes, or the getters would not see
     * those writes.
     */
    private static final PreferenceProperty dailyRetryTimesOfReportToken = new PreferenceProperty("KEY_FCM_DAILY_RETRY_TIMES_OF_REPORT_TOKEN", 0, INSTANCE);
    private static final PreferenceProperty fcmToken = new PreferenceProperty("fcm_token", "", INSTANCE);
    private static final PreferenceProperty lastTimeOfReportToken = new PreferenceProperty("KEY_FCM_LAST_TIME_OF_REPORT_TOKEN", 0L, INSTANCE);
    private static final PreferenceProperty latestTokenReportedSuccess = new PreferenceProperty("KEY_FCM_LATEST_TOKEN_REPORTED_SUCCESS", "", INSTANCE);
    private static final PreferenceProperty latestTokenTryToReport = new PreferenceProperty("KEY_FCM_LATEST_TOKEN_TRY_TO_REPORT", "", INSTANCE);

    private FcmConfig() {
    }

    @Override
    public String getPreferencesName() {
        return "ds_fcm_config";
    }

    public final String getFcmToken() {
        return (String) fcmToken.getValue(this, properties[0]);
    }

    public final void setFcmToken(String str) {
        fcmToken.setValue(this, properties[0], str);
    }

    public final String getLatestTokenReportedSuccess() {
        return (String) latestTokenReportedSuccess.getValue(this, properties[1]);
    }

    public final void setLatestTokenReportedSuccess(String str) {
        latestTokenReportedSuccess.setValue(this, properties[1], str);
    }

    public final String getLatestTokenTryToReportString() {
        return (String) latestTokenTryToReport.getValue(this, properties[2]);
    }

    public final long getLastTimeOfReportToken() {
        return ((Number) lastTimeOfReportToken.getValue(this, properties[3])).longValue();
    }

    public final int getDailyRetryTimesOfReportToken() {
        return ((Number) dailyRetryTimesOfReportToken.getValue(this, properties[4])).intValue();
    }

    public final void recordReportAttempt(String token) {
        long ts = System.currentTimeMillis();
        Ref.IntRef retryCounter = new Ref.IntRef();
        retryCounter.element = 0;
        // The counter continues only when the same token was the last one attempted and
        // daysBetween reports 0 for now and the last attempt; otherwise it restarts at 0. Example:
        // four attempts for one token on one day store 0, 1, 2, 3, and a new token or a new day
        // resets the counter to 0.
        if (TextUtils.equals(token, getLatestTokenTryToReportString()) && TimeUtil.INSTANCE.daysBetween(ts, getLastTimeOfReportToken()) == 0) {
            retryCounter.element = getDailyRetryTimesOfReportToken() + 1;
        }
        // Token, timestamp and counter reach editAndApply inside one ReportTokenEditor, so all
        // three are written in a single edit.
        editAndApply(new ReportTokenEditor(token, ts, retryCounter));
    }
}
