/*
 * Adds a fixed set of app, device, locale, network and purchase query parameters to a URL and
 * returns the rebuilt URL. setQueryParameter replaces every existing value with the same name. A
 * URL that already carries lang therefore ends up with LocaleInfo's value instead, and passing the
 * same URL through again adds no duplicate parameters. Every value is read fresh on each call from
 * the application context held by AppContext.
 */
package com.solrivex.core.network.params;

import android.content.Context;
import android.os.Build;

import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.LocaleInfo;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.PackageHelper;
import com.solrivex.tool.util.udid.UdidCache;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

import okhttp3.HttpUrl;

public final class CommonParams {
    public static final CommonParams INSTANCE = new CommonParams();

    private CommonParams() {
    }

    public final HttpUrl addCommonParams(HttpUrl httpUrl) {
        Intrinsics.checkNotNullParameter(httpUrl, "httpUrl");
        // Uses the application context from AppContext rather than a caller's context, so the
        // method needs no argument beyond the URL.
        Context context = AppContext.INSTANCE.getApplication().getApplicationContext();
        HttpUrl.Builder builder = httpUrl.newBuilder();

        {
            PackageHelper packageHelper = PackageHelper.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // v is the version name, vc the version code as text, u the cached UDID and pn the
            // package name.
            builder.setQueryParameter("v", packageHelper.getVersionName(context));
            builder.setQueryParameter("vc", String.valueOf(packageHelper.getVersionCode(context)));
            builder.setQueryParameter("u", UdidCache.INSTANCE.getUdid(context));
            builder.setQueryParameter("pn", packageHelper.getPackageName(context));
        }

        {
            builder.setQueryParameter("lang", LocaleInfo.INSTANCE.getLanguage());
            builder.setQueryParameter("region", NetworkInfoHelper.INSTANCE.getCountryCode(context));
            builder.setQueryParameter("locale", Locale.getDefault().toString());
        }
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            builder.setQueryParameter("os", String.valueOf(sdkVersion));
            builder.setQueryParameter("os", String.valueOf(Build.VERSION.SDK_INT));
        }
        {
            builder.setQueryParameter("nt", NetworkInfoHelper.INSTANCE.resolveNetworkType(context));
        }
        {
            // purchased is the text "true" or "false", taken from the same LaunchCounter flag that
            // the analytics code sends as is_premium_user.
            builder.setQueryParameter("purchased", String.valueOf(LaunchCounter.INSTANCE.isWithinSixHours()));
        }
        return builder.build();
    }
}
