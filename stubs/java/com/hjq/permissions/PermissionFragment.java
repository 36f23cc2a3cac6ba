// Part of the stand-in for the XXPermissions library (old 5.x/6.x API), which cannot be had here:
// the headless fragment that asks the system and receives the answer.
package com.hjq.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Added to the activity, it requests the permissions when created; FragmentActivity hands it the
 * answer by request code. It reports to the OnPermission and removes itself.
 */
public final class PermissionFragment extends Fragment {
    /** FragmentActivity accepts only the low 16 bits for a fragment's request. */
    private static final int REQUEST_CODE = 0x2a1;

    private String[] permissions;
    private OnPermission callback;

    public PermissionFragment() {
    }

    static void request(FragmentActivity activity, String[] permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system after the activity was: nobody waits for this answer.
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] resultPermissions, int[] grantResults) {
        if (callback == null) {
            // A recreated fragment (see onCreate) that is on its way out.
            return;
        }
        // Empty results mean the request was cancelled: every permission counts as denied.
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        boolean quick = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a denial, no rationale to show means "don't ask again" was chosen.
                quick |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        OnPermission result = callback;
        callback = null;
        remove();
        if (denied.isEmpty()) {
            result.hasPermission(granted, true);
        } else {
            result.noPermission(denied, quick);
            if (!granted.isEmpty()) {
                result.hasPermission(granted, false);
            }
        }
    }

    private void remove() {
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
