/*
 * Obtains the FCM token, stores it and reports it to the push server at a limited rate. fetchToken
 * asks Firebase for the current token, and TokenTaskListener forwards a new one to saveAndReport,
 * which FcmService.onNewToken also calls. saveAndReport stores the token. reportTokenIfNeeded then
 * checks Play services, the network and shouldReport, records the attempt in FcmConfig and posts
 * the token asynchronously. ReportCallback marks the token as reported on HTTP 200.
 */
package com.solrivex.core.tools.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solrivex.core.di.EntryPointAccessor;
import com.solrivex.firebase.FirebaseInitializer;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.JsonUtil;
import com.solrivex.tool.util.LocaleInfo;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.PackageHelper;
import com.solrivex.tool.util.TimeUtil;
import com.solrivex.tool.util.udid.UdidCache;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.utm.tracker.TrackerHolder;
import com.solrivex.tool.utm.tracker.TrackerSender;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class FcmTokenReporter {
    public static final FcmTokenReporter INSTANCE = new FcmTokenReporter();

    private FcmTokenReporter() {
    }

    public final void fetchToken() {
        // Start-up fetches the token while FirebaseInitializer may still be running; this waits for it or starts Firebase itself.
        FirebaseInitializer.INSTANCE.initialize(AppContext.INSTANCE.getApplication(), new HashMap<>(), () -> { });
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // getToken completes asynchronously, and the TokenTaskListener singleton handles its
        // result.
        firebaseMessaging.getToken().addOnCompleteListener(TokenTaskListener.INSTANCE);
    }

    /**
     * Synchronized so that concurrent callers, such as onNewToken and the token listener, cannot
     * interleave the save, the rate check and the attempt record. The HTTP call itself finishes
     * later, on OkHttp's callback thread.
     */
    public final synchronized void saveAndReport(String token) {
        FcmConfig.INSTANCE.setFcmToken(token);
        TrackerSender.TrackerSenderDefaults.$default$updateProfile(TrackerHolder.instance.getTracker(), false, 1, null);
        reportTokenIfNeeded();
    }

    private final void reportTokenIfNeeded() {
        LocaleInfo localeInfo = LocaleInfo.INSTANCE;
        if (!localeInfo.isGooglePlayServicesAvailable()) {
            return;
        }
        if (!NetworkInfoHelper.INSTANCE.isNetworkAvailable()) {
            return;
        }
        if (localeInfo.isGooglePlayServicesAvailable()) {
            String token = FcmConfig.INSTANCE.getFcmToken();
            if (!StringsKt.isBlank(token) && shouldReport(token)) {
                Logger.info$default(Logger.instance, "FcmTokenReporter", "start_report_token=" + token, null, 4, null);
                // The attempt is recorded before sending, so it counts toward the daily limit even
                // if the request fails.
                FcmConfig.INSTANCE.recordReportAttempt(token);
                reportToken(token);
            }
        }
    }

    /**
     * A token that differs from the last successful one is always reported. For the same token,
     * reporting continues on a new day, or while the recorded counter is below 3. Since
     * recordReportAttempt stores 0, 1, 2, 3 within one day, four attempts happen before reporting
     * stops until daysBetween is nonzero.
     */
    private final boolean shouldReport(String token) {
        if (!TextUtils.equals(token, FcmConfig.INSTANCE.getLatestTokenReportedSuccess())) {
            return true;
        }
        if (TimeUtil.INSTANCE.daysBetween(System.currentTimeMillis(), FcmConfig.INSTANCE.getLastTimeOfReportToken()) != 0 || FcmConfig.INSTANCE.getDailyRetryTimesOfReportToken() < 3) {
            return true;
        }
        return false;
    }

    private final void reportToken(String token) {
        // enqueue returns at once, and ReportCallback receives the outcome.
        EntryPointAccessor.getOkHttpEntryPoint().getOkHttpClient().newCall(buildReportRequest(token)).enqueue(new ReportCallback(token));
    }

    private final Request buildReportRequest(String token) {
        // The body holds appId, the device udid from UdidCache, the token, platform "AND" and the
        // current package name, serialised to JSON; a null serialisation result is still posted as
        // an empty body.
        Map defaultMap = new HashMap();
        defaultMap.put("appId", "YOUR_APP_ID");
        UdidCache udidCache = UdidCache.INSTANCE;
        Context applicationContext = AppContext.INSTANCE.getApplication().getApplicationContext();
        defaultMap.put("udid", udidCache.getUdid(applicationContext));
        defaultMap.put("token", token);
        defaultMap.put("platform", "AND");
        defaultMap.put("pn", PackageHelper.INSTANCE.getCurrentPackageName());
        String json = JsonUtil.INSTANCE.toJson(defaultMap, Map.class);
        if (json == null) {
            json = "";
        }
        Logger.info$default(Logger.instance, "FcmTokenReporter", "start_report_json " + json, null, 4, null);
        Request.Builder builder = new Request.Builder();
        // The deershield.push_base system property can override the base URL. The upsert path is
        // always appended, so a base ending in a slash would give a double slash.
        builder.url(System.getProperty("deershield.push_base", "https://push.service.example") + "/push/token/v1/upsert");
        RequestBody.Companion requestBodyFactory = RequestBody.Companion;
        MediaType.Companion mediaTypeFactory = MediaType.Companion;
        builder.post(requestBodyFactory.create(json, mediaTypeFactory.parse("application/json; charset=utf-8")));
        return builder.build();
    }
}
