/*
 * Signs in and launches MainActivity to check its tab bar. There are three titles: the first two
 * tabs show text and the third shows a user image. Home shows first and Orders after a tap on tab
 * 1. Back opens a message dialog whose negative button keeps the screen and whose positive button
 * finishes it. A fragment extra of 2 starts on Mine, and AfterSaleFragment is hosted in a bare
 * FragmentActivity to read its text.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calberio.merchant.home.AfterSaleFragment;
import com.calberio.merchant.home.HomeFragment;
import com.calberio.merchant.home.MineFragment;
import com.calberio.merchant.home.OrderManageFragment;
import com.prirario.widget.TabBarView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: the main screen's three tabs, the first-tab extra and Back; the after-sale page (J22). */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainShowsThreeTabsAndBackAsksBeforeClosing() {
        signIn();
        MainActivity activity = launch(MainActivity.class, new Intent());
        TabBarView tabs = activity.findViewById(R.id.tabBarView);
        String[] titles = app.getResources().getStringArray(R.array.mainbar_social_names);
        assertEquals(3, titles.length);
        assertEquals(titles[0], text(tabs.getItemView(0), R.id.textView));
        assertEquals(titles[1], text(tabs.getItemView(1), R.id.textView));
        assertTrue(tabs.getItemView(2).findViewById(R.id.user_img) != null);
        // Waiting for isResumed as well ensures the switch has fully run before the next tap.
        waitFor(() -> activity.currentFragment instanceof HomeFragment && activity.currentFragment.isResumed());
        tabs.getItemView(1).performClick();
        waitFor(() -> activity.currentFragment instanceof OrderManageFragment && activity.currentFragment.isResumed());

        // Only ACTION_DOWN is dispatched, which is enough to open the dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // The negative button kept the screen, so a second Back opens a new dialog for the
        // positive button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentExtraPicksTheFirstTab() {
        signIn();
        // Extra value 2 selects the third tab.
        MainActivity activity = launch(MainActivity.class, new Intent().putExtra("fragment", 2));
        waitFor(() -> activity.currentFragment instanceof MineFragment && activity.currentFragment.isResumed());
        assertEquals(2, ((TabBarView) activity.findViewById(R.id.tabBarView)).getCurrentPosition());
    }

    @Test
    public void afterSalePageShowsItsText() {
        // A bare FragmentActivity hosts the fragment, so no app screen or sign-in is needed.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AfterSaleFragment page = new AfterSaleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The text is the first child of the fragment's root view.
        assertEquals(app.getString(R.string.after_sale), ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
    }
}
