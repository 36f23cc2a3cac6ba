/*
 * Splash screen that checks storage permission and then starts a session. With a saved user name
 * and password it logs in after a one-second delay; otherwise it runs a login redirect after the
 * same delay. Any JSON response from the base activity moves on to MainActivity, and errors are
 * shown in a dialog.
 */
package com.calberio.merchant;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hjq.permissions.XXPermissions;

import org.json.JSONObject;

import model.account.UserAccount;
import app.api.RequestTask.TaskType;
import com.utils.AppPreferences;
import com.utils.DialogUtils;

public class StartupActivity extends BaseActivity {
  private ProgressBar progressBar;

  /**
   * The Firebase instance id is requested asynchronously, and any exception from that call is only
   * printed, so login goes ahead either way.
   */
  final void initSession() {
    try {
      FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new StartupTokenListener(this));
    } catch (Exception e) {
      e.printStackTrace();
    }

    UserAccount user = AppPreferences.getUser(StartupActivity.this);
    if (! TextUtils.isEmpty(user.userName) && ! TextUtils.isEmpty(user.pwd)) {
      autoLogin(user.userName, user.pwd);
    } else {
      new Handler().postDelayed(new LoginRedirectTask(this), 1000);
    }
  }

  final void requestStoragePermission() {
    XXPermissions.with(this).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .request(new StartupPermissionListener(this));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When launched onto an existing task, this screen closes at once instead of starting a second
    // session.
    if (!isTaskRoot()) {
      finish();
      return;
    }
    setContentView(R.layout.activity_startup);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    // Without write-storage permission a dialog is shown first, and initSession is not called
    // here.
    if (!(XXPermissions.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
      DialogUtils.showDialog(StartupActivity.this, getString(R.string.permission_tips8),
          new StartupDialogCallback(this), null);
    } else {
      initSession();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  private void autoLogin(String userName, String credential) {
    progressBar.setVisibility(View.VISIBLE);
    new Handler().postDelayed(new SessionLoadTask(this, userName, credential), 1000);
  }

  @Override
  protected void onJsonResponse(TaskType taskType, JSONObject result) {
    super.onJsonResponse(taskType, result);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    Intent intent = new Intent(StartupActivity.this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  protected void handleError(Error error) {
    DialogUtils.showDialog(this, error.getMessage(), new ErrorDialogCallback(this, error), null);
  }

}
