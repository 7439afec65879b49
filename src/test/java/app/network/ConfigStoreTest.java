/*
 * Feeds a Wi-Fi network to every NetworkCallback registered with the shadow ConnectivityManager.
 * networkLiveData must take the network at once. getLiveData must stay unset until three seconds
 * of looper time pass and then become true, with getCountLiveData holding the Wi-Fi transport
 * type.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.connection.storage.AppMemory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigStoreTest {

    @Test
    public void networkChangeReachesLiveDataAndAvailabilityIsDebounced() {
        // Clearing AppMemory.instance keeps the store from reusing state left by another test.
        AppMemory.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore store = new ConfigStore();
        // Idling the main looper first runs any setup posted while the store was made, before the
        // callbacks are read.
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network wifi = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are registered for the network before onAvailable, so a callback that
        // queries them sees TRANSPORT_WIFI.
        shadowOf(cm).setNetworkCapabilities(wifi, caps);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
        }
        // idle runs work the callbacks posted to the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(wifi, store.networkLiveData.getValue());
        // Availability is still unset here, because its update waits on a delay.
        assertNull(store.getLiveData().getValue());
        // Advancing the shadow clock by three seconds runs the delayed update, so the delay is at
        // most three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Boolean.TRUE, store.getLiveData().getValue());
        assertEquals(Integer.valueOf(NetworkCapabilities.TRANSPORT_WIFI), store.getCountLiveData().getValue());
    }
}
