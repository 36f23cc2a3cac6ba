/*
 * Collects an account and password, checks both are non-blank, and sends a login request whose
 * reply comes back through onJsonResponse. Any reply delivered there is treated as a successful
 * login: the credentials are stored, MainActivity is started and this screen closes. The account
 * field can be prefilled from the launching intent's "account" extra.
 */
package com.calberio.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.RequestManager;
import app.api.RequestTask;
import model.account.UserAccount;
import com.utils.AppPreferences;
import com.utils.DialogUtils;
import com.utils.DrawableUtils;
import com.utils.ShadowDrawable;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView forgetTextView;
    private LinearLayout contentLayout;
    private TextView registerTextView;

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        contentLayout = findViewById(R.id.content_layout);
        loginButton = findViewById(R.id.login_btn);
        usernameEdit = findViewById(R.id.username_edit);
        passwordEdit = findViewById(R.id.password_edit);
        forgetTextView = findViewById(R.id.forget_tv);
        registerTextView = findViewById(R.id.register_tv);

        usernameEdit.setText(getIntent().getStringExtra("account"));
        // The background is a two-colour blue gradient, the card gets a white shadow drawable, and
        // the button gets a pressed-state selector with radius 30.
        findViewById(R.id.bg_layout).setBackground(DrawableUtils.createGradient(this, new int[]{0xFF1168FB, 0xFFD0E2FF}, 0));
        ShadowDrawable.applyColorInt(contentLayout, 0xFFFFFFFF);
        loginButton.setBackground(DrawableUtils.createPressedSelector(this, getResources().getColor(R.color.colorBlueBtnNor), getResources().getColor(R.color.colorBlueBtnPre), 30));
        loginButton.setOnClickListener(this);
        forgetTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }

    /**
     * The account is checked first, so at most one message shows. Fields are trimmed only for this
     * test, so whitespace-only input is rejected.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
            DialogUtils.showMessage(this, getString(R.string.login_account_null_tip), null, null);
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            DialogUtils.showMessage(this, getString(R.string.login_password_null_tip), null, null);
            return false;
        }
        return true;
    }

    /**
     * showLoading comes first so the indicator covers the request; execute2 receives this activity
     * as the callback that later gets onJsonResponse.
     */
    private void login() {
        showLoading();
        HashMap<String, Object> params = RequestManager.buildLoginParams(usernameEdit.getText().toString(), passwordEdit.getText().toString());
        RequestManager.getInstance(this).execute2(params, this);
    }

    /**
     * Stores the entered password and the trimmed account through AppPreferences.saveUser, called
     * only after a login reply.
     */
    private void saveLoginInfo() {
        UserAccount userAccount = new UserAccount();
        userAccount.pwd = passwordEdit.getText().toString();
        userAccount.userName = usernameEdit.getText().toString().trim();
        AppPreferences.saveUser(this, userAccount);
    }

    /**
     * Runs for any task type returned to this activity; login is the only request it issues.
     * finish() removes the login screen so Back from MainActivity does not land here.
     */
    @Override
    protected void onJsonResponse(RequestTask.TaskType type, JSONObject result) {
        super.onJsonResponse(type, result);
        saveLoginInfo();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.login_btn:
                if (validateInput()) {
                    login();
                }
                break;
            case R.id.forget_tv:
                break;
            case R.id.register_tv:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

}
