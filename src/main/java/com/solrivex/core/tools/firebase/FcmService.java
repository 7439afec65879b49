/*
 * Receives Firebase Cloud Messaging callbacks: a new token goes to FcmTokenReporter, and a data
 * message is parsed into a PushEntity that may become a notification. A message is shown only if
 * the parser returns an entity, CampaignTracker.markArrived accepts its campaign id, and its
 * connect type agrees with the current VPN state. Each notification carries service PendingIntents
 * from PushEntityParseService.intentFactory, so a tap or a dismissal comes back as a tracked
 * event.
 */
package com.solrivex.core.tools.firebase;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrivex.core.R;
import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.tool.util.NotificationChannelType;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.vpn.VpnUtils;

import java.util.Random;

public final class FcmService extends FirebaseMessagingService {

    /**
     * The cast applies to the millis before the mask, giving 0 to 4095; for example, a low part of
     * 4100 gives 4100 & 4095 = 4. Ids repeat every 4096 ms, and notify with an id that is still
     * shown replaces that notification.
     */
    private final int generateRequestCode() {
        return (int) System.currentTimeMillis() & 4095;
    }

    private final void handlePush(PushEntity pushEntity) {
        if (CampaignTracker.INSTANCE.markArrived(pushEntity.getCampaignId())) {
            buildNotification(pushEntity);
        }
    }

    private final void buildNotification(PushEntity pushEntity) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationChannelType.FCM_PUSH_DEFAULT.getChannelId(this));
        builder.setSmallIcon(R.drawable.ic_launcher_small);
        builder.setColor(ContextCompat.getColor(this, R.color.background_premium));
        builder.setContentTitle(pushEntity.getData().getTitle());
        builder.setContentText(pushEntity.getData().getBody());
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(1);
        // The default type, which is also used when connect_type is absent, is shown only while
        // the VPN is disconnected. The alternate type is shown only while it is connected, and any
        // other value is always shown. The builder is filled before these checks, so a skipped
        // message costs only that setup.
        if (pushEntity.getConnectType() == PushEntity.parser.defaultConnectType() && VpnUtils.INSTANCE.isConnected()) {
            return;
        }
        if (pushEntity.getConnectType() == PushEntity.parser.alternateConnectType() && !VpnUtils.INSTANCE.isConnected()) {
            return;
        }
        showNotification(builder, pushEntity);
    }

    private final void showNotification(NotificationCompat.Builder builder, PushEntity pushEntity) {
        int requestCode = generateRequestCode();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        PushEntityParseService.IntentFactory intentFactory;
        Random random = new Random();
        intentFactory = PushEntityParseService.intentFactory;
        // Tap and dismiss each get a random request code. This keeps the two PendingIntents to the
        // same service from being treated as one when only their extras differ.
        builder.setContentIntent(PendingIntent.getService(this, random.nextInt(), intentFactory.redirectIntentFlagsLast(this, pushEntity), 1140850688));
        builder.setDeleteIntent(PendingIntent.getService(this, new Random().nextInt(), intentFactory.redirectIntent(this, pushEntity), 1140850688));
        EventTracker.trackPush$default(EventTracker.INSTANCE, "show", pushEntity, null, 4, null);
        notificationManager.notify(requestCode, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        super.onMessageReceived(msg);
        Logger.info$default(Logger.instance, "FcmService", "data=" + msg.getData() + "}", null, 4, null);
        // A null result means an empty payload, a missing or blank notification_data, or malformed
        // data, and the message is dropped.
        PushEntity parse = PushEntity.parser.parse(msg);
        if (parse != null) {
            handlePush(parse);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.info$default(Logger.instance, "FcmService", "token=" + token, null, 4, null);
        FcmTokenReporter.INSTANCE.saveAndReport(token);
    }
}
