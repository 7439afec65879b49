/*
 * Runs the DNS forwarder end to end. startResponder plays the upstream DNS on loopback, and
 * TunnelProcessStarterLegacy starts libabcd.so, which provides the local SOCKS5 port.
 * Dns2Socks5Client then relays a query that a plain UDP socket sends to the channel its receive
 * loop reads. The test checks the answer and the query id and stops the client through
 * ClientStopJob. Whatever happens, it cancels the process job at the end.
 */
package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import app.config.ProxyEnv;
import app.guard.ProcessPool;
import app.solvinix.TunnelProcessStarterLegacy;
import com.miderex.core.BaseVpnService;
import com.miderex.core.proxy.ProxyConfig;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.DatagramChannel;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/** A query sent to the DNS forwarder is answered through the SOCKS client stand-in by the upstream DNS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Dns2Socks5ClientTest {
    /** The least service a forwarder belongs to. */
    public static class Service extends BaseVpnService {
        /**
         * Each override returns null, nothing or a fixed value, so the service has no hosts, app
         * lists or notifications. Only getConfigureIntent builds a real PendingIntent, with
         * FLAG_IMMUTABLE as recent Android requires. PacketDispatcherTest and TrafficMonitorTest
         * set up this same class.
         */
        @Override public void insertHost(String h, String a, List<String> n) { }
        @Override public List<String> getHost(String h, String a) { return null; }
        @Override public Object closeResource(kotlin.coroutines.Continuation<? super kotlin.Unit> c) { return kotlin.Unit.INSTANCE; }
        @Override public List<String> getNotUsingProxyApps() { return null; }
        @Override public List<String> getWhiteListApps() { return null; }
        @Override public List<String> getBlackListApps() { return null; }
        @Override public List<String> getPreloadAdsDomain() { return null; }
        @Override public String getSECSSION() { return "VPN"; }
        @Override public void showStoppingNotification(PendingIntent i) { }
        @Override public void showConnectingNotification(PendingIntent i) { }
        @Override public void showAllTimeNotification(PendingIntent i) { }
        @Override public void showNotification(PendingIntent i) { }
        @Override public void showKeepAliveNotification(PendingIntent i, String c, boolean f) { }
        @Override public PendingIntent getConfigureIntent() { return PendingIntent.getActivity(this, 0, new android.content.Intent(), PendingIntent.FLAG_IMMUTABLE); }
    }

    /** The upstream DNS: answers every A query with 10.1.2.3, over UDP and TCP. */
    public static int startResponder() throws Exception {
        // Port 0 lets the system pick a free port; the backlog is 8, and only loopback is bound.
        ServerSocket tcp = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        // The UDP socket reuses the TCP port number, so the single dnsPort given to RemoteDns
        // reaches both transports.
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcp.getLocalPort()));
        // Each loop ends only when its socket throws, and the exception is swallowed.
        new Thread(() -> {
            try {
                while (true) {
                    // A 512-byte buffer is the classic DNS-over-UDP size; a longer datagram would
                    // be cut short.
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    udp.receive(p);
                    // Only the received length is copied, because the buffer holds zeros past it.
                    byte[] a = answer(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                    udp.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                }
            } catch (Exception ignored) { }
        }).start();
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = tcp.accept()) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        // DNS over TCP puts a two-byte length before each message. It is read
                        // unsigned, so lengths up to 65535 work. Each connection is answered once
                        // and then closed.
                        byte[] q = new byte[in.readUnsignedShort()];
                        in.readFully(q);
                        byte[] a = answer(q);
                        DataOutputStream out = new DataOutputStream(s.getOutputStream());
                        out.writeShort(a.length);
                        out.write(a);
                    }
                }
            } catch (Exception ignored) { }
        }).start();
        return tcp.getLocalPort();
    }

    /**
     * Turns the query into its own response by setting QR and adding one A record for the asked
     * name with a TTL of 60. The id and question are kept, and the test's id check depends on
     * that.
     */
    static byte[] answer(byte[] query) throws Exception {
        Message m = new Message(query);
        m.getHeader().setFlag(org.xbill.DNS.Flags.QR);
        m.addRecord(new ARecord(m.getQuestion().getName(), DClass.IN, 60, InetAddress.getByName("10.1.2.3")), Section.ANSWER);
        return m.toWire();
    }

    @Test
    public void queryIsAnsweredThroughTheSocksRelay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Points the app's nativeLibraryDir at stubs/native, the directory ProcessPoolTest also
        // runs libabcd.so from.
        context.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        int dnsPort = startResponder();
        ProxyConfig proxy = new ProxyConfig("127.0.0.1", 8388);
        // The pool's failure callback does nothing in this test.
        ProcessPool pool = new ProcessPool(() -> kotlin.Unit.INSTANCE);
        new TunnelProcessStarterLegacy(context, pool, proxy).start();
        // The same loopback address on ProxyEnv's SOCKS5 port is passed as both SOCKS arguments of
        // the client.
        InetSocketAddress socks = new InetSocketAddress("127.0.0.1", ProxyEnv.config.localSocks5Port);

        BaseVpnService service = Robolectric.setupService(Service.class);
        // The resolver lambda returns an empty address array, and the remaining callbacks return
        // null or Unit.
        Dns2Socks5Client client = new Dns2Socks5Client(service, context, (host, c) -> new InetAddress[0],
                new RemoteDns("127.0.0.1", dnsPort), socks, socks, new HostsFile(""), null, proxy,
                (a, b) -> null, (a, b, c) -> kotlin.Unit.INSTANCE, a -> kotlin.Unit.INSTANCE);
        // A non-blocking channel on a free loopback port is the forwarder's listening side. The
        // receive loop reads it inside the client's own coroutine scope.
        DatagramChannel channel = DatagramChannel.open();
        channel.configureBlocking(false);
        channel.bind(new InetSocketAddress("127.0.0.1", 0));
        BuildersKt.launch(client, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, c) -> new ReceiveLoopCoroutine().receiveLoop(scope, client, channel, c));

        try (DatagramSocket app = new DatagramSocket()) {
            // With a one-second timeout and up to 15 sends, the relay and the process get about 15
            // seconds to come up. Each retry resends the same bytes, so the id stays the same.
            app.setSoTimeout(1000);
            byte[] q = Message.newQuery(Record.newRecord(Name.fromString("example.com."), Type.A, DClass.IN)).toWire();
            Message reply = null;
            for (int i = 0; i < 15 && reply == null; i++) {
                app.send(new DatagramPacket(q, q.length, channel.getLocalAddress()));
                try {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    app.receive(p);
                    reply = new Message(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                } catch (java.net.SocketTimeoutException e) {
                    // the relay may still be starting
                }
            }
            // If all 15 tries time out, reply stays null and this line ends the test with a
            // NullPointerException.
            assertEquals("10.1.2.3", ((ARecord) reply.getSectionArray(Section.ANSWER)[0]).getAddress().getHostAddress());
            // The reply must carry the query's id: answer keeps it, and the relay has to pass it
            // back to the sender.
            assertEquals(new Message(q).getHeader().getID(), reply.getHeader().getID());

            // the VPN's stop shuts the client down, its thread included
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new ClientStopJob(client).invoke(scope, c));
            // A shut-down executor shows that stopping the client also released its thread. The
            // cast holds only if the dispatcher wraps an ExecutorService.
            assertTrue(((java.util.concurrent.ExecutorService) client.getDispatcher().getExecutor()).isShutdown());
        } finally {
            // Being in finally, this cancel stops the libabcd.so process even when an assertion
            // above fails.
            pool.processes.get("libabcd.so").getJob().cancel(null);
        }
    }
}
