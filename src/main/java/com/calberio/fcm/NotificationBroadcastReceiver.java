/*
 * Handles taps on push notifications, which arrive with action "plazaadmin_notification_clicked",
 * an int type extra and an optional "extraData" JSON string. It first cancels a notification using
 * the type as the id, then parses the data. If no task is rooted at MainActivity, the data is
 * saved through AppPreferences and StartupActivity is launched in a new task; otherwise
 * RequestManager handles the click at once.
 */
package com.calberio.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.api.RequestManager;
import com.calberio.merchant.CalberioApp;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.StartupActivity;
import com.utils.AppPreferences;
import com.utils.LogUtils;

import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    public static final String TYPE_EXTRA_KEY = "type";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        System.out.println("====gcm>ac=" + action);
        // Broadcasts without an action are ignored before any notification is cancelled.
        if (action == null)
        {
            return;
        }
        // A missing extra defaults to 0, so cancel runs unless the sender passes -1.
        int type = intent.getIntExtra(TYPE_EXTRA_KEY, 0);
        if (type != -1)
        {
            NotificationManager nm = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(type);
        }
        if (action.equals("plazaadmin_notification_clicked"))
        {
            JSONObject data = null;
            try
            {
                data = new JSONObject(intent.getStringExtra("extraData"));
                LogUtils.log("====gcm>" + data);
                // hasRunningActivity looks for a task whose base is MainActivity. Without one, the
                // push data is stored in preferences for the startup flow and the method returns,
                // which skips the log below.
                if (!((CalberioApp) context.getApplicationContext()).hasRunningActivity(MainActivity.class))
                {
                    AppPreferences.savePushData(context, data);
                    Intent startupIntent = new Intent(context, StartupActivity.class);
                    startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startupIntent);
                    return;
                }
                else
                {
                    RequestManager.getInstance(context).handlePushClick(context, data,true);
                }
                
            }
            catch (Exception e)
            {
                // Parsing fails when "extraData" is absent or is not JSON, and data is then still
                // null. In that case the same store-and-launch path runs if MainActivity is not
                // running; otherwise the exception is only printed.
                if (!((CalberioApp) context.getApplicationContext()).hasRunningActivity(MainActivity.class))
                {
                    AppPreferences.savePushData(context, data);
                    Intent startupIntent = new Intent(context, StartupActivity.class);
                    startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startupIntent);
                    return;
                } else {
                    e.printStackTrace();
                }
                
            }
            LogUtils.logWithTag("push", "pushclick=" + data);
        }
        else if (action.equals("notification_cancelled"))
        {
           
        }
    }

}
