/*
 * Receives the service intents fired when a push notification is tapped or dismissed and turns
 * them into analytics events. IntentFactory builds both intents with the PushEntity in the
 * extra_data extra and an action naming the gesture. onStartCommand reads them back and calls
 * reportClicked or reportDeleted. A tap also starts the intent VpnLauncher builds, and onBind
 * returns null, so binding is refused.
 */
package com.solrivex.core.tools.firebase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.tool.util.IntentUtil;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PushEntityParseService extends Service {
    /**
     * FcmService uses this shared factory for both the content and the delete PendingIntent.
     */
    public static final IntentFactory intentFactory = new IntentFactory((DefaultConstructorMarker) null);

    public static final class IntentFactory {
        private IntentFactory() {
        }

        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * redirectIntent is the dismissal's intent, redirectIntentFlagsLast the tap's; the order of putExtra and addFlags does not change the
         * result. The entity must stay Serializable to travel as the extra.
         */
        public final Intent redirectIntent(Context context, PushEntity pushEntityData) {
            Intent intent = new Intent(context, PushEntityParseService.class);
            intent.setAction("deleted_notification");
            intent.addFlags(67108864);
            intent.putExtra("extra_data", pushEntityData);
            return intent;
        }

        public final Intent redirectIntentFlagsLast(Context context, PushEntity pushEntityData) {
            Intent intent = new Intent(context, PushEntityParseService.class);
            intent.setAction("redirect_fcm");
            intent.putExtra("extra_data", pushEntityData);
            intent.addFlags(67108864);
            return intent;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final void reportDeleted(PushEntity pushEntityData) {
        EventTracker.trackPush$default(EventTracker.INSTANCE, "delete", pushEntityData, null, 4, null);
    }

    private final void reportClicked(PushEntity pushEntityData) {
        EventTracker.trackPush$default(EventTracker.INSTANCE, "click", pushEntityData, null, 4, null);
        // The intent VpnLauncher builds is started through IntentUtil.startIntentSafely after the
        // click event is tracked.
        IntentUtil.startIntentSafely$default(this, 0, VpnLauncher.INSTANCE, 1, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // The intent can be null when the system restarts the service, and an extra of another
        // type counts as absent; either way pushEntityData stays null and no event fires.
        Serializable serializableExtra = intent != null ? intent.getSerializableExtra("extra_data") : null;
        if (!(serializableExtra instanceof PushEntity)) {
            serializableExtra = null;
        }
        PushEntity pushEntityData = (PushEntity) serializableExtra;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        // Dispatch on the action via its hash code
        if (action != null) {
            int hashCode = action.hashCode();
            // The hash only narrows the choice and equals confirms the action. An action that
            // matches neither, or a missing entity, is ignored.
            if (hashCode != -362384559) {
                if (hashCode == 951215213 && action.equals("redirect_fcm") && pushEntityData != null) {
                    reportClicked(pushEntityData);
                }
            } else if (action.equals("deleted_notification") && pushEntityData != null) {
                reportDeleted(pushEntityData);
            }
        }
        return 2;
    }
}
