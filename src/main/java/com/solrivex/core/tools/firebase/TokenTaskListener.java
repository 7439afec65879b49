/*
 * Handles the result of the getToken task started by FcmTokenReporter.fetchToken. A non-blank
 * token goes to saveAndReport unless it equals the one last reported successfully. getResult
 * throws when the task failed, and that lands in the catch like any other error.
 */
package com.solrivex.core.tools.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.udid.UdidCache;
import com.solrivex.tool.utm.logging.Logger;

import kotlin.text.StringsKt;

final class TokenTaskListener implements OnCompleteListener<String> {
    public static final TokenTaskListener INSTANCE = new TokenTaskListener();

    TokenTaskListener() {
    }

    @Override
    public final void onComplete(Task<String> it) {
        String reportedToken;
        String newestToken;
        try {
            reportedToken = FcmConfig.INSTANCE.getLatestTokenReportedSuccess();
            newestToken = it.getResult();
            Logger logger = Logger.instance;
            Logger.info$default(logger, "FcmTokenReporter", "udid= " + UdidCache.INSTANCE.getUdid(AppContext.INSTANCE.getApplication()), null, 4, null);
            Logger.info$default(logger, "FcmTokenReporter", "initToken\nnewestToken=" + newestToken + "\nreportToken=" + reportedToken, null, 4, null);
            // Because an already reported token is skipped, this path never sends the same token
            // again, even when shouldReport would allow a retry that day.
            if (!(StringsKt.isBlank(newestToken) || newestToken.equals(reportedToken))) {
                FcmTokenReporter.INSTANCE.saveAndReport(newestToken);
            }
        } catch (Throwable th) {
            // Failures while reading or reporting the token are ignored
        }
    }
}
