/*
 * Reads the default locale's language code and checks Google Play services availability for the
 * application in AppContext.
 */
package com.solrivex.tool.util;

import com.google.android.gms.common.GoogleApiAvailability;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public
final class LocaleInfo {
    public static final LocaleInfo INSTANCE = new LocaleInfo();

    private LocaleInfo() {
    }

    /**
     * Reads the JVM default Locale on every call, so a later Locale.setDefault changes the result.
     */
    public final String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
        String language = locale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "Locale.getDefault().language");
        return language;
    }

    public final String getLanguage() {
        return getDefaultLanguage();
    }

    public final boolean isGooglePlayServicesAvailable() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            // Only a result code of 0 counts as available; any other code gives false.
            result = Boolean.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppContext.INSTANCE.getApplication().getApplicationContext()) == 0);
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // Any Throwable, including the one getApplication throws before setApplication, is turned
        // into false.
        if (result instanceof Result.Failure) {
            result = Boolean.FALSE;
        }
        return ((Boolean) result).booleanValue();
    }
}
