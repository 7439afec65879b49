/*
 * Handles the Play Install Referrer callback. When setup finishes with response code 0, the
 * listener reads the referrer string through installReferrerClient. A non-empty string is saved to
 * preferences under "installReferrer", split into key/value pairs and posted to referrerLiveData.
 * Other response codes are ignored. installReferrerClient has to be assigned before the callback
 * fires, since the listener reads it then. Any exception inside the code-0 branch is swallowed.
 */
package app.connection;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.connection.storage.AppMemory;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InstallReferrerHelper {
    /**
     * postValue may be called from the callback's thread, and observers then receive the map on
     * the main thread.
     */
    public final MutableLiveData<HashMap<String, String>> referrerLiveData = new MutableLiveData();
    public static InstallReferrerHelper instance;
    /**
     * When this is null, the callback reads no referrer and ends no connection.
     */
    public InstallReferrerClient installReferrerClient;
    public InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerServiceDisconnected() {
        }

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            new ReferrerCodeLog(responseCode);
            if (responseCode == 0) {
                try {
                    ReferrerDetails details = null;
                    String referrer = null;
                    InstallReferrerClient link = InstallReferrerHelper.this.installReferrerClient;

                    if (link != null) {
                        details = link.getInstallReferrer();
                    }
                    if (details != null) {
                        referrer = details.getInstallReferrer();
                    }


                    // An empty or null referrer skips both storing and posting, so observers see
                    // nothing in that case.
                    if (!TextUtils.isEmpty(referrer)) {
                        if (AppMemory.instance == null) {
                            synchronized (AppMemory.class) {
                                if (AppMemory.instance == null) {
                                    AppMemory.instance = new AppMemory();
                                }
                            }
                        }
                        AppMemory memory = AppMemory.instance;
                        Intrinsics.checkNotNull(memory);
                        memory.getPreferences().edit().putString("installReferrer", referrer).apply();

                        // The raw string is stored before parsing, so it is kept even when no
                        // valid pair is found.
                        HashMap map = InstallReferrerHelper.this.parseReferrer(referrer);
                        InstallReferrerHelper.this.referrerLiveData.postValue(map);
                    }
                    // Reached only when the code-0 branch runs without throwing. An exception
                    // raised earlier goes straight to the empty catch.
                    InstallReferrerClient installreferrerclient = InstallReferrerHelper.this.installReferrerClient;
                    if (installreferrerclient != null) {
                        installreferrerclient.endConnection();
                    }
                } catch (Exception ignored) {
                }
            }

        }
    };

    /**
     * Splits on "&" and then each piece on "=" with no limit, and keeps only pieces with exactly
     * two non-empty parts. For example, "utm_source=ads&x=&a=b=c" gives {utm_source=ads}: "x=" has
     * an empty value and "a=b=c" has three parts. A repeated key keeps its last value. Values are
     * not URL-decoded, and a null referrer gives an empty map.
     */
    public final HashMap<String, String> parseReferrer(String referrer) {
        HashMap params = new HashMap();
        if (referrer != null) {
            Iterable pairs = StringsKt.split(referrer, new String[]{"&"}, false, 0);
            if (pairs != null) {
                Iterator iterator = pairs.iterator();

                while (iterator.hasNext()) {
                    String param = (String) iterator.next();
                    List keyValue = StringsKt.split(param, new String[]{"="}, false, 0);
                    if (keyValue.size() == 2) {
                        Boolean hasKey = ((CharSequence) keyValue.get(0)).length() > 0;
                        Boolean hasValue = ((CharSequence) keyValue.get(1)).length() > 0;
                        if (hasKey && hasValue) {
                            params.put(keyValue.get(0), keyValue.get(1));
                        }
                    }
                }
            }
        }

        new UtmSourceLog(params);
        return params;
    }

}
