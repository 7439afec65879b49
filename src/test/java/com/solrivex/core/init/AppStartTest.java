/*
 * Checks under Robolectric that the application start brings up Firebase, the Sensors analytics
 * SDK, an mmkv directory under the files dir, and ProcessHelper's foreground tracking. The config
 * installs two shadows and gives the class its own instrumented sandbox. setUp fetches the
 * application and creates the ProcessLifecycleOwnerInitializer provider. The single test waits for
 * Firebase, then starts an activity and expects ProcessHelper to report the app in the foreground
 * with that activity as current.
 */
package com.solrivex.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.FirebaseApp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;

import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;


/** The app's own start (DeerShieldApplication through InitHelper). */
// instrumentedPackages gives this class its own sandbox: ProcessHelper and the SDK singletons start fresh, as in a new process
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class}, instrumentedPackages = "com.solrivex.core.init.appstart.test")
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the system creates the manifest's providers as the process starts; Robolectric leaves it to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @Test
    public void theApplicationStartInitialisesEachPart() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), because Firebase need not be
        // ready when the test starts.
        for (int i = 0; i < 100 && FirebaseApp.getApps(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertNotNull(SensorsDataAPI.sharedInstance(app));
        // The mmkv directory under the files dir shows that the MMKV storage was set up during the
        // start.
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Runs the lifecycle work queued on the main looper before ProcessHelper is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProcessHelper.INSTANCE.isForeground());
        // The activity just built must be the one ProcessHelper holds as current.
        assertEquals(screen.get(), ProcessHelper.INSTANCE.getCurrentActivity());
    }
}
