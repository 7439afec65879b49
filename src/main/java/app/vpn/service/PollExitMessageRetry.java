/*
 * Returns the constant text "guarded process poll exit" whenever invoked; it holds no fields, so
 * it is used through its one shared INSTANCE.
 */
package app.vpn.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PollExitMessageRetry extends Lambda<String> implements Function0<String> {
    public static final PollExitMessageRetry INSTANCE = new PollExitMessageRetry();

    public PollExitMessageRetry() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "guarded process poll exit";
    }
}
