/*
 * Stateless supplier whose invoke always returns "guarded process poll exit"; the single INSTANCE
 * is shared by every caller.
 */
package app.vpn.service;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PollExitMessage extends Lambda<String> implements Function0<String> {
    public static final PollExitMessage INSTANCE = new PollExitMessage();

    public PollExitMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "guarded process poll exit";
    }
}
