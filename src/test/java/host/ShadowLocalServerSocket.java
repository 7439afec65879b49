/*
 * Stands in for the listening side of an Android local socket by looking up the Unix domain server
 * channel that ShadowLocalSocket.bind stored under the same descriptor object, so that socket must
 * be bound before this constructor runs.
 */
package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The listening side of ShadowLocalSocket: it listens on the socket bound under the descriptor. */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        server = ShadowLocalSocket.BOUND.get(fd);
        if (server == null) throw new IOException("not bound");
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        // Blocks until a client connects, then wraps the connection in a new LocalSocket whose
        // streams read and write the accepted channel.
        return ShadowLocalSocket.accepted(server.accept());
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
