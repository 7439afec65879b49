/*
 * Holds one parsed push message: its campaign id, its connect type and the NotificationData shown
 * to the user. PushEntityParser.parse turns a RemoteMessage's data map into an entity, or returns
 * null. FcmService compares the connect type with defaultConnectType and alternateConnectType to
 * decide whether the VPN state allows showing the message. Entities are Serializable because they
 * ride in the intents that PushEntityParseService handles.
 */
package com.solrivex.core.tools.firebase;

import com.google.firebase.messaging.RemoteMessage;
import com.solrivex.tool.util.JsonUtil;

import java.io.Serializable;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class PushEntity implements Serializable {
    /**
     * These statics back the parser's defaultConnectType and alternateConnectType; changing them
     * changes which VPN state lets FcmService show a message.
     */
    private static int alternateConnectType = 2;
    private static int defaultConnectType = 1;
    public static final PushEntityParser parser = new PushEntityParser((DefaultConstructorMarker) null);
    private final String campaignId;
    private final int connectType;
    private final NotificationData data;

    public PushEntity(boolean reportArrive, String campaignId, int connectType, NotificationData data) {
        this.campaignId = campaignId;
        this.connectType = connectType;
        this.data = data;
    }

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final int getConnectType() {
        return this.connectType;
    }

    public final NotificationData getData() {
        return this.data;
    }

    public static final class PushEntityParser {
        private PushEntityParser() {
        }

        public PushEntityParser(DefaultConstructorMarker marker) {
            this();
        }

        public final int defaultConnectType() {
            return PushEntity.defaultConnectType;
        }

        public final int alternateConnectType() {
            return PushEntity.alternateConnectType;
        }

        /**
         * A missing campaign_id becomes "" and a missing connect_type becomes the default type.
         * Null is returned for an empty map, a missing or blank notification_data, or JSON that
         * yields no NotificationData. Example: connect_type "2" with notification_data
         * {"title":"A"} gives campaign id "", type 2 and title "A".
         */
        public final PushEntity parse(RemoteMessage remoteMessage) {
            Map<String, String> data = remoteMessage.getData();
            if (data.isEmpty()) {
                return null;
            }
            try {
                boolean reportArrive = Boolean.parseBoolean(data.get("report_arrive"));
                String id = data.get("campaign_id");
                if (id == null) {
                    id = "";
                }
                String connectTypeStr = data.get("connect_type");
                // A non-numeric connect_type throws NumberFormatException, and the catch turns it
                // into a null result.
                int connectType = connectTypeStr != null ? Integer.parseInt(connectTypeStr) : defaultConnectType();
                String ntfDataStr = data.get("notification_data");
                if (ntfDataStr == null || StringsKt.isBlank(ntfDataStr)) {
                    return null;
                }
                NotificationData notificationData = JsonUtil.INSTANCE.fromJson(ntfDataStr, NotificationData.class);
                if (notificationData != null) {
                    return new PushEntity(reportArrive, id, connectType, notificationData);
                }
                return null;
            } catch (Throwable th) {
                // Malformed payloads are dropped
                return null;
            }
        }
    }
}
