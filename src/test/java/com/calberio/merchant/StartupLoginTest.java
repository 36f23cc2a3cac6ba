/*
 * Covers the first start and login. The storage permission prompt can end in login, a second
 * request, or the system app settings. A stored account signs in at launch, and the login form's
 * errors are checked. Dialog steps go through pressOn, which asserts the exact string resource
 * before pressing a button. Storage answers are simulated by setting the rationale flag and the
 * grants before delivering the result to the activity.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.utils.AppPreferences;

import model.account.UserAccount;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.MerchantServer;

/** J1 start and J2 log in, against the server stand-in. */
public class StartupLoginTest extends AppTestBase {
    /**
     * Both storage permissions are requested and answered together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void pressOn(int message, int button) {
        assertEquals(app.getString(message), dialogMessage());
        press(button);
    }

    /** Confirms the storage dialog and answers the system's request with the given results. */
    private void answerStorage(StartupActivity activity, boolean rationale, int... results) {
        // The app's own explanation dialog must come first. Only after it is confirmed does the
        // system request appear.
        pressOn(R.string.permission_tips8, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (String permission : STORAGE) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            // Only the first result decides whether both permissions are granted, so callers pass
            // matching results.
            if (results[0] == 0) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        // Delivers the answer directly, in place of the system's permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void firstStartAsksForStorageThenOpensLogin() {
        StartupActivity activity = launch(StartupActivity.class, null);
        answerStorage(activity, false, 0, 0);
        waitForStart(LoginActivity.class);
    }

    @Test
    public void storageDeniedAsksAgainOrOffersTheSettings() {
        StartupActivity activity = launch(StartupActivity.class, null);
        // Denied with rationale allowed leads to permission_tips7, and declining it closes the
        // start screen.
        answerStorage(activity, true, -1, -1);
        pressOn(R.string.permission_tips7, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        StartupActivity again = launch(StartupActivity.class, null);
        // Denied with no rationale, meaning the user chose not to be asked again, leads to
        // permission_tips6, which opens this app's system settings page.
        answerStorage(again, false, -1, -1);
        pressOn(R.string.permission_tips6, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            return intent != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
        });
        assertTrue(again.isFinishing());
    }

    @Test
    public void savedAccountSignsInAtStart() {
        // Permissions are already granted, so no dialog stands between launch and automatic
        // sign-in.
        shadowOf(app).grantPermissions(STORAGE);
        UserAccount account = new UserAccount();
        account.userName = MerchantServer.DEMO_ACCOUNT;
        account.pwd = MerchantServer.DEMO_PASSWORD;
        AppPreferences.saveUser(app, account);
        launch(StartupActivity.class, null);
        waitForStart(MainActivity.class);
        // Sign-in also stores the demo merchant's code.
        assertEquals(MerchantServer.DEMO_MERCHANTS_CODE, AppPreferences.getMerchantsCode(app));
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        logInAsDemo(launch(LoginActivity.class, new Intent()));
        waitForStart(MainActivity.class);
        // The token stored locally must be one the server issued.
        assertTrue(server.state().getJSONObject("tokens").has(AppPreferences.getToken(app)));
        assertEquals(MerchantServer.DEMO_ACCOUNT, AppPreferences.getUser(app).userName);
    }

    @Test
    public void loginNamesWhatIsWrong() {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        activity.findViewById(R.id.login_btn).performClick();
        // With both fields empty, the account message comes first.
        pressOn(R.string.login_account_null_tip, DialogInterface.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.username_edit)).setText(MerchantServer.DEMO_ACCOUNT);
        activity.findViewById(R.id.login_btn).performClick();
        pressOn(R.string.login_password_null_tip, DialogInterface.BUTTON_POSITIVE);

        ((EditText) activity.findViewById(R.id.password_edit)).setText("wrong-password");
        activity.findViewById(R.id.login_btn).performClick();
        // A wrong password gets the server's message, and no token is stored.
        waitFor(() -> dialogMessage().equals("Wrong account or password"));
        assertEquals("", AppPreferences.getToken(app));
    }
}
