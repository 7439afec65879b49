/*
 * Starts PacketDispatcher's looper on the IO dispatcher and queries its socket the way tun2socks
 * would. ask connects to the app packet file, retrying until the looper has bound it, then writes
 * one 20-byte connection record and returns the one-byte answer. The local socket shadows make
 * this work under Robolectric. The test expects 1 twice for a connection the app's uid does not
 * own, then stops the looper.
 */
package app.solvinix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import app.config.ProxyEnv;
import app.dns.Dns2Socks5ClientTest;
import com.miderex.core.BaseVpnService;
import host.ShadowLocalServerSocket;
import host.ShadowLocalSocket;
import java.io.File;
import java.nio.ByteBuffer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ACL dispatcher answers tun2socks' ownership query (a 20-byte connection record) on its socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = {ShadowLocalSocket.class, ShadowLocalServerSocket.class})
public class PacketDispatcherTest {
    static int ask(File path, int localIp, int localPort, int remoteIp, int remotePort) throws Exception {
        LocalSocket socket = new LocalSocket();
        // Retries every 100 ms, and the failure at i == 50 is rethrown, so the looper has about
        // five seconds to bind.
        for (int i = 0; ; i++) {
            try {
                socket.connect(new LocalSocketAddress(path.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
                break;
            } catch (Exception e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // Fields go at fixed indexes in ByteBuffer's big-endian order: local address at 0, local
        // port at 4, remote address at 8, remote port at 12, and 1 at byte 16; the other bytes
        // stay zero. The short cast keeps the low 16 bits, so 40000 is stored as 0x9C40.
        ByteBuffer record = ByteBuffer.allocate(20).putInt(0, localIp).putShort(4, (short) localPort)
                .putInt(8, remoteIp).putShort(12, (short) remotePort).put(16, (byte) 1);
        socket.getOutputStream().write(record.array());
        // The single byte read is the answer; -1 would mean the socket closed without one.
        int reply = socket.getInputStream().read();
        socket.close();
        return reply;
    }

    @Test
    public void answersWhetherAConnectionIsTheAppsOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseVpnService service = Robolectric.setupService(Dns2Socks5ClientTest.Service.class);
        PacketDispatcher dispatcher = new PacketDispatcher(context, service, null);
        dispatcher.setJob(BuildersKt.launch(dispatcher, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> dispatcher.looper(c)));
        File path = ProxyEnv.INSTANCE.getAppPacketFile(context);

        // a connection the system does not give to this app's uid: 1 (not ours)
        assertEquals(1, ask(path, 0x0a000002, 40000, 0x5db8d822, 443));
        // asked again, the cached answer is the same
        assertEquals(1, ask(path, 0x0a000002, 40000, 0x5db8d822, 443));
        // The looper is stopped by clearing running, then sending the stop signal, then cancelling
        // its job.
        dispatcher.getRunning().set(false);
        dispatcher.sendStopSignal();
        dispatcher.getJob().cancel(null);
    }
}
