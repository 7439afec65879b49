/*
 * Robolectric checks of two custom views built from attribute sets. One test builds RoundTextView
 * three times and reads its background: a ripple when no attributes are given, and otherwise a
 * StateListDrawable whose per-state GradientDrawable colors colorFor pulls out. The other test
 * measures an ExpandableLayout around a single 200 px child at several expansion values, then
 * expands it.
 */
package com.solrivex.resources.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.solrivex.resources.R;
import com.solrivex.resources.widget.expand.ExpandableLayout;
import com.solrivex.resources.widget.shape.RoundTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeAndExpandTest {

    @Test
    public void roundTextViewBuildsItsBackgroundFromTheShapeViewAttributes() {
        // With an empty attribute set the background is a RippleDrawable, so ripple is on unless
        // rv_isRippleEnable says false; layout gives the view a 100 by 40 size before the
        // background is read.
        RoundTextView plain = new RoundTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        plain.layout(0, 0, 100, 40);
        assertTrue(plain.getBackground() instanceof RippleDrawable);

        RoundTextView view = new RoundTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundColor, "#FF0000")
                .addAttribute(R.attr.rv_backgroundPressColor, "#0000FF")
                .addAttribute(R.attr.rv_backgroundDisColor, "#888888")
                .addAttribute(R.attr.rv_isRippleEnable, "false")
                .build());
        view.layout(0, 0, 100, 40);

        // With ripple off the cast to StateListDrawable holds; the empty state array below matches
        // no entry that needs state_enabled, so it reaches the disabled entry, #888888.
        StateListDrawable states = (StateListDrawable) view.getBackground();
        assertEquals(Color.RED, colorFor(states, android.R.attr.state_enabled));
        assertEquals(Color.BLUE, colorFor(states, android.R.attr.state_enabled, android.R.attr.state_pressed));
        assertEquals(0xFF888888, colorFor(states));

        RoundTextView noDisabledColor = new RoundTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundColor, "#FF0000")
                .addAttribute(R.attr.rv_isRippleEnable, "false")
                .build());
        noDisabledColor.layout(0, 0, 100, 40);
        // Without rv_backgroundDisColor the entry picked for no state holds the normal color, red.
        assertEquals(Color.RED, colorFor((StateListDrawable) noDisabledColor.getBackground()));
    }

    /**
     * Takes the first entry whose state spec the given states satisfy and returns the default
     * color of that entry's GradientDrawable.
     */
    private static int colorFor(StateListDrawable states, int... state) {
        return ((GradientDrawable) states.getStateDrawable(states.findStateDrawableIndex(state))).getColor().getDefaultColor();
    }

    @Test
    public void expandableLayoutStartsCollapsedFromItsAttributeAndShowsItsExpandedShare() {
        ExpandableLayout layout = new ExpandableLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.el_expanded, "false").build());
        // A single child, 200 px high and as wide as the parent; its height is the full height
        // that expansion shares are taken of.
        layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // An unspecified height lets the layout report its own height instead of a bound from the
        // parent.
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(width, height);
        assertFalse(layout.isExpanded());
        // Collapsed by el_expanded false, the layout measures to 0 although its child is 200 high.
        assertEquals(0, layout.getMeasuredHeight());

        layout.setExpansion(0.25f);
        // Measured again after the change: 0.25 of the 200 px child gives 50.
        layout.measure(width, height);
        assertEquals(50, layout.getMeasuredHeight());

        // expand(false) takes effect before the next line, with no looper idling in between, and
        // leaves the layout visible.
        layout.expand(false);
        assertTrue(layout.isExpanded());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
