/*
 * Singleton that prints each message to standard output only while ServerCache.flag is true;
 * otherwise the message is dropped.
 */
package com.miderex.sdk.control;

import app.connection.ServerCache;

public final class ConsoleLogger {
    public static final ConsoleLogger INSTANCE = new ConsoleLogger();

    private ConsoleLogger() {
    }

    public final void log(String message) {
        if (ServerCache.flag) {
            System.out.println(message);
        }
    }
}
