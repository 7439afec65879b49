/*
 * Zero-argument supplier that returns the constant text "tun2socks job.join() return" on every
 * call; it is stateless, so the single INSTANCE is shared.
 */
package app.proxy.qos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class Tun2socksJobMessage extends Lambda<String> implements Function0<String> {
    public static final Tun2socksJobMessage INSTANCE = new Tun2socksJobMessage();

    public Tun2socksJobMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "tun2socks job.join() return";
    }
}
