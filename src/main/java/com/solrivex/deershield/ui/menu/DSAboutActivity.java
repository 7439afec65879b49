package com.solrivex.deershield.ui.menu;

import android.view.View;
import android.widget.TextView;

import com.solrivex.core.base.BaseContentActivity;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.tool.util.PackageHelper;

import deershield.vpn.security.applock.R;

public final class DSAboutActivity extends BaseContentActivity {
    @Override
    public int getTitleRes() {
        return R.string.about;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.copyright)).setText(getString(R.string.copyright, getString(com.jeremyliao.liveeventbus.R.string.app_name)));
        // Version name and version code are joined with a dot, so name 2.1 and code 35 display as
        // "2.1.35".
        String version = PackageHelper.INSTANCE.getVersionName(this) + "." + PackageHelper.INSTANCE.getVersionCode(this);
        ((TextView) findViewById(R.id.version)).setText(version);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Both rows hand a fixed address to PageNavigator.openUrl with this activity as the
        // context; the remaining arguments are passed as given.
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PageNavigator.openUrl(DSAboutActivity.this, "https://static.site.example/privacy-policy.html", null, 2, null);
            }
        });
        findViewById(R.id.terms_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PageNavigator.openUrl(DSAboutActivity.this, "https://static.site.example/terms-of-service.html", null, 2, null);
            }
        });
    }
}
