package com.solrivex.deershield.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import deershield.vpn.security.applock.R;

/** The about page: title, copyright, "versionName.versionCode", and the privacy link in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensThePrivacyPolicyInTheBrowser() {
        DSAboutActivity about = Robolectric.buildActivity(DSAboutActivity.class).setup().get();
        assertEquals("About", about.getTitle().toString());
        assertEquals("Copyright © DeerShield VPN. All rights reserved.", ((TextView) about.findViewById(R.id.copyright)).getText().toString());
        // The expected text is the versionName and versionCode joined by a dot.
        assertEquals("1.0.0.1", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.privacy_policy).performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://static.site.example/privacy-policy.html", opened.getDataString());
    }
}
