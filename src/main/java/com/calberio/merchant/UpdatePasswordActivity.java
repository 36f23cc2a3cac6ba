/*
 * Screen for changing the account password. It reads the old, new and confirmation fields, checks
 * them locally, and then sends a change request through RequestManager with this activity as the
 * callback. The response reaches onJsonResponse, which treats it as success. That method clears
 * the stored user and opens LoginActivity with the previous user name passed along, then closes
 * the other activities.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

import app.api.RequestManager;
import app.api.RequestTask;
import model.account.UserAccount;
import com.utils.AppPreferences;
import com.utils.DialogUtils;
import com.utils.MessageHelper;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView saveButton;
    private TextView newPasswordView;
    private TextView confirmPasswordView;
    private TextView oldPasswordView;


    private void initViews(){
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(R.string.password_update);

        // 返回鍵
        findViewById(R.id.back_btn).setOnClickListener(this);

        // save button
        saveButton = findViewById(R.id.right_tv);
        // right_tv doubles as the save button; onClick routes its id to submitPasswordChange.
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);

        // old
        oldPasswordView = findViewById(R.id.old_pwd_edit);
        // password
        newPasswordView = (TextView) findViewById(R.id.new_pwd_edit);
        confirmPasswordView = (TextView) findViewById(R.id.news_pwd_edit);
    }

    private void submitPasswordChange(){
        String oldPassword = oldPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        String confirmNewPassword = confirmPasswordView.getText().toString();
        // The checks run in order and the first failure shows its dialog and stops, so an empty
        // old password is reported before any problem with the new one.
        if(TextUtils.isEmpty(oldPassword)){
            DialogUtils.showDialog(this, "請輸入舊密碼", null, null);
            return;
        }
        if(TextUtils.isEmpty(newPassword)){
            DialogUtils.showDialog(this, "請輸入新密碼", null, null);
            return;
        }
        // The match is checked before the length, so a mismatched confirmation is reported even
        // when the new password is also too short.
        if(!newPassword.equals(confirmNewPassword)){
            DialogUtils.showDialog(this, "兩次輸入新密碼不一致", null, null);
            return;
        }
        // The allowed length is 8 through 16 inclusive: 7 or 17 characters are rejected, while 8
        // and 16 pass.
        if(newPassword.length() < 8 || newPassword.length() > 16){
            DialogUtils.showDialog(this, getString(R.string.login_password_length_tip), null, null);
            return;
        }

        // The spinner stays up until a response comes back; the base onJsonResponse hides it.
        showLoading();

        // confirmNewPassword equals newPassword at this point because of the earlier check.
        HashMap<String, Object> payloads = RequestManager.buildChangePwdParams(oldPassword, confirmNewPassword);
        RequestManager.getInstance(this).execute2(payloads, this);
    }

    @Override
    protected void onJsonResponse(RequestTask.TaskType taskType, JSONObject json) {
        // super hides the loading dialog before the success handling below.
        super.onJsonResponse(taskType, json);
        // 變更密碼成功，回登入頁
        MessageHelper.showToast("修改成功,請重新登錄");
        // The user is read before saveUser(null) clears it; it must not be null here, or reading
        // userName throws.
        UserAccount user = AppPreferences.getUser(this);
        AppPreferences.saveUser(this, null);
        Intent fIntent = new Intent(this, LoginActivity.class);
        fIntent.putExtra("account", user.userName);
        startActivity(fIntent);
        // The other activities are finished only after the login screen has been started.
        CalberioApp.getInstance().finishAllActivities();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_tv:
                submitPasswordChange();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        initViews();
    }
}
