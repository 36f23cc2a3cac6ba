// Stand-in for com.hjq.permissions.XXPermissions of the XXPermissions library (old 5.x/6.x API),
// which cannot be had here: a small replacement on the platform's runtime-permission calls. Only
// the members the app calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions: XXPermissions.with(activity).permission(...).request(callback).
 * The activity must be a FragmentActivity; the answer comes through a headless PermissionFragment.
 */
public final class XXPermissions {
    private final Activity activity;
    private String[] permissions = new String[0];

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** All already granted: hasPermission(all, true) at once. Otherwise the system asks the user. */
    public void request(OnPermission callback) {
        if (isHasPermission(activity, permissions)) {
            callback.hasPermission(new ArrayList<String>(Arrays.asList(permissions)), true);
            return;
        }
        // The cast throws ClassCastException for a plain Activity, while the library's own
        // headless fragment works with any Activity.
        PermissionFragment.request((FragmentActivity) activity, permissions, callback);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings page of this app, where the user can grant permissions. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
