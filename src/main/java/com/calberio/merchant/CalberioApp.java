/*
 * Application class that keeps a static reference to itself and a list of live screens.
 * BaseActivity adds each screen in onCreate and removes it in onDestroy, which lets
 * finishAllActivities, finishActivity and exitApp close screens in bulk. onCreate also sets up
 * image loading and the crash handler, and enables Firebase messaging auto-init when Google Play
 * services are available. hasRunningActivity lets the notification receiver tell whether
 * MainActivity already roots a task.
 */
package com.calberio.merchant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.api.CrashHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.utils.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class CalberioApp extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static CalberioApp instance;
    private List<Activity> activityStack = new LinkedList<Activity>();
    public boolean isInForeground = false;
    public int activeCount = 0;

    public static CalberioApp getInstance() {
        return instance;
    }

    private boolean isGooglePlayAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS, including one the user could resolve, counts as
        // unavailable.
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.isUserResolvableError(result);
            return false;
        }
        return true;
    }

    private void initMessaging() {
        if (isGooglePlayAvailable()) {
            try {
                // Auto-init lets Firebase create the registration token, which then reaches
                // onNewToken. Without Play services this step is skipped.
                if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasRunningActivity(Class<?> cls) {
        // The class is first resolved to a component, and if no activity in the package matches,
        // the result is false. Only the ten most recent tasks are checked, and a match requires
        // cls to be a task's base activity, not merely somewhere in the task.
        ComponentName component = new Intent(this, cls).resolveActivity(
                getPackageManager());
        if (component != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity.equals(component)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeActivity(Activity act) {
        if (activityStack != null
                && activityStack.size() > 0) {
            if (activityStack.contains(act)) {
                activityStack.remove(act);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance works for any code run from the calls below.
        instance = this;
        MultiDex.install(this);
        ImageLoader.init(this);
        CrashHandler.getInstance().init(getApplicationContext());
        initMessaging();
    }

    public void finishAllActivities() {
        if (activityStack != null
                && activityStack.size() > 0) {
            // finish only schedules destruction, so removeActivity runs later from onDestroy and
            // the list does not change while this loop walks it.
            for (Activity activity : activityStack) {
                activity.finish();
            }
        }
    }

    public void finishActivity(String className) {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                // Compares with the fully qualified class name.
                if (TextUtils.equals(className, activity.getComponentName().getClassName())) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void addActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new LinkedList<Activity>();
        }
        // A screen is added only once; a second call with the same instance is ignored.
        if (activityStack != null
                && activityStack.size() > 0) {
            if (!activityStack.contains(act)) {
                activityStack.add(act);
            }
        } else {
            activityStack.add(act);
        }
    }

    public void exitApp() {
        if (activityStack != null
                && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
        }
        // The process ends right after the finishes are requested, so the screens' onDestroy may
        // not run.
        System.exit(0);
    }
}
