/*
 * Tests the Mine tab of MainActivity under Robolectric. Each test signs in, opens the tab through
 * openMine, waits until every row is laid out, then clicks rows by position. It then checks the
 * text shown, the activity started next, and the stored or server state afterwards. openMine must
 * run before row, because it sets the list field that row reads. The cache and logout tests pass
 * through a confirmation dialog, which confirm waits for before pressing its positive button.
 */
package com.calberio.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import app.api.CacheDirs;
import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.LoginActivity;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.WebViewActivity;
import com.utils.AppPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J17 the Mine tab's rows and J16 log out / switch account, against the server stand-in. */
@Config(qualifiers = "h1200dp")
public class MineTabTest extends AppTestBase {

    /**
     * Set by openMine and null until then, so row must not be called before it.
     */
    private ListView list;

    /**
     * Launches MainActivity with the fragment extra set to 2, which is how these tests reach the
     * list they read.
     */
    private MainActivity openMine() {
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("fragment", 2));
        list = main.findViewById(R.id.listView);
        // getChildAt only returns rows that have views, so this polls until there is a child for
        // every adapter item; the tall h1200dp qualifier on the class leaves room for all of them.
        waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        return main;
    }

    /** Rows: 0 user, 1 settings/switch/logout, 3 password, 5 cache, 7 help, 8 contact, 9 version. */
    private View row(int position) {
        // Indexes the laid-out children, so a position equals the adapter position only while the
        // list is unscrolled.
        return list.getChildAt(position);
    }

    private void confirm() {
        // The dialog can appear after the click returns, so this polls until one exists before
        // pressing OK.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheUserAndVersionAndOpensHelpPages() {
        openMine();
        View user = row(0);
        assertEquals("Calberio Demo Shop", text(user, R.id.name_tv));
        assertEquals("管理員", text(user, R.id.desc_tv));
        assertEquals("Version 1.1.15fcm", text(row(9), R.id.right_tv));

        row(7).performClick();
        WebViewActivity page = launch(WebViewActivity.class, waitForStart(WebViewActivity.class));
        assertEquals(app.getString(R.string.setting_terms), text(page.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("https://app.shop.example/front/page/eshop/help.html",
                shadowOf((WebView) page.findViewById(R.id.webview_view)).getLastLoadedUrl());
        row(8).performClick();
        assertEquals("https://app.shop.example/front/page/eshop/help/2.html?Accept-Language=en-us",
                waitForStart(WebViewActivity.class).getStringExtra("url"));

        // Switch and logout both sit inside row 1, so each is clicked by its own id rather than by
        // clicking the row.
        row(1).findViewById(R.id.account_switch_layout).performClick();
        assertTrue(waitForStart(LoginActivity.class).getBooleanExtra("isSwitch", false));
    }

    @Test
    public void cacheRowShowsTheSizeAndClearsAfterConfirm() throws Exception {
        // A 2048-byte file is the only cache content, so the size row reads 2K before clearing and
        // 0M after.
        File cached = new File(CacheDirs.getCacheDir(app), "page.bin");
        Files.write(cached.toPath(), new byte[2048]);
        openMine();
        assertEquals("2K", text(row(5), R.id.right_tv));
        row(5).performClick();
        confirm();
        waitFor(() -> text(row(5), R.id.right_tv).equals("0M"));
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        MainActivity main = openMine();
        // Read before logging out, because logout clears the stored user; the server's tokens
        // object is then checked for this exact value.
        String token = AppPreferences.getToken(app);
        row(1).findViewById(R.id.account_logout_layout).performClick();
        confirm();
        waitForStart(LoginActivity.class);
        assertFalse(server.state().getJSONObject("tokens").has(token));
        assertNull(AppPreferences.getUser(app).userName);
        // Logout must finish the main screen as well as start login, or back would return to a
        // signed-out tab.
        assertTrue(main.isFinishing());
    }
}
