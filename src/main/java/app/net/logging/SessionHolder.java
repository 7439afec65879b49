/*
 * Holds the process-wide session id that the logging builders compare their own ids against, and
 * replaces it with a prefix of a digest of a random UUID.
 */
package app.net.logging;

import app.system.util.SystemUtils;

import java.util.UUID;

public final class SessionHolder {

    /**
     * Empty until generateSessionId() runs, and while empty no builder's id can match it.
     */
    public static String sessionId = "";
    public static final SessionHolder INSTANCE = new SessionHolder();

    /**
     * generate a new session id:
     * <br>{@link UUID#randomUUID} + md5 + first 16 characters
     */
    public final void generateSessionId() {
        SystemUtils utils = SystemUtils.INSTANCE;
        String uuid = UUID.randomUUID().toString();
        String digest = utils.md5(uuid);
        // Math.min keeps substring from throwing if the digest is shorter than 16 characters.
        sessionId = digest.substring(0, Math.min(16, digest.length()));
        SessionIdLog log = SessionIdLog.INSTANCE;
    }

}
