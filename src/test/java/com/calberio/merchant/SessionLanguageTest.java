/*
 * Checks how the app reacts to session and maintenance codes from the server, and that the
 * language stored with the user info picks the strings used on screen. Session tests sign in and
 * then empty the server's token table, or they start a server that gives the same answer to every
 * request. Each such server is stopped in a finally block so it cannot answer later tests.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.calberio.merchant.ui.WebViewDialogFragment;
import com.galtevik.camera.MipcaActivityCapture;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** J20 the server's session codes and J23 the chosen language. */
public class SessionLanguageTest extends AppTestBase {

    @Test
    public void expiredSessionShowsTheMessageThenLogin() throws Exception {
        signIn();
        // Emptying "tokens" makes the server reject the token that signIn just stored.
        server.state().put("tokens", new JSONObject());
        MerchantSetActivity screen = launch(MerchantSetActivity.class, new Intent());
        // The settings screen's first request meets the unknown token and shows the expiry
        // message.
        waitFor(() -> !dialogMessage().isEmpty());
        press(DialogInterface.BUTTON_POSITIVE);
        waitForStart(LoginActivity.class);
        // Confirming the message clears the stored user and closes the screen in favour of login.
        assertNull(AppPreferences.getUser(app).userName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredSessionOnTheOrderSheetCompletesNothing() throws Exception {
        signIn();
        server.state().put("tokens", new JSONObject());
        SearchActivity host = launch(SearchActivity.class, new Intent());
        // The sheet is hosted by a search screen to give it a fragment manager and an activity for
        // the scan result.
        WebViewDialogFragment.newInstance("https://app.shop.example/order").show(host.getSupportFragmentManager(), "sheet");
        WebView page = shownDialog().findViewById(R.id.webview_view);
        ((WebViewDialogFragment.JsBridge) shadowOf(page).getJavascriptInterface("imagelistner")).scanCode();
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(MipcaActivityCapture.SCAN_RESULT, "G10002"));
        waitFor(() -> !dialogMessage().isEmpty());
        assertEquals("Your session has expired, please sign in again", dialogMessage());
        // The seeded order keeps "wait_deal", so the expired session completed nothing.
        assertEquals("wait_deal", server.state().getJSONArray("goodsOrders").getJSONObject(1).getString("state"));
    }

    @Test
    public void sessionCodeOnLoginStoresNoSessionAndOpensNoMainScreen() throws Exception {
        // Code 604 on the login call must stop sign-in entirely.
        HttpServer fixture = everyAnswerIs("{\"code\":604,\"msg\":\"Signed in on another device\"}");
        try {
            LoginActivity activity = logInAsDemo(launch(LoginActivity.class, new Intent()));
            waitFor(() -> dialogMessage().equals("Signed in on another device"));
            // No user info is stored and the login screen stays open.
            assertEquals("{}", AppPreferences.getUserInfo(app).toString());
            assertFalse(activity.isFinishing());
        } finally {
            fixture.stop(0);
        }
    }

    @Test
    public void maintenanceShowsTheMessageThenExits() throws Exception {
        // The answer carries both a local message and en_msg. Under an English locale the dialog
        // shows en_msg.
        HttpServer maintenance = everyAnswerIs("{\"code\":503,\"msg\":\"系統維護中\",\"en_msg\":\"Down for maintenance\"}");
        try {
            logInAsDemo(launch(LoginActivity.class, new Intent()));
            waitFor(() -> dialogMessage().equals("Down for maintenance"));
            // Confirming the maintenance message exits the process with status 0.
            assertEquals(0, exitStatusOf(() -> press(DialogInterface.BUTTON_POSITIVE)));
        } finally {
            maintenance.stop(0);
        }
    }

    @Test
    public void maintenanceOnTheHomeTabShowsTheMessageThenExits() throws Exception {
        signIn();
        // 502 is handled like 503, and it is also handled after sign-in, on the main screen.
        HttpServer maintenance = everyAnswerIs("{\"code\":502,\"msg\":\"服務繁忙\",\"en_msg\":\"Server busy\"}");
        try {
            launch(MainActivity.class, new Intent());
            waitFor(() -> dialogMessage().equals("Server busy"));
            assertEquals(0, exitStatusOf(() -> press(DialogInterface.BUTTON_POSITIVE)));
        } finally {
            maintenance.stop(0);
        }
    }

    @Test
    public void chosenLanguageSetsTheScreensLanguage() throws Exception {
        // The language list marks "cht" as chosen with opt 1.
        AppPreferences.saveUserInfo(app, new JSONObject("{\"langs\":[{\"lang_code\":\"cht\",\"opt\":1}]}"));
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        // Pressing login with an empty form produces a known, local message to compare.
        activity.findViewById(R.id.login_btn).performClick();
        Configuration traditional = new Configuration();
        traditional.setLocale(Locale.TRADITIONAL_CHINESE);
        // The expected text comes from a Traditional Chinese resource context, so the assertion
        // does not depend on the translation's wording.
        assertEquals(app.createConfigurationContext(traditional).getString(R.string.login_account_null_tip), dialogMessage());
    }
}
