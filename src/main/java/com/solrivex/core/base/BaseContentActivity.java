package com.solrivex.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.solrivex.core.R;
import com.solrivex.core.statusbar.StatusBarUtilsKt;

/**
 * onCreate calls the hooks in a fixed order, and subclasses override only the steps they need.
 */
public abstract class BaseContentActivity extends BaseReportActivity {

    private Toolbar toolbar;

    private final void setupToolbar() {
        if (shouldHideToolbar()) {
            return;
        }
        // Requires R.id.toolbar in the content view; without it, no action bar is set and
        // onToolbarReady is skipped.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            String titleText = getTitleText();
            if (titleText != null) {
                setTitle(titleText);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseContentActivity.this.finish();
                }
            });
            onToolbarReady(toolbar);
        }
    }

    private final String getTitleText() {
        // A nonzero resource id takes precedence over getDefaultTitle(); if both are unset, the
        // title is left unchanged.
        return getTitleResId() != 0 ? getString(getTitleResId()) : getDefaultTitle();
    }

    public void applyStatusBar() {
        StatusBarUtilsKt.setDarkStatusBar(this, true);
    }

    protected final Toolbar getToolbar() {
        return this.toolbar;
    }

    public void handleIntent(Intent intent) {
    }

    public abstract void initContent();

    public void initData() {
    }

    public void initListeners() {
    }

    public void initViews() {
    }

    public void onToolbarReady(Toolbar toolbar) {
    }

    public void setupBeforeToolbar() {
    }

    public boolean shouldHideToolbar() {
        return false;
    }

    public int getTitleResId() {
        return 0;
    }

    public String getDefaultTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The status bar is styled before super.onCreate and before any content exists.
        applyStatusBar();
        super.onCreate(bundle);
        // initContent must set the content view, because setupToolbar looks up the toolbar in it
        // right after.
        initContent();
        setupBeforeToolbar();
        setupToolbar();
        initData();
        initListeners();
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent also runs for intents delivered to an existing instance, not only at
        // creation.
        handleIntent(intent);
    }
}
