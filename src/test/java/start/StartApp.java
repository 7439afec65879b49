package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miderex.sdk.SdkStubServer;
import host.ShadowServiceBinding;
import host.ShadowSignedPackageManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start command (not a test; excluded from the normal run): the app under Robolectric as a phone runs it. The
 * Application comes from the manifest, the MAIN/LAUNCHER activity is started, every activity it starts is followed
 * (the main looper idled through the splash wait), and each screen's visible text is printed to target/start/screen.txt
 * with a PNG of it under target/start/. The host's part only: the stub server with the settings pointing at it, the
 * package's signing certificate (host.ShadowSignedPackageManager, in place before the Application starts) and native-library
 * folder, the app's services bound as the system binds them
 * (host.ShadowServiceBinding).
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false && cat target/start/screen.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowSignedPackageManager.class, ShadowServiceBinding.class})
public class StartApp {
    private static final File OUT = new File("target/start");
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkStubServer.startOwn();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        // the manifest's provider, which the system creates at start (Robolectric does not)
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try (PrintWriter report = new PrintWriter(new FileOutputStream(new File(OUT, "screen.txt")), true)) {
            List<Intent> pending = new ArrayList<>(Collections.singletonList(launch));
            for (int screen = 1; !pending.isEmpty() && screen <= 6; screen++) {
                Intent next = pending.remove(0);
                Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                pending.addAll(follow());
                show(activity, screen, report);
            }
        }
    }

    /** Idles the main looper (the clock moves) until activities are started, for at most 5 s; those, in the order started. */
    private static List<Intent> follow() throws Exception {
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 50 && started.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null) {
                    started.add(0, intent);
                }
            }
            Thread.sleep(20);
        }
        return started;
    }

    private static void show(Activity activity, int screen, PrintWriter report) throws Exception {
        View decor = activity.getWindow().getDecorView();
        report.println("== screen " + screen + ": " + activity.getClass().getName());
        printText(decor, report);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            report.println("   [dialog]");
            printText(dialog.getWindow().getDecorView(), report);
        }
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(OUT, "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            report.println("   screenshot: " + png.getPath());
        }
    }

    private static void printText(View view, PrintWriter report) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            report.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i), report);
            }
        }
    }
}
