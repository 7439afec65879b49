/*
 * Exercises four connect-screen views under Robolectric, each built directly on the test
 * application or on a throwaway activity. Analytics are checked through the log lines the tracker
 * writes: setUp clears ShadowLog and initializes the tracker, and tracked waits for the tracker's
 * thread, parses the JSON body of each matching track line and filters by action. The status-list
 * test measures and lays out a RecyclerView by hand so its rows exist, then reads each row's
 * indicator colour from its background drawable.
 */
package com.solrivex.deershield.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivex.core.analytics.AnalyticsTest;
import com.solrivex.deershield.widget.connect.DSConnectTabLayout;
import com.solrivex.deershield.widget.dialog2.VpnPermissionForbidDialog;
import com.solrivex.deershield.widget.message.ConnectMessage;
import com.solrivex.deershield.widget.status.ConnectStatusAdapter;
import com.solrivex.tool.utm.tracker.TrackerHolder;
import com.solrivex.tool.util.AppContext;

import deershield.vpn.security.applock.R;
import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The connect screen's widgets: no-network banner, VPN-permission guide, speed tabs, connecting status list. */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages gives this class its own sandbox, so what the tracker caches stays here
@Config(application = AnalyticsTest.TrackedApp.class, instrumentedPackages = "com.solrivex.deershield.widget.test")
public class ConnectWidgetsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.setApplication(app);
        // Clearing the log first means tracked sees only the current test's events.
        ShadowLog.clear();
        TrackerHolder.instance.getTracker().initialize();
    }

    /** The bodies of the tracked events of that kind and action, after the tracker's thread has logged them. */
    private static List<JSONObject> tracked(String event, String action) throws Exception {
        // A fixed 300 ms pause for the tracker's thread; anything logged after it is missed.
        Thread.sleep(300);
        List<JSONObject> bodies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
            // Lines read "track <event> {json}". The trailing space keeps a longer event name with
            // the same prefix from matching, and the body starts at the first '{'.
            if (item.msg.startsWith("track " + event + " ")) {
                JSONObject body = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                // optString gives "" when action is absent, so such events never match.
                if (action.equals(body.optString("action"))) bodies.add(body);
            }
        }
        return bodies;
    }

    @Test
    public void noNetworkBannerShowsOnceWithItsExposure() throws Exception {
        DSNetworkUsefulLayout banner = new DSNetworkUsefulLayout(app, null);
        assertEquals(View.GONE, banner.getVisibility());
        banner.show();
        // The second show must not log a second exposure, since exactly one is counted below.
        banner.show();
        assertEquals(View.VISIBLE, banner.getVisibility());
        List<JSONObject> exposures = tracked("Exposure", "no_network_prompt_banner");
        assertEquals(1, exposures.size());
        assertTrue(exposures.get(0).has("network_type"));
        banner.hide();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void permissionGuideRunsItsActionAndCloses() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VpnPermissionForbidDialog dialog = new VpnPermissionForbidDialog();
        // A one-element array lets the lambda record the click.
        boolean[] asked = {false};
        dialog.setClickAction(() -> {
            asked[0] = true;
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "permission_forbid");
        shadowOf(Looper.getMainLooper()).idle();
        // The guide logs its exposure with from set to system_permission_cancel when it is shown.
        assertEquals("system_permission_cancel", tracked("Exposure", "permission_guide_popup").get(0).getString("from"));

        dialog.getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked[0]);
        // After its button runs the action, the dialog has been removed from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("permission_forbid"));
    }

    @Test
    public void speedTabGoesToTheTappedLineUnlessTheScreenTakesTheTap() throws Exception {
        DSConnectTabLayout tabs = new DSConnectTabLayout(app, null);
        TextView tab = tabs.findViewById(R.id.tv_tab);
        // A new tab layout starts on normal speed and shows the 3 Mbps label.
        assertEquals(app.getString(R.string.mbps_3), tab.getText().toString());

        // With no listener set, the premium tap switches the label to 100 Mbps in the golden
        // colour and logs one select_speed_tab click.
        tabs.findViewById(R.id.tv_premium_speed).performClick();
        assertEquals(app.getString(R.string.mbps_100), tab.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.golden), tab.getCurrentTextColor());
        assertEquals(1, tracked("Click", "select_speed_tab").size());

        List<Boolean> taps = new ArrayList<>();
        // A listener that returns true takes the tap: it receives false for the normal tab and the
        // label stays on 100 Mbps.
        tabs.setOnTabStateChange(premium -> {
            taps.add(premium);
            return true;
        });
        tabs.findViewById(R.id.tv_normal_speed).performClick();
        assertEquals(Arrays.asList(false), taps);
        assertEquals(app.getString(R.string.mbps_100), tab.getText().toString());
    }

    @Test
    public void connectingListMarksOnlyTheLastStepRedOnRetry() {
        FrameLayout parent = new FrameLayout(app);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        ConnectStatusAdapter adapter = new ConnectStatusAdapter(false);
        list.setAdapter(adapter);
        // measure below gets raw 600 and 800, which as MeasureSpecs mean UNSPECIFIED mode with
        // those sizes; measure and layout are called by hand so the list creates its rows without
        // a running activity.
        parent.addView(list, 600, 800);
        adapter.addData(new ConnectMessage("Finding the fastest server", false));
        // The true flag on the last step is expected to turn its tip red while the earlier step
        // uses the press colour.
        adapter.addData(new ConnectMessage("Securing your IP address", true));
        adapter.notifyDataSetChanged();
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);

        assertEquals(2, list.getChildCount());
        assertEquals(ContextCompat.getColor(app, R.color.press), tip(list, 0));
        assertEquals(ContextCompat.getColor(app, R.color.red), tip(list, 1));
        // With no step flagged, the last tip turns main_primary and still differs from the first.
        adapter.setData(Arrays.asList(new ConnectMessage("Finding the fastest server", false), new ConnectMessage("Securing your IP address", false)));
        adapter.notifyDataSetChanged();
        list.measure(600, 800);
        list.layout(0, 0, 600, 800);
        assertEquals(ContextCompat.getColor(app, R.color.main_primary), tip(list, 1));
        assertFalse(tip(list, 0) == tip(list, 1));
    }

    private static int tip(RecyclerView list, int row) {
        // getCurrent resolves a container drawable to the one in use, and that drawable must be a
        // GradientDrawable for the cast; the default colour of its colour state list is the plain
        // colour.
        Drawable background = list.getChildAt(row).findViewById(R.id.item_view_tip).getBackground().getCurrent();
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }
}
