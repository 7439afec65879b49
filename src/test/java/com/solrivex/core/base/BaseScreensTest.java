/*
 * Drives a BaseContentActivity subclass and a BaseFragment subclass through Robolectric and
 * records each overridden hook in a list, so the tests can assert the order in which the base
 * classes call them. Screen builds its layout in code: a LinearLayout holding a toolbar with id
 * R.id.toolbar and a plain view. initViews finds that plain view again through the toolbar's
 * parent, and initListeners needs it to be set. The activity test also checks the title, that a
 * new intent reaches handleIntent again, and that pressing the navigation button finishes the
 * screen. The fragment test detaches and reattaches a Page and checks that its hooks ran once and
 * its view was kept.
 */
package com.solrivex.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.solrivex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The screen templates: BaseContentActivity's hooks and toolbar, BaseFragment's once-only hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreensTest {

    /**
     * calls holds the hook names in the order the base class invokes them.
     */
    public static class Screen extends BaseContentActivity {
        final List<String> calls = new ArrayList<>();
        /**
         * The second child of the root layout; null until initViews assigns it, and initListeners
         * dereferences it.
         */
        View button;

        @Override
        public void setupWindow() {
            calls.add("setupWindow");
            // Calls through so the base class's own window setup still runs.
            super.setupWindow();
        }

        @Override
        public void initContentView() {
            calls.add("initContentView");
            LinearLayout root = new LinearLayout(this);
            Toolbar toolbar = new Toolbar(this);
            // initViews and the test look the toolbar up by this id.
            toolbar.setId(R.id.toolbar);
            root.addView(toolbar);
            // Child index 1, the view that initViews takes as button.
            root.addView(new View(this));
            setContentView(root);
        }

        @Override
        public String getTitleText() {
            // The first test asserts this as the support action bar's title.
            return "Locations";
        }

        @Override
        public void setupToolbar(Toolbar toolbar) {
            calls.add("setupToolbar");
            // Gives the toolbar a navigation button, an ImageButton child that the first test
            // clicks.
            toolbar.setNavigationIcon(new ColorDrawable(Color.GRAY));
        }

        @Override
        public void initViews() {
            calls.add("initViews");
            // Goes from the toolbar up to the root layout and takes child 1, the plain view added
            // after the toolbar.
            button = ((LinearLayout) findViewById(R.id.toolbar).getParent()).getChildAt(1);
        }

        @Override
        public void initListeners() {
            // Throws if the views were not there yet.
            button.setOnClickListener(v -> calls.add("click"));
            // The name is recorded only after the listener is set, so it appears only if button
            // was already assigned.
            calls.add("initListeners");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void initObservers() {
            calls.add("initObservers");
        }

        @Override
        public void setupTabs() {
            calls.add("setupTabs");
        }

        @Override
        public void handleIntent(Intent intent) {
            // Records the intent's source extra; the launching intent gives "handleIntent push".
            calls.add("handleIntent " + intent.getStringExtra("source"));
        }
    }

    public static class Page extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View createContentView(LayoutInflater inflater) {
            calls.add("createContentView");
            // Builds a new FrameLayout on every call, which is why the fragment test can tell
            // whether a second view was made.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void bindViews(View rootView) {
            calls.add("bindViews");
        }

        @Override
        public void initViews(View rootView) {
            calls.add("initViews");
        }

        @Override
        public void initListeners(View rootView) {
            calls.add("initListeners");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void initObservers(View rootView) {
            calls.add("initObservers");
        }

        @Override
        public void onViewCreated(View rootView) {
            calls.add("onViewCreated");
        }

        @Override
        public void onActivityCreated() {
            calls.add("onActivityCreated");
        }
    }

    @Test
    public void activityRunsItsHooksInOrderWithItsToolbar() {
        // setup runs create, start, postCreate, resume and visible, so every create-time hook has
        // run by the time it returns.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class,
                new Intent().putExtra("source", "push")).setup();
        Screen screen = controller.get();
        // handleIntent comes last, after setupTabs, and sees the launching intent's extra.
        assertEquals(List.of("setupWindow", "initContentView", "setupToolbar", "initViews", "initListeners",
                "initData", "initObservers", "setupTabs", "handleIntent push"), screen.calls);
        assertEquals("Locations", screen.getSupportActionBar().getTitle());

        // newIntent delivers a second intent, and the last recorded call must reflect its extra.
        controller.newIntent(new Intent().putExtra("source", "notification"));
        assertEquals("handleIntent notification", screen.calls.get(screen.calls.size() - 1));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The navigation button is the toolbar's ImageButton child, so each child of that type is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The navigation click is expected to finish the activity, which isFinishing reports.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fragmentHooksRunOnceAcrossViewRecreation() {
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
        Page shown = new Page();
        // commitNow runs the transaction at once, so the view exists when it is read on the next
        // line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        View first = shown.getView();
        // Detaching tears the fragment's view down, and attaching creates it again through
        // onCreateView; this is where hooks could run a second time.
        screen.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        // Each hook appears once, in order, despite the second view creation.
        assertEquals(List.of("createContentView", "bindViews", "initViews", "initListeners", "initData",
                "initObservers", "onViewCreated", "onActivityCreated"), shown.calls);
        // Compared by identity: after reattaching, the fragment holds the very view object from
        // the first creation.
        assertTrue(first == shown.getView());
    }
}
