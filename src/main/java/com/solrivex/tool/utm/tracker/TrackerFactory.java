/*
 * Resolves the TrackerSender through the Hilt entry point when invoked; TrackerHolder runs it once
 * through its lazy, so AppContext must hold the application by then.
 */
package com.solrivex.tool.utm.tracker;

import com.solrivex.tool.entrypoint.EntryPointAccessor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TrackerFactory extends Lambda<TrackerSender> implements Function0<TrackerSender> {
    public static final TrackerFactory INSTANCE = new TrackerFactory();

    TrackerFactory() {
        super(0);
    }

    @Override
    public final TrackerSender invoke() {
        return EntryPointAccessor.getEntryPoint().getTracker();
    }
}
