/*
 * Drives DSScoreGuideActivity under Robolectric. A helper builds the activity, sends one synthetic
 * ACTION_DOWN on a chosen star of its rating row, and checks and taps the button that appears,
 * after which the activity must be finishing. Each test then reads the next started intent from
 * the activity's shadow. The high-rating test also advances the main looper's clock to reach a
 * delayed overlay dialog.
 */
package com.solrivex.deershield.ui.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrivex.core.analytics.AnalyticsTest;
import com.solrivex.deershield.ui.menu.DSFeedbackActivity;
import com.solrivex.tool.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import deershield.vpn.security.applock.R;

/** The rating guide: 4-5 stars lead to the Play page and the overlay guide, fewer stars to the feedback form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsTest.TrackedApp.class)
public class ScoreGuideTest {

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
    }

    /** Opens the guide, touches the given star and taps the button that appears. */
    private static DSScoreGuideActivity rateAndTap(int stars) {
        DSScoreGuideActivity guide = Robolectric.buildActivity(DSScoreGuideActivity.class).setup().get();
        // Runs pending main-looper work after setup so the stars are laid out before their
        // positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stars are the children of view_rate's first child, and star n is child n − 1, so 5
        // stars touches child 4.
        ViewGroup row = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.view_rate)).getChildAt(0);
        View star = row.getChildAt(stars - 1);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the star's centre computed from its position inside the
        // row, with meta state 0.
        guide.findViewById(R.id.view_rate).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                star.getX() + star.getWidth() / 2f, star.getY() + star.getHeight() / 2f, 0));
        TextView button = guide.findViewById(R.id.tv_rate);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Ratings of 4 or more show the rate label, and fewer show the feedback label.
        assertEquals(guide.getString(stars >= 4 ? R.string.rate : R.string.score_give_us_feedback), button.getText().toString());
        button.performClick();
        assertTrue(guide.isFinishing());
        return guide;
    }

    @Test
    public void fiveStarsOpenThePlayPageAndTheOverlayGuide() {
        DSScoreGuideActivity guide = rateAndTap(5);
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals("market://details?id=" + guide.getPackageName(), opened.getDataString());
        assertEquals("com.android.vending", opened.getPackage());

        // The overlay guide is posted with a delay, so 800 ms of looper time is run before
        // ShadowDialog can return it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        // TYPE_APPLICATION_OVERLAY is the Android window type drawn above other apps' windows.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.getWindow().getAttributes().type);
        // The overlay's own tv_rate button dismisses it.
        overlay.findViewById(R.id.tv_rate).performClick();
        assertTrue(!overlay.isShowing());
    }

    @Test
    public void twoStarsOpenTheFeedbackFormWithTheRating() {
        DSScoreGuideActivity guide = rateAndTap(2);
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(DSFeedbackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("rating_guide_popup", opened.getStringExtra("position_source"));
        // getIntExtra's default of 0 would surface here if star_count were missing.
        assertEquals(2, opened.getIntExtra("star_count", 0));
    }
}
