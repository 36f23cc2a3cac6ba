/*
 * Feeds push messages to MyFirebaseMessagingService and follows the tap on each posted
 * notification. When a task rooted at MainActivity is listed, the tap opens OrderDetailActivity at
 * once and the server marks the message read. Otherwise the tap goes to StartupActivity and the
 * push extra is parked in AppPreferences; after login, the main screen opens the order and clears
 * the parked data. Messages with only a notification body, or with an extra that is not JSON,
 * still notify but open no order.
 */
package com.calberio.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.LoginActivity;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.StartupActivity;
import com.calberio.merchant.order.OrderDetailActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.AppPreferences;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J18: a push message becomes a notification; its tap opens the order, at once or after sign-in. */
public class PushNotificationTest extends AppTestBase {
    /** An unread order message of the seed (id 17, order G10001). */
    private static final Map<String, String> ORDER_PUSH = Map.of("message", "New order G10001", "extra",
            "{\"type_code\":\"3_9\",\"data_id\":\"G10001\",\"message_id\":\"17\",\"user\":{\"userId\":\"1001\",\"studentUserId\":\"\"}}");

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands a message to the service and returns the only notification it posted. */
    private Notification receive(Map<String, String> data, String body) {
        // A fresh service is set up for every call. data is the data payload and body the
        // notification body, and either may be null.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", data, body));
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification must be posted, so each test receives a single message.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The system's task list then has the main screen at a root, as when the app is open. */
    private void mainIsRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the base activity is set. Without such a task, taps take the StartupActivity path.
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void tap(Notification notification) throws Exception {
        // Fires the notification's PendingIntent, then drains the main looper so the started
        // activity is recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isRead(int id) {
        // The messages array is scanned while holding the state object's lock.
        synchronized (server.state()) {
            // There is no end bound: an id missing from messages ends in a NullPointerException
            // rather than false.
            for (int i = 0; ; i++) {
                JSONObject message = server.state().optJSONArray("messages").optJSONObject(i);
                if (message.optInt("id") == id) {
                    return message.optJSONObject("user").optBoolean("isRead");
                }
            }
        }
    }

    @Test
    public void orderPushOpensTheOrderAndMarksItRead() throws Exception {
        // The argument given to onNewToken is not what gets saved; the stored device token equals
        // the Firebase instance id token.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("announced");
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), AppPreferences.getDeviceToken(app));
        signIn();
        mainIsRunning();
        Notification notification = receive(ORDER_PUSH, null);
        // The channel's name is the app name.
        assertEquals("785220", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), notifications().getNotificationChannel("785220").getName());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("New order G10001", shadowOf(notification).getContentText());

        tap(notification);
        // Only the started intent is taken here. The screen is launched from it below to see which
        // page it loads.
        Intent opened = waitForStart(OrderDetailActivity.class);
        // Opening the order marks message 17 read on the server.
        waitFor(() -> isRead(17));
        WebView page = launch(OrderDetailActivity.class, opened).findViewById(R.id.webview_view);
        // The order page's URL carries the order number followed by the token.
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("GoodsOrderNumber=G10001&token="));
    }

    @Test
    public void tapWhileClosedOpensTheOrderAfterLogin() throws Exception {
        // Without signIn or mainIsRunning, the tap routes to StartupActivity and the push data is
        // kept.
        tap(receive(ORDER_PUSH, null));
        Intent startup = waitForStart(StartupActivity.class);
        assertEquals("G10001", AppPreferences.getPushData(app).optString("data_id"));

        // Storage permissions are granted so that StartupActivity goes on to LoginActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(StartupActivity.class, startup);
        logInAsDemo(launch(LoginActivity.class, waitForStart(LoginActivity.class)));
        launch(MainActivity.class, waitForStart(MainActivity.class));
        // The main screen uses the parked push data to start the order with its data_id.
        assertEquals("G10001", waitForStart(OrderDetailActivity.class).getStringExtra("data_id"));
        waitFor(() -> isRead(17));
        // The parked push data is cleared once it has been used.
        assertNull(AppPreferences.getPushData(app));
    }

    @Test
    public void notificationOnlyMessageOpensTheAppWhenTapped() throws Exception {
        // No data map, only a notification body.
        Notification notification = receive(null, "Shop closed today");
        assertEquals("Shop closed today", shadowOf(notification).getContentText());
        tap(notification);
        waitForStart(StartupActivity.class);
        // Nothing is parked when the message has no extra.
        assertNull(AppPreferences.getPushData(app));
    }

    @Test
    public void malformedExtraStillNotifiesButOpensNothing() throws Exception {
        mainIsRunning();
        Notification notification = receive(Map.of("message", "Hello", "extra", "{broken"), null);
        assertEquals("Hello", shadowOf(notification).getContentText());
        tap(notification);
        // Even with the app open, an extra that cannot be parsed starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
