/*
 * Calls FirebaseInitializer.initialize twice on the same Robolectric application and checks that
 * each call runs its completion callback, while only one default FirebaseApp exists and it carries
 * the options bundled with the app.
 */
package com.solrivex.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirebaseInitializerTest {

    @Test
    public void startsTheDefaultFirebaseAppOnceWithTheShippedOptions() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger done = new AtomicInteger();
        FirebaseInitializer.INSTANCE.initialize(app, new HashMap<>(), done::incrementAndGet);
        FirebaseInitializer.INSTANCE.initialize(app, new HashMap<>(), done::incrementAndGet);

        // A count of 2 shows that the second call still reports completion even though it creates
        // no second app.
        assertEquals(2, done.get());
        assertEquals(1, FirebaseApp.getApps(app).size());
        assertEquals("deershield-app", FirebaseApp.getInstance().getOptions().getProjectId());
        assertEquals("000000000000", FirebaseApp.getInstance().getOptions().getGcmSenderId());
    }
}
