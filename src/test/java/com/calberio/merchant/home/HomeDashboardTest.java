/*
 * Exercises the Home dashboard on the main screen against seeded server data: the figures and
 * activity list it binds, its search, bell and scan buttons, and reloads triggered by
 * pull-to-refresh, by the order refresh event and by resume. Tests change the shared server state
 * under its lock, as the server's own work would. Then they wait for the views to reflect the
 * change.
 */
package com.calberio.merchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.TrackingEvent;
import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.SearchActivity;
import com.calberio.merchant.message.MessageNewActivity;
import com.calberio.merchant.order.ActivityDetailActivity;
import com.calberio.merchant.order.GoodsOrderFragment2;
import com.galtevik.camera.MipcaActivityCapture;
import com.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J4: the Home dashboard against the server stand-in. */
public class HomeDashboardTest extends AppTestBase {
    /**
     * Kept so a test can pause and resume the same main screen.
     */
    private ActivityController<MainActivity> controller;

    /** Signs in and opens MainActivity on its Home tab, once the first dashboard is bound. */
    private MainActivity openHome() {
        signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A visible content layout means the first dashboard answer has been bound.
        waitFor(() -> main.findViewById(R.id.content_layout) != null
                && main.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Sets a seeded goods order to another state, as the server's own work would. */
    private void setOrderState(String number, String state) throws Exception {
        // Locks the shared state the server thread reads, so a request never sees the list
        // mid-change.
        synchronized (server.state()) {
            for (int i = 0; i < server.state().getJSONArray("goodsOrders").length(); i++) {
                JSONObject order = server.state().getJSONArray("goodsOrders").getJSONObject(i);
                if (order.getString("order_number").equals(number)) {
                    // Every order with that number is changed, not just the first.
                    order.put("state", state);
                }
            }
        }
    }

    private static int iconOf(View view, int id) {
        // Compares the resource the icon was created from rather than the drawable itself.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dashboardShowsTheComputedFiguresAndActivities() {
        MainActivity main = openHome();
        View root = main.findViewById(R.id.content_layout);
        // seed: 8 goods orders, 5 of them this month; tickets of 3 activities, 2 running
        int[] ids = {R.id.zyye_tv, R.id.zddl_tv, R.id.dzdjz_tv, R.id.byxxe_tv, R.id.bydd_tv, R.id.dcldd_tv,
                R.id.dqsdd_tv, R.id.jxzhd_tv, R.id.mpyye_tv, R.id.scmp_tv, R.id.dsp_tv};
        // Each figure is compared in the same position as its view id in ids.
        String[] expected = {"1048.40", "8", "375.00", "613.40", "5", "2", "1", "2", "430.00", "11", "2"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(root, ids[i]));
        }
        ViewGroup list = main.findViewById(R.id.activity_listview);
        assertEquals(3, list.getChildCount());
        // Running activities come first and the ended one is last.
        View running = list.getChildAt(0);
        View ended = list.getChildAt(2);
        assertEquals("Spring Cooking Class", text(running, R.id.name_tv));
        assertEquals("$150.00", text(running, R.id.xxe_tv));
        assertEquals("3", text(running, R.id.yscmp_tv));
        assertEquals("1", text(running, R.id.dsp_tv));
        assertEquals(View.VISIBLE, running.findViewById(R.id.today_tv).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.arrow_right_img).getVisibility());
        // A running activity shows the today label and a blue corner with no arrow. An ended one
        // shows an arrow and an orange corner.
        assertEquals(R.drawable.icon_corner_blue, iconOf(running, R.id.corner_img));
        assertEquals("Winter Market", text(ended, R.id.name_tv));
        assertEquals(View.GONE, ended.findViewById(R.id.today_tv).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.arrow_right_img).getVisibility());
        assertEquals(R.drawable.icon_corner_orange, iconOf(ended, R.id.corner_img));

