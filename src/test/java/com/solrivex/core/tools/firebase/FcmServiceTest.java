/*
 * Feeds three FCM data messages into a freshly created FcmService and then counts the
 * notifications held by the shadowed NotificationManager. Two messages share campaign "c-off" with
 * connect_type "1", and one carries "c-on" with "2". The test expects exactly one notification,
 * titled "c-off", so a repeated campaign and the other connect type both add nothing while the VPN
 * is idle.
 */
package com.solrivex.core.tools.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.solrivex.core.interstitial.AdsAndVpnTest;
import com.solrivex.tool.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** An FCM message becomes a notification by the VPN's state (the VPN layer here is idle). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdsAndVpnTest.AdsApp.class)
public class FcmServiceTest {

    /**
     * Builds a data-only message whose campaign id also becomes the JSON title inside
     * notification_data, which is how the final assertion tells which push was shown.
     */
    static RemoteMessage push(String campaign, String connectType) {
        return new RemoteMessage.Builder("app@fcm").addData("campaign_id", campaign).addData("connect_type", connectType)
                .addData("notification_data", "{\"title\":\"" + campaign + "\",\"body\":\"Connect now\"}").build();
    }

    @Test
    public void aPushForTheDisconnectedStateIsShownWhileTheVpnIsOffAndOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The application goes into AppContext before the service is created, and the notification
        // check later reads the NotificationManager of this same application.
        AppContext.INSTANCE.setApplication(app);
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(push("c-off", "1"));
        // An identical second push tests de-duplication by campaign id: had it been shown as well,
        // the count would be 2.
        service.onMessageReceived(push("c-off", "1"));
        service.onMessageReceived(push("c-on", "2"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification means both the duplicate and the connect_type "2" message were dropped.
        assertEquals(1, shown.size());
        assertEquals("c-off", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
