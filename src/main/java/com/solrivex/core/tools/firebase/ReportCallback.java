/*
 * Handles the outcome of the token upload. Only HTTP 200 stores the token as reported in
 * FcmConfig, and a failure is only logged, so shouldReport may retry within its daily limit.
 */
package com.solrivex.core.tools.firebase;

import com.solrivex.tool.utm.logging.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ReportCallback implements Callback {
    final String token;

    ReportCallback(String str) {
        this.token = str;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.info$default(Logger.instance, "FcmTokenReporter", "start_report_token success " + response.code(), null, 4, null);
        if (response.code() == 200) {
            FcmConfig.INSTANCE.setLatestTokenReportedSuccess(this.token);
        }
        // Closing releases the response's connection; non-200 responses also reach this line.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.info$default(Logger.instance, "FcmTokenReporter", "start_report_token onFailure", null, 4, null);
    }
}
