package host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part for tests: Robolectric does not shadow VpnService.Builder.establish(), so the
 * system's tun is stood in for by the read end of a pipe; the write end is kept in lastTun. The
 * address setters take the text form as given (the framework parses it with an Android-only call).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    public static ParcelFileDescriptor lastTun;
    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return real;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        lastTun = pipe[1];
        return pipe[0];
    }
}
