/*
 * Records where an install came from. handleReferrer parses a referrer query and writes each UTM
 * parameter, plus the channel that delivered it, to one preference file. requestInstallReferrer
 * fetches the Play referrer and feeds it in, and getCurrent rebuilds UtmData from what was stored.
 * The utm_source key works as a write-once flag, so a later referrer never overwrites the first
 * accepted one.
 */
package com.solrivex.tool.utm;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.solrivex.firebase.SharedPreferencesProvider;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.utm.logging.Logger;

/**
 * Install attribution: turns a referrer ("utm_source=x&utm_medium=y...") into UtmData and keeps
 * the first one that names a utm_source in the preference file ds_utm_config. Until then the
 * current data is UNKNOWN.
 */
public final class ReferrerManager {
    private static final ReferrerManager instance = new ReferrerManager();

    private ReferrerManager() {
    }

    public static ReferrerManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SharedPreferencesProvider.INSTANCE.getPreferences(AppContext.INSTANCE.getApplication(), "ds_utm_config");
    }

    public final synchronized void handleReferrer(String referrer, UtmSource from) {
        // Once utm_source is stored the data is frozen; synchronized keeps two referrers that
        // arrive together from both passing this check.
        if (TextUtils.isEmpty(referrer) || prefs().contains(UtmParam.UTM_SOURCE.getValue())) {
            return;
        }
        // The fixed scheme and the "?" let Uri read the raw string as a query:
        // "utm_source=x&utm_medium=y" gives x for utm_source.
        Uri uri = Uri.parse("referrer:///?" + referrer);
        if (TextUtils.isEmpty(uri.getQueryParameter(UtmParam.UTM_SOURCE.getValue()))) {
            return;
        }
        // Parameters missing from the referrer are written as null, which SharedPreferences treats
        // as removing that key, so getCurrent reads them back as null.
        SharedPreferences.Editor editor = prefs().edit().putString("from", from.name());
        for (UtmParam param : UtmParam.values()) {
            editor.putString(param.getValue(), uri.getQueryParameter(param.getValue()));
        }
        editor.apply();
    }

    /**
     * Asks the Play Install Referrer service for the install referrer once and hands an answer to
     * handleReferrer as GP_REFERRER_API; any other answer leaves the current data as it is.
     */
    public final void requestInstallReferrer() {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(AppContext.INSTANCE.getApplication()).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        handleReferrer(client.getInstallReferrer().getInstallReferrer(), UtmSource.GP_REFERRER_API);
                    }
                } catch (RemoteException e) {
                    Logger.info$default(Logger.instance, "ReferrerManager", "install referrer failed " + e, null, 4, null);
                } finally {
                    // Closes the connection after the single answer, whether handling it succeeded
                    // or threw.
                    client.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public final UtmData getCurrent() {
        SharedPreferences prefs = prefs();
        String source = prefs.getString(UtmParam.UTM_SOURCE.getValue(), null);
        if (source == null) {
            return new UtmData(UtmSource.UNKNOWN, UtmSource.UNKNOWN.getName(), null, null, null, null);
        }
        // The stored "from" name is turned back into its UtmSource constant.
        return new UtmData(UtmSource.valueOf(prefs.getString("from", UtmSource.UNKNOWN.name())), source,
                prefs.getString(UtmParam.UTM_MEDIUM.getValue(), null), prefs.getString(UtmParam.UTM_CAMPAIGN.getValue(), null),
                prefs.getString(UtmParam.UTM_CONTENT.getValue(), null), prefs.getString(UtmParam.UTM_TERM.getValue(), null));
    }
}
