/*
 * Carries LocalSocket traffic over JDK Unix domain socket channels: bind opens a server channel
 * and records it in BOUND under this socket's descriptor, where ShadowLocalServerSocket picks it
 * up, and connect or accepted supplies the client channel that the stream getters wrap. Paths of
 * 100 characters or more go through short names in the temp directory plus symbolic links.
 */
package host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part for tests: Robolectric runs no native socket code, so filesystem-namespace
 * LocalSockets are carried by the JVM's Unix domain sockets. Descriptors cannot ride along: a
 * socket sends none and receives none.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /**
     * Keyed by FileDescriptor identity, since FileDescriptor does not override equals, so only the
     * very object returned by getFileDescriptor finds the server.
     */
    static final Map<FileDescriptor, ServerSocketChannel> BOUND = new ConcurrentHashMap<>();
    /**
     * Holds no OS descriptor; it only serves as this socket's key in BOUND.
     */
    private final FileDescriptor fd = new FileDescriptor();
    SocketChannel channel;
    private ServerSocketChannel bound;

    /** A short name for a path too long for a socket address (the test's files dir is deep). */
    static Path shortName(String prefix, Path path) {
        // For example, prefix lsb- and a path whose string hash is 255 give tmpdir/lsb-ff; two
        // paths with equal hashes share one name.
        return Path.of(System.getProperty("java.io.tmpdir"), prefix + Integer.toHexString(path.toString().hashCode()));
    }

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        Path path = Path.of(address.getName());
        Path at = path.toString().length() < 100 ? path : shortName("lsb-", path);
        // Clears a stale socket or link from an earlier bind, because binding a Unix socket to an
        // existing file fails.
        Files.deleteIfExists(path);
        Files.deleteIfExists(at);
        bound = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        bound.bind(UnixDomainSocketAddress.of(at));
        if (at != path) Files.createSymbolicLink(path, at);
        BOUND.put(fd, bound);
    }

    @Implementation
    protected void connect(LocalSocketAddress address) throws IOException {
        Path path = Path.of(address.getName());
        Path at = path;
        if (path.toString().length() >= 100) {
            at = shortName("lsc-", path);
            // The client makes its own short link to the long path, reusing it when present, so
            // connecting through it follows the long path to the socket that bind placed there.
            if (!Files.isSymbolicLink(at)) Files.createSymbolicLink(at, path);
        }
        channel = SocketChannel.open(UnixDomainSocketAddress.of(at));
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) throw new IOException("not connected");
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("not connected");
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    protected void setFileDescriptorsForSend(FileDescriptor[] fds) {
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
        if (bound != null) {
            // Unregisters before closing, so no ShadowLocalServerSocket can be built on a closed
            // channel through this descriptor.
            BOUND.remove(fd);
            bound.close();
        }
    }

    static LocalSocket accepted(SocketChannel channel) {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).channel = channel;
        return socket;
    }
}