        ended.performClick();
        // The detail URL carries the activity id and the current token.
        assertEquals("https://app.merchant-portal.example/dailyh5/merchant/#/ActivityDetails?id=3&token=" + AppPreferences.getToken(app),
                waitForStart(ActivityDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void aSessionWithoutAShopShowsTheServersAnswer() throws Exception {
        signIn();
        JSONObject info = AppPreferences.getUserInfo(app);
        // Removes the stored shop so the dashboard request goes out without one.
        info.remove("merchants");
        AppPreferences.saveUserInfo(app, info);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only checks that some server message is shown. Its wording is not checked.
        waitFor(() -> !dialogMessage().isEmpty());
    }

    @Test
    public void searchBellAndScanButtonsOpenTheirScreens() {
        MainActivity main = openHome();
        main.findViewById(R.id.search_edit).performClick();
        // The Home search opens the search screen with searchType 1.
        assertEquals(1, waitForStart(SearchActivity.class).getIntExtra("searchType", 0));
        main.findViewById(R.id.push_btn).performClick();
        waitForStart(MessageNewActivity.class);
        main.findViewById(R.id.qr_code_btn).performClick();
        waitForStart(MipcaActivityCapture.class);
    }

    @Test
    public void bellShowsUnreadMessagesAndGoesOffOnResumeWhenAllAreRead() throws Exception {
        MainActivity main = openHome();
        // Messages are seeded unread, so the bell starts in the on state.
        waitFor(() -> iconOf(main.findViewById(R.id.content_layout).getRootView(), R.id.push_btn) == R.drawable.comm_icon_mess_on);
        synchronized (server.state()) {
            for (int i = 0; i < server.state().getJSONArray("messages").length(); i++) {
                server.state().getJSONArray("messages").getJSONObject(i).getJSONObject("user").put("isRead", true);
            }
        }
        // Resume re-checks the unread count, which turns the bell off once all are read.
        controller.pause().resume();
        waitFor(() -> iconOf(main.findViewById(R.id.content_layout).getRootView(), R.id.push_btn) == R.drawable.comm_icon_mess_off);
    }

    @Test
    public void pullAndTheOrderRefreshEventReloadTheFigures() throws Exception {
        MainActivity main = openHome();
        setOrderState("G10001", "completed");
        // Reflection reaches the refresh listener, because setting the refreshing state alone does
        // not call it the way a pull does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh_layout))).onRefresh();
        // The pending count drops from 2 to 1 after G10001 is completed.
        waitFor(() -> text(main.findViewById(R.id.content_layout), R.id.dcldd_tv).equals("1"));
        setOrderState("G10002", "completed");
        // The refresh event reloads the figures without any pull.
        EventBus.getDefault().post(new Payload(TrackingEvent.Event_OrderList_Refsh));
        waitFor(() -> text(main.findViewById(R.id.content_layout), R.id.dcldd_tv).equals("0"));
    }

    @Test
    public void pendingCardOpensTheOrdersTabFilteredToPending() {
        MainActivity main = openHome();
        main.findViewById(R.id.order_three_layout).performClick();
        // A one-element array, because the lambda can only assign into an effectively final
        // holder.
        GoodsOrderFragment2[] orders = new GoodsOrderFragment2[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GoodsOrderFragment2 && f.getView() != null) {
                    orders[0] = (GoodsOrderFragment2) f;
                }
            }
            // Waits until the orders fragment has a view and its page has loaded a URL.
            return orders[0] != null && shadowOf((WebView) orders[0].getView().findViewById(R.id.webview_view)).getLastLoadedUrl() != null;
        });
        WebView page = orders[0].getView().findViewById(R.id.webview_view);
        // The pending card's filter value 11 is passed as other_state.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("&other_state=11&"));
        ViewGroup labels = orders[0].getView().findViewById(R.id.tab_label_layout);
        waitFor(() -> labels.getChildCount() == 1 && text(labels, R.id.label_tv).equals("Pending"));

        // Once the Orders tab exists, the card's event pushes the filter to the page.
        main.switchTab(0);
        waitFor(() -> main.findViewById(R.id.order_three_layout) != null);
        main.findViewById(R.id.order_three_layout).performClick();
        // The second time, the existing page receives the filter through a JavaScript call instead
        // of a reload.
        waitFor(() -> "javascript:filterGoodsOrder('11','-1','-1','-1')".equals(shadowOf(page).getLastLoadedUrl()));
    }
}
