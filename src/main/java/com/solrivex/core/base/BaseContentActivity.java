/*
 * Gives content screens a fixed onCreate sequence of overridable hooks and an optional toolbar
 * that serves as the action bar. onCreate sets up the window before super.onCreate and has the
 * subclass set its content view. It then wires the toolbar from that view and calls the remaining
 * init hooks in order. Finally it hands the launch intent to handleIntent; onNewIntent routes
 * later intents to the same hook.
 */
package com.solrivex.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.solrivex.core.R;
import com.solrivex.core.statusbar.StatusBarUtilsKt;

public abstract class BaseContentActivity extends BaseReportActivity {

    private Toolbar toolbar;

    private final void initToolbar() {
        if (shouldHideToolbar()) {
            return;
        }
        // Requires R.id.toolbar in the content view; without it, no action bar is set and
        // setupToolbar is skipped.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            String titleText = resolveTitle();
            if (titleText != null) {
                setTitle(titleText);
            }
            // The toolbar's navigation button finishes this activity instead of navigating to a
            // parent screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseContentActivity.this.finish();
                }
            });
            setupToolbar(toolbar);
        }
    }

    private final String resolveTitle() {
        // A nonzero resource id takes precedence over getTitleText(); if both are unset, the
        // title is left unchanged.
        return getTitleRes() != 0 ? getString(getTitleRes()) : getTitleText();
    }

    /**
     * Runs before super.onCreate in onCreate, so window changes made here come before the
     * activity's own setup.
     */
    public void setupWindow() {
        StatusBarUtilsKt.setDarkStatusBar(this, true);
    }

    /**
     * Null when shouldHideToolbar() is true or the layout has no R.id.toolbar.
     */
    protected final Toolbar getToolbarView() {
        return this.toolbar;
    }

    public void handleIntent(Intent intent) {
    }

    public abstract void initContentView();

    public void initData() {
    }

    public void initListeners() {
    }

    public void initObservers() {
    }

    public void setupTabs() {
    }

    public void initViews() {
    }

    public void setupToolbar(Toolbar toolbar) {
    }

    public void setupBeforeToolbar() {
    }

    public boolean shouldHideToolbar() {
        return false;
    }

    public int getTitleRes() {
        return 0;
    }

    public String getTitleText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setupWindow();
        super.onCreate(bundle);
        // initContentView must set the content view, because initToolbar looks up the toolbar in it
        // right after.
        initContentView();
        setupBeforeToolbar();
        initToolbar();
        initViews();
        initListeners();
        initData();
        initObservers();
        setupTabs();
        // The launch intent goes through the same hook as onNewIntent, so one handler covers both
        // the first start and later deliveries.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
