/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: wraps the message Bundle. Keys
 * "gcm.notification.title" / "gcm.notification.body" (or "gcm.n.*") form the notification part;
 * every other key not reserved by the transport ("google.*", "gcm.*", "from", "collapse_key",
 * "message_type") is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("collapse_key") || key.equals("message_type")) continue;
            Object value = bundle.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
        return data;
    }

    public Notification getNotification() {
        String title = notificationField("title");
        String body = notificationField("body");
        if (title == null && body == null && !"1".equals(notificationField("e"))) return null;
        return new Notification(title, body);
    }

    private String notificationField(String name) {
        String value = bundle.getString("gcm.notification." + name);
        return value != null ? value : bundle.getString("gcm.n." + name);
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
