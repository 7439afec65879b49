package host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for tests: Robolectric does not shadow VpnService.Builder.establish(), so the
 * system's tun is stood in for by the read end of a pipe; the write end is kept in lastTun.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    public static ParcelFileDescriptor lastTun;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        lastTun = pipe[1];
        return pipe[0];
    }
}
