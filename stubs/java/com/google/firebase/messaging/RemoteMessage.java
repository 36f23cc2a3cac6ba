// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase (firebase-messaging), which
// cannot be had here. Only the members the app calls, plus a constructor to build a message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the sender, the data pairs and, optionally, a notification body.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** data may be null (no data); notificationBody null means no notification part. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
        // Only the body is kept, while Firebase's Notification also carries a title, an icon and
        // other fields.
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return from;
    }

    /** The data pairs; empty when there are none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
