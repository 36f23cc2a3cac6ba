package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.EditText;

import app.api.RequestTask;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.MerchantServer;

/** J20 the server's session codes and J23 the chosen language. */
public class SessionLanguageTest extends AppTestBase {

    @Test
    public void expiredSessionShowsTheMessageThenLogin() throws Exception {
        signIn();
        server.state().put("tokens", new JSONObject());
        launch(MerchantSetActivity.class, new Intent());
        waitFor(() -> !dialogMessage().isEmpty());
        press(DialogInterface.BUTTON_POSITIVE);
        waitForStart(LoginActivity.class);
        assertNull(AppPreferences.getUser(app).userName);
    }

    @Test
    public void maintenanceShowsTheMessageThenExits() throws Exception {
        HttpServer maintenance = answering("{\"code\":503,\"msg\":\"系統維護中\",\"en_msg\":\"Down for maintenance\"}", headers -> { });
        System.setProperty(RequestTask.BASE_URL_PROPERTY, "http://127.0.0.1:" + maintenance.getAddress().getPort() + "/");
        try {
            LoginActivity activity = launch(LoginActivity.class, new Intent());
            ((EditText) activity.findViewById(R.id.username_edit)).setText(MerchantServer.DEMO_ACCOUNT);
            ((EditText) activity.findViewById(R.id.password_edit)).setText(MerchantServer.DEMO_PASSWORD);
            activity.findViewById(R.id.login_btn).performClick();
            waitFor(() -> dialogMessage().equals("Down for maintenance"));
            assertEquals(0, exitStatusOf(() -> press(DialogInterface.BUTTON_POSITIVE)));
        } finally {
            maintenance.stop(0);
        }
    }

    @Test
    public void chosenLanguageSetsTheScreensLanguage() throws Exception {
        AppPreferences.saveUserInfo(app, new JSONObject("{\"langs\":[{\"lang_code\":\"cht\",\"opt\":1}]}"));
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        activity.findViewById(R.id.login_btn).performClick();
        Configuration traditional = new Configuration();
        traditional.setLocale(Locale.TRADITIONAL_CHINESE);
        assertEquals(app.createConfigurationContext(traditional).getString(R.string.login_account_null_tip), dialogMessage());
    }
}
