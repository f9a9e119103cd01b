// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging). The real one is
// built by Google Play services from a push, which these machines lack. Here it is built from a
// Bundle as the push would carry it: keys starting with "gcm.notification." are the notification
// payload, every other key is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private final Map<String, String> notificationData = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String text = value == null ? null : String.valueOf(value);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                notificationData.put(key.substring(NOTIFICATION_PREFIX.length()), text);
            } else {
                data.put(key, text);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null for a data-only message (no "gcm.notification." key). */
    public Notification getNotification() {
        return notificationData.isEmpty() ? null : new Notification(notificationData);
    }

    public static class Notification {
        private final Map<String, String> values;

        Notification(Map<String, String> values) {
            this.values = values;
        }

        public String getTitle() {
            return values.get("title");
        }

        public String getBody() {
            return values.get("body");
        }

        public String getChannelId() {
            return values.get("android_channel_id");
        }
    }
}
