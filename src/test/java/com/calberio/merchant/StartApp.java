/*
 * Walks a merchant from the launcher through the storage prompt and sign-in to the main screen's
 * tabs, printing each screen's visible texts and any open alert dialog. Each next screen is built
 * from the intent the previous one started. It then waits three seconds so server answers can bind
 * before anything is printed. The app runs against the test server, whose base URL is printed
 * first.
 */
package com.calberio.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.prirario.widget.TabBarView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MerchantServer;

/**
 * The README's start command: runs the app under Robolectric against the server stand-in and walks
 * a merchant from the launcher to the main screen's tabs, printing each screen and its visible
 * texts. Not part of the test run (its name matches no test pattern).
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("Server stand-in at " + server.baseUrl());
        StartupActivity startup = launch(StartupActivity.class, new Intent(app, StartupActivity.class));
        show(startup);
        // Confirms the storage explanation dialog, which leads to the system permission request.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(startup).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("> storage permission granted");
        // Both results are 0, PERMISSION_GRANTED, matching the permissions just granted.
        startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_edit)).setText(MerchantServer.DEMO_ACCOUNT);
        ((EditText) login.findViewById(R.id.password_edit)).setText(MerchantServer.DEMO_PASSWORD);
        System.out.println("> signing in as " + MerchantServer.DEMO_ACCOUNT);
        login.findViewById(R.id.login_btn).performClick();

        MainActivity main = open(MainActivity.class);
        TabBarView tabs = main.findViewById(R.id.tabBarView);
        // Tabs 1 and 2 are clicked in turn. Tab 0 was already printed when the main screen opened.
        for (int tab = 1; tab < 3; tab++) {
            System.out.println("> tab " + tab);
            tabs.getItemView(tab).performClick();
            waitFor(() -> true);
            show(main);
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from the intent the previous screen started, so it gets that screen's
        // extras.
        T activity = Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // Keeps polling for three seconds so asynchronous server answers can update the views
        // before they are printed.
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        show(activity);
        return activity;
    }

    private void show(Activity activity) {
        waitFor(() -> true);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // Only the newest dialog is printed, and only if it is an AlertDialog that is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + String.join(" | ", dialogTexts));
        }
    }

    private static void collect(View view, List<String> texts) {
        // Skips a hidden view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is a ViewGroup, so it is checked before the ViewGroup branch. A page that has
        // loaded is shown by its URL instead of its child views.
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            texts.add("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText shows its hint in brackets, so input fields still appear in the
            // output.
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                // Newlines are flattened so each screen prints on one line.
                texts.add(text.toString().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
