/*
 * Starts TrafficMonitor's monitorLoop on the IO dispatcher, connects to the analyse file's socket
 * with retries, and writes two little-endian longs. It polls currentTraffic until the Boolean in
 * the pair turns true. It checks the values landed in connectTime and handshakeTime and that a
 * read right after returns false. Then it stops the loop.
 */
package app.solvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import app.config.ProxyEnv;
import app.dns.Dns2Socks5ClientTest;
import com.miderex.core.model.ConnectTiming;
import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The traffic the SOCKS client reports on its stat socket is what the service reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class})
public class TrafficMonitorTest {
    @Test
    public void readsTheTotalsTheNativeSideSends() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TrafficMonitor monitor = new TrafficMonitor(context, Robolectric.setupService(Dns2Socks5ClientTest.Service.class));
        monitor.setJob(BuildersKt.launch(monitor, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> monitor.monitorLoop(c)));
        String path = ProxyEnv.INSTANCE.getAnalyseFile(context).getAbsolutePath();
        LocalSocket socket = new LocalSocket();
        // Retries every 100 ms, and the failure at i == 50 is rethrown, so the loop has about five
        // seconds to bind.
        for (int i = 0; ; i++) {
            try {
                socket.connect(new LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM));
                break;
            } catch (Exception e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // Sixteen bytes: 1200, then 3400, each an eight-byte little-endian long. In that order,
        // 1200 becomes connectTime and 3400 becomes handshakeTime. Closing at once is fine,
        // because the bytes are already written.
        socket.getOutputStream().write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(1200).putLong(3400).array());
        socket.close();

        Pair<ConnectTiming, Boolean> traffic = null;
        // Polls up to 50 times, 100 ms apart, which is about five seconds, stopping at the first
        // pair whose second value is true.
        for (int i = 0; i < 50 && (traffic == null || !traffic.getSecond()); i++) {
            Thread.sleep(100);
            traffic = monitor.currentTraffic();
        }
        assertTrue(traffic.getSecond());
        assertEquals(1200, traffic.getFirst().connectTime);
        assertEquals(3400, traffic.getFirst().handshakeTime);
        // The read right after returns false, so a report is flagged as new only once.
        assertEquals(false, monitor.currentTraffic().getSecond());
        monitor.getRunning().set(false);
        monitor.getJob().cancel(null);
    }
}
