/*
 * Writes the token, time and counter of a report attempt into a SharedPreferences editor for
 * FcmConfig.recordReportAttempt. The keys must equal those of FcmConfig's PreferenceProperty
 * delegates, or its getters would not see these writes. invoke adapts the untyped Function1 call
 * to writeTo.
 */
package com.solrivex.core.tools.firebase;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class ReportTokenEditor extends Lambda implements Function1 {
    final Ref.IntRef retryCounter;
    final long timeMillis;
    final String token;

    ReportTokenEditor(String token, long timeMillis, Ref.IntRef retryCounter) {
        super(1);
        this.token = token;
        this.timeMillis = timeMillis;
        this.retryCounter = retryCounter;
    }

    public final void writeTo(SharedPreferences.Editor editor) {
        editor.putString("KEY_FCM_LATEST_TOKEN_TRY_TO_REPORT", this.token);
        editor.putLong("KEY_FCM_LAST_TIME_OF_REPORT_TOKEN", this.timeMillis);
        editor.putInt("KEY_FCM_DAILY_RETRY_TIMES_OF_REPORT_TOKEN", this.retryCounter.element);
    }

    @Override
    public Object invoke(Object o) {
        writeTo((SharedPreferences.Editor) o);
        return Unit.INSTANCE;
    }
}
