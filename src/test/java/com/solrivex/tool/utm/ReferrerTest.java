/*
 * Feeds install referrers to ReferrerManager, either through the receiver's onReceive with a built
 * intent or through handleReferrer directly, and reads back the resulting UtmData. The tests check
 * the parsed UTM fields, and check that a later referrer does not replace one that was already
 * accepted.
 */
package com.solrivex.tool.utm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.solrivex.tool.tools.provide.SnaptubeInstallReceiver;
import com.solrivex.tool.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferrerTest {

    @Before
    public void setUp() {
        AppContext.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Calls onReceive directly with the referrer under the referrer extra, so no broadcast is
     * actually sent.
     */
    private void broadcast(String action, String referrer) {
        new SnaptubeInstallReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(action).putExtra("referrer", referrer));
    }

    @Test
    public void snaptubeBroadcastGivesTheUtmData() {
        assertEquals(UtmSource.UNKNOWN, ReferrerManager.getInstance().getCurrent().getFrom());
        // The campaign arrives URL-encoded and is stored decoded, with spring%20sale becoming
        // spring sale; the last two fields are expected to be null.
        broadcast("com.snaptube.premium.INSTALL_REFERRER", "utm_source=snaptube&utm_medium=app&utm_campaign=spring%20sale");

        UtmData data = ReferrerManager.getInstance().getCurrent();
        assertEquals(new UtmData(UtmSource.ST_BROADCAST, "snaptube", "app", "spring sale", null, null), data);
    }

    @Test
    public void onlyTheFirstAttributionWithASourceIsKept() {
        // An intent with another action, a null referrer and a referrer without utm_source all
        // leave the source UNKNOWN.
        broadcast("other.ACTION", "utm_source=other");
        ReferrerManager.getInstance().handleReferrer(null, UtmSource.ST_PROVIDER);
        ReferrerManager.getInstance().handleReferrer("utm_medium=nosource", UtmSource.ST_PROVIDER);
        assertEquals(UtmSource.UNKNOWN, ReferrerManager.getInstance().getCurrent().getFrom());

        ReferrerManager.getInstance().handleReferrer("utm_source=first", UtmSource.ST_PROVIDER);
        // Once a referrer with a source has been accepted, a later broadcast carrying its own
        // source does not replace it.
        broadcast("com.snaptube.premium.INSTALL_REFERRER", "utm_source=second");
        assertEquals("first", ReferrerManager.getInstance().getCurrent().getUtmSource());
    }
}
