/*
 * Checks the two JSON log builders. ConnectionLog reports only once all its keys are set, and it
 * disables itself without reporting when finished incomplete. ConnectStartBuilder reports as soon
 * as its fifth distinct key arrives, keeping the last value of a repeated key.
 */
package app.net.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;

public class LogBuildersTest {

    @Test
    public void connectionOverviewIsReportedOnlyWhenEveryKeyIsSet() {
        // A session id must exist before it is copied into each log.
        SessionHolder.INSTANCE.generateSessionId();
        AtomicReference<String> reported = new AtomicReference<>();
        ConnectionLog log = new ConnectionLog(json -> { reported.set(json); return Unit.INSTANCE; });
        log.sessionId = SessionHolder.sessionId;
        for (String key : new String[]{"u", "a", "v", "c", "t", "d", "n", "e", "cc", "ts"}) log.put(key, 1);
        log.putRetryCount().putSuccess(true).putPermitted(true);
        log.finish();
        assertTrue(log.finished());
        // The test never passed the keys p, r and s to put, so they come from the chained calls.
        // The JSON follows a fixed key order, not the order of the puts.
        assertEquals("{\"u\":1,\"a\":1,\"v\":1,\"c\":1,\"p\":0,\"t\":1,\"r\":1,\"s\":1,\"d\":1,\"n\":1,\"e\":1,\"cc\":1,\"ts\":1}", reported.get());

        AtomicReference<String> partialReported = new AtomicReference<>();
        ConnectionLog partial = new ConnectionLog(json -> { partialReported.set(json); return Unit.INSTANCE; });
        partial.sessionId = SessionHolder.sessionId;
        partial.put("u", 1);
        partial.finish();
        // With only u set, finish reports nothing and clears enabled.
        assertFalse(partial.enabled);
        assertNull(partialReported.get());
    }

    @Test
    public void connectStartIsReportedWhenItsFifthKeyArrives() {
        AtomicReference<String> reported = new AtomicReference<>();
        ConnectStartBuilder start = new ConnectStartBuilder(json -> { reported.set(json); return Unit.INSTANCE; });
        start.put("u", "s1");
        start.put("a", 0);
        // Putting a twice counts as one key and keeps the later value 1. After u, a, p and cc,
        // four keys are set and nothing is reported.
        start.put("a", 1);
        start.put("p", 1);
        start.put("cc", 3);
        assertNull(reported.get());
        start.put("ts", 5L);
        assertEquals("{\"u\":\"s1\",\"a\":1,\"p\":1,\"cc\":3,\"ts\":5}", reported.get());
        // Once it has reported, the builder clears enabled.
        assertFalse(start.enabled);
    }
}
