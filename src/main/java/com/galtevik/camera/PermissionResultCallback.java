/*
 * Receives the outcome of the camera permission request and chooses the scanner's next step. A
 * full grant initialises CameraManager with the application context. A denial shows a dialog, and
 * the listeners built with this callback reach the activity through its field.
 */
package com.galtevik.camera;

import com.calberio.merchant.R;
import com.hjq.permissions.OnPermission;
import com.utils.DialogUtils;

import java.util.List;

/**
 * 打开相机权限申请回调
 * 
 */
class PermissionResultCallback implements OnPermission {

    final MipcaActivityCapture activity;

    PermissionResultCallback(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void hasPermission(List<String> granted, boolean all) {
        // A partial grant does nothing here, so CameraManager is initialised only when every
        // requested permission is granted.
        if (all) {
            CameraManager.init(activity.getApplication());
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean never) {
        // A permanent denial offers the system settings page; an ordinary denial offers to ask
        // again. Cancelling either dialog finishes the activity.
        if (never) {
            DialogUtils.showMsgDialog(activity, activity.getString(R.string.permission_tips6), new SettingsDialogListener(this), new SettingsCancelDialogListener(this));
        } else {
            DialogUtils.showMsgDialog(activity, activity.getString(R.string.permission_tips7), new PermissionRetryDialogListener(this), new PermissionFinishDialogListener(this));
        }
    }
}
