/*
 * Supplies the API base URL from a system property, falling back to a fixed default on each call.
 */
package com.solrivex.core.api;

public final class ApiConfig {
    public static final ApiConfig INSTANCE = new ApiConfig();

    private ApiConfig() {
    }

    public final String getBaseUrl() {
        return System.getProperty("deershield.api_base", "https://api.service.example");
    }
}
