/*
 * Exercises UpdatePasswordActivity through fill and message. fill signs in and opens the screen
 * once, then types the three fields and taps confirm; message reads the next alert and closes it.
 * Client rules reject an empty old or new password, a mismatch, and a length out of range, while a
 * wrong old password is rejected by the server. A successful change clears the saved user name,
 * finishes the screen and opens Login, where the old password then fails and the new one gets
 * through.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MerchantServer;

/** J15 change password: the client's rules, the server's check, then sign in again. */
public class ChangePasswordTest extends AppTestBase {

    /**
     * Null until the first fill, then shared by the later fills in the same test.
     */
    private UpdatePasswordActivity screen;

    private void fill(String old, String pwd, String again) {
        if (screen == null) {
            signIn();
            screen = launch(UpdatePasswordActivity.class, new Intent());
        }
        ((EditText) screen.findViewById(R.id.old_pwd_edit)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd_edit)).setText(pwd);
        ((EditText) screen.findViewById(R.id.news_pwd_edit)).setText(again);
        screen.findViewById(R.id.right_tv).performClick();
    }

    /** The message of the dialog that shows next (the loading dialog is passed over); closes it. */
    private String message() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing before returning makes the next call wait for a newly shown alert rather than
        // find this one.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void eachRuleAndAWrongOldPasswordShowTheirMessages() {
        fill("", "abcdefgh", "abcdefgh");
        assertEquals("請輸入舊密碼", message());
        fill("x", "", "");
        assertEquals("請輸入新密碼", message());
        fill("x", "abcdefgh", "abcdefgi");
        assertEquals("兩次輸入新密碼不一致", message());
        // 7 characters fail while 8 pass, as above, so the lower bound is 8. 17 characters fail
        // too.
        fill("x", "abcdefg", "abcdefg");
        assertEquals(app.getString(R.string.login_password_length_tip), message());
        fill("x", "abcdefghijklmnopq", "abcdefghijklmnopq");
        assertEquals(app.getString(R.string.login_password_length_tip), message());
        // This input passes every client rule, so the message shown is the server's reply.
        fill("wrong-old", "abcdefgh", "abcdefgh");
        assertEquals("The old password is wrong", message());
    }

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() {
        fill(MerchantServer.DEMO_PASSWORD, "newpass88", "newpass88");
        Intent login = waitForStart(LoginActivity.class);
        assertEquals("修改成功,請重新登錄", ShadowToast.getTextOfLatestToast());
        // The saved account's name is cleared after the change.
        assertNull(AppPreferences.getUser(app).userName);
        assertTrue(screen.isFinishing());
        // Login opens with the account filled in; only the password is typed
        for (String pwd : new String[]{MerchantServer.DEMO_PASSWORD, "newpass88"}) {
            // Both attempts reuse the same Login intent.
            LoginActivity activity = launch(LoginActivity.class, login);
            ((EditText) activity.findViewById(R.id.password_edit)).setText(pwd);
            activity.findViewById(R.id.login_btn).performClick();
        }
        // The old password is refused by the server; after that, the new one reaches the main
        // screen.
        assertEquals("Wrong account or password", message());
        waitForStart(MainActivity.class);
    }
}
