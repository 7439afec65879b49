package com.solrivex.core.network.params;

import android.content.Context;
import android.os.Build;

import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.LocaleInfo;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.util.PackageHelper;
import com.solrivex.tool.util.udid.UdidCache;

import i.f0.d.m_2;

import java.util.Locale;

import l.y;

public final class CommonParams {
    public static final CommonParams INSTANCE = new CommonParams();

    private CommonParams() {
    }

    /**
     * Returns a URL built from httpUrl plus app, device, locale, network and purchase-window query
     * parameters.
     */
    public final y addCommonParams(y httpUrl) {
        m_2.e(httpUrl, "httpUrl");
        // Reads everything from the application context in AppContext, not from any caller's
        // context.
        Context context = AppContext.INSTANCE.getApplication().getApplicationContext();
        y.a builder = httpUrl.k();

        {
            PackageHelper packageHelper = PackageHelper.INSTANCE;
            m_2.d(context, "context");
            builder.z("v", packageHelper.getVersionName(context));
            // Numeric and boolean values go out as decimal text or "true"/"false".
            builder.z("vc", String.valueOf(packageHelper.getVersionCode(context)));
            builder.z("u", UdidCache.INSTANCE.getUdid(context));
            builder.z("pn", packageHelper.getPackageName(context));
        }

        {
            builder.z("lang", LocaleInfo.INSTANCE.getLanguage());
            builder.z("region", NetworkInfoHelper.INSTANCE.getCountryCode(context));
            builder.z("locale", Locale.getDefault().toString());
        }
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            builder.z("os", String.valueOf(sdkVersion));
            builder.z("os", String.valueOf(Build.VERSION.SDK_INT));
        }
        {
            builder.z("nt", NetworkInfoHelper.INSTANCE.resolveNetworkType(context));
        }
        {
            // Sends the isWithinSixHours result under the name purchased.
            builder.z("purchased", String.valueOf(LaunchCounter.INSTANCE.isWithinSixHours()));
        }
        return builder.c();
    }
}
