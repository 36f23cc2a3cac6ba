package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.MerchantServer;

/** J1 start and J2 log in, against the server stand-in. */
public class StartupLoginTest extends AppTestBase {

    @Test
    public void firstStartAsksForStorageThenOpensLogin() {
        StartupActivity activity = launch(StartupActivity.class, null);
        AlertDialog dialog = (AlertDialog) shownDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        waitForStart(LoginActivity.class);
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.username_edit)).setText(MerchantServer.DEMO_ACCOUNT);
        ((EditText) activity.findViewById(R.id.password_edit)).setText(MerchantServer.DEMO_PASSWORD);
        activity.findViewById(R.id.login_btn).performClick();
        waitForStart(MainActivity.class);
        String token = AppPreferences.getToken(app);
        assertTrue(server.state().getJSONObject("tokens").has(token));
        assertEquals(MerchantServer.DEMO_ACCOUNT, AppPreferences.getUser(app).userName);
    }
}
