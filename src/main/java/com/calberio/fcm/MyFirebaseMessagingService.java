/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification whose tap
 * is sent as a broadcast to NotificationBroadcastReceiver. onMessageReceived takes the data
 * payload's "message" text and "extra" JSON, and separately the notification payload's body, and
 * passes each to showNotification. showNotification is static, so any Context can post the same
 * kind of notification. onNewToken starts a fresh instance ID fetch and lets
 * TokenRegistrationListener store the result.
 */
package com.calberio.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.LogUtils;
import com.calberio.merchant.R;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.log("From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            LogUtils.log("push fcm===" + data);
            // A missing or malformed "extra" throws here. The exception is caught, dataObj stays
            // null and the notification is still posted without extra data.
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(data.get("extra"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotification(this, data.get("message"), dataObj);
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtils.log("Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(this, remoteMessage.getNotification().getBody(), null);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        LogUtils.log("Refreshed token received");
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new TokenRegistrationListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param context   Context
     * @param message   FCM message body received.
     * @param extraData JSONObject
     */
    public static void showNotification(Context context, String message, JSONObject extraData) {
        LogUtils.log("gcm notify msg:====" + message);
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("plazaadmin_notification_clicked");
        // NotificationBroadcastReceiver reads this type back and passes any value other than -1 to
        // NotificationManager.cancel.
        intent.putExtra(NotificationBroadcastReceiver.TYPE_EXTRA_KEY, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without extra data the receiver finds no "extraData" string and takes its exception
        // path.
        if (extraData != null) {
            intent.putExtra("extraData", extraData.toString());
        }
        String appName = context.getString(R.string.app_name);
        // The truncated clock time serves as both the PendingIntent request code and the
        // notification id. Notifications posted in different milliseconds therefore get separate
        // ids and separate intents instead of replacing one another.
        int code = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets the tap broadcast be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The builder below names the same channel id, and on
        // those versions a notification whose channel is not registered is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "785220";
            NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Brightleaf Message");
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "785220")
                        .setSmallIcon(R.drawable.icon_app)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        notificationManager.notify(code, notificationBuilder.build());
    }
}
