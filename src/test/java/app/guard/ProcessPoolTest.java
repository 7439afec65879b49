/*
 * Drives ProcessPool with real child processes. The first test starts libabcd.so on a free port
 * and kills it. It expects one restart callback, no failure, and the process stopped once the job
 * is cancelled. The second test starts a command that exits at once and expects the failure
 * callback and the entry removed from processes. listening, await and child poll by connecting,
 * sleeping and scanning this JVM's children.
 */
package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pool runs the SOCKS client stand-in as a guarded process: started, restarted after a crash, stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProcessPoolTest {
    static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, so a condition gets about ten seconds; the check
        // after the loop decides the result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        return done.getAsBoolean();
    }

    static ProcessHandle child(String name, int port) {
        // Matches by name and by a space before the port in the command line, e.g. "-l 41234", so
        // a process for another port is not picked.
        return ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains(name)
                && p.info().commandLine().orElse("").contains(" " + port)).findFirst().orElse(null);
    }

    @Test
    public void restartsAfterCrashAndStops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port;
        // Closing the probe socket frees the port for the child to bind; another program could
        // take it in between.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        AtomicInteger restarts = new AtomicInteger();
        AtomicInteger fails = new AtomicInteger();
        ProcessPool pool = new ProcessPool(() -> { fails.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        String exe = new File("stubs/native/libabcd.so").getAbsolutePath();
        pool.startProcess("libabcd.so", Arrays.asList(exe, "-b", "127.0.0.1", "-l", String.valueOf(port)), context,
                () -> { restarts.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        assertTrue(await(() -> listening(port)));

        // The process runs 1.2 seconds before the kill. The second test shows that a process dying
        // at once fails the pool, while fails stays 0 here.
        Thread.sleep(1200);
        ProcessHandle first = child("libabcd.so", port);
        first.destroyForcibly();
        assertTrue(await(() -> restarts.get() == 1 && listening(port)));
        assertEquals(0, fails.get());

        ProcessHandle second = child("libabcd.so", port);
        pool.processes.get("libabcd.so").getJob().cancel(null);
        assertTrue(await(() -> !second.isAlive()));
        // After the cancel the port no longer accepts, so no restart followed the stop.
        assertFalse(listening(port));
    }

    @Test
    public void processDyingAtOnceFailsThePool() throws Exception {
        AtomicInteger fails = new AtomicInteger();
        ProcessPool pool = new ProcessPool(() -> { fails.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        // python3 -c pass exits at once without opening a port, and the restart callback is null.
        // The host must have python3 on its path.
        pool.startProcess("libbcde.so", Arrays.asList("python3", "-c", "pass"), RuntimeEnvironment.getApplication(), null);
        assertTrue(await(() -> fails.get() == 1));
        assertFalse(pool.processes.containsKey("libbcde.so"));
    }
}
