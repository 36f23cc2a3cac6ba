/*
 * Tests the push-message screen and the all-messages screen, each opened after the sign-in in the
 * @Before method. Tests compare shown, a flat text built from the adapter's JSON sections, against
 * the expected order of sections and message ids. cell finds a message by its visible text and
 * climbs to the view tagged with a MessageCell, so clicks hit that message's own buttons.
 * scrollToEnd drives the list to its last row to ask for the next page, and readOnServer checks
 * the isRead flag in the server's JSON state. Two tests replace every answer through everyAnswerIs
 * and stop that server in finally.
 */
package com.calberio.merchant.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.MainActivity;
import com.calberio.merchant.R;
import com.calberio.merchant.order.OrderDetailActivity;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;
import com.widget.fullview.FullListView;
import com.widget.fullview.ReadmoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** J12 push messages and J13 all messages, against the server stand-in. */
public class MessagesTest extends AppTestBase {

    private static ListView list(Activity a) {
        // FullListView wraps a ListView; getPrototype gives that inner list, whose adapter is a
        // HeaderViewListAdapter around the MessageAdapter.
        return ((FullListView) a.findViewById(R.id.listview)).getPrototype();
    }

    /** What the list shows: each section's name, then per message its title tag and id ("-" for an empty one). */
    private static String shown(Activity a) {
        // Reads the adapter's JSON rather than the views, so messages scrolled off screen still
        // count; when getItems is null the result is an empty string.
        JSONArray sections = ((MessageAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter()).getItems();
        StringBuilder out = new StringBuilder();
        for (int s = 0; sections != null && s < sections.length(); s++) {
            out.append(sections.optJSONObject(s).optString("name"));
            JSONArray items = sections.optJSONObject(s).optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject m = items.optJSONObject(i);
                // Each message adds its title tag, a space and its id, so a Today section with
                // empty tags and messages 17, 16, 15 reads "Today 17 16 15"; a message flagged
                // with NULL_KEY adds "-", so an empty section reads "Today -".
                out.append(m.optString(MessageCell.TITLE_TAG_KEY)).append(' ')
                        .append(m.optBoolean(MessageCell.NULL_KEY) ? "-" : m.optString("id"));
            }
        }
        return out.toString();
    }

    private static View find(View v, String text) {
        // Only shown TextViews match, so hidden copies of the same text are skipped; the search is
        // depth-first and returns the first hit.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message cell on screen that shows this text. */
    private static View cell(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs parents until it reaches the view tagged with a MessageCell; if the text is not
        // on screen, find returns null and this loop throws NullPointerException.
        while (!(v.getTag() instanceof MessageCell)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Scrolls the list to its end, as a user does to load more. */
    private void scrollToEnd(Activity a) {
        ListView lv = list(a);
        waitFor(() -> {
            // Scrolls one list height per poll until the last adapter position is visible.
            lv.scrollListBy(lv.getHeight());
            return lv.getLastVisiblePosition() == lv.getCount() - 1;
        });
        ((ReadmoreListView) lv).onScrollStateChanged(lv, 0);
    }

    private boolean readOnServer(int id) {
        // Locked on the state object so the read does not interleave with other code that holds
        // the same lock; message id n sits at index n - 1 of the messages array.
        synchronized (server.state()) {
            return server.state().optJSONArray("messages").optJSONObject(id - 1).optJSONObject("user").optBoolean("isRead");
        }
    }

    @Before
    public void signInFirst() {
        signIn();
    }

    private MessageNewActivity openPushMessages(Intent intent) {
        MessageNewActivity a = launch(MessageNewActivity.class, intent);
        // The Read section name appears only once the first page is in the adapter, so finding it
        // marks the screen as loaded.
        waitFor(() -> list(a).getAdapter() != null && shown(a).contains("Read"));
        return a;
    }

    @Test
    public void bellOpensTodayUnreadReadAndLoadMorePagesTheReadList() {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor(() -> main.findViewById(R.id.push_btn) != null && main.findViewById(R.id.push_btn).isShown());
        main.findViewById(R.id.push_btn).performClick();
        MessageNewActivity a = openPushMessages(waitForStart(MessageNewActivity.class));
        // The first page puts 17, 16, 15 under Today, 14 and 13 under Unread, and ten read
        // messages, 1 to 10, under Read.
        assertEquals("Today 17 16 15Unread 14 13Read 1 2 3 4 5 6 7 8 9 10", shown(a));
        scrollToEnd(a);
        waitFor(() -> shown(a).endsWith(" 12"));
        // The second page adds only 11 and 12 to the Read section.
        assertEquals("Today 17 16 15Unread 14 13Read 1 2 3 4 5 6 7 8 9 10 11 12", shown(a));
        // The short second page turned load-more off: reaching the end again asks for nothing.
        scrollToEnd(a);
        assertEquals(2, a.pageIndex);
        // a pull starts the read list again from its first page
        ((FullListView) a.findViewById(R.id.listview)).startRefresh();
        // After the pull the list is back to the first page, ending at 10 instead of 12.
        waitFor(() -> shown(a).endsWith(" 10"));
        assertEquals("Today 17 16 15Unread 14 13Read 1 2 3 4 5 6 7 8 9 10", shown(a));
    }

    @Test
    public void seeDetailMarksAnUnreadMessageRead() {
        MessageNewActivity a = openPushMessages(new Intent());
        String text = "2 new sign-ups for Spring Cooking Class";
        assertEquals(View.VISIBLE, cell(a, text).findViewById(R.id.read_dot).getVisibility());
        cell(a, text).findViewById(R.id.see_detail_tv).performClick();
        waitFor(() -> cell(a, text).findViewById(R.id.read_dot).getVisibility() == View.GONE);
        // Message 16 carries this text, so its isRead flag shows the click reached the server; the
        // null next activity shows that this message opens no page.
        assertTrue(readOnServer(16));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void seeDetailOfAnOrderMessageOpensTheOrder() {
        MessageNewActivity a = openPushMessages(new Intent());
        cell(a, "Order G10006 was completed").findViewById(R.id.see_detail_tv).performClick();
        Intent order = waitForStart(OrderDetailActivity.class);
        // The order URL gains GoodsOrderNumber and the current token, and the order number is also
        // passed as data_id.
        assertTrue(order.getStringExtra("url").endsWith("GoodsOrderNumber=G10006&token=" + AppPreferences.getToken(app)));
        assertEquals("G10006", order.getStringExtra("data_id"));
    }

    @Test
    public void seeDetailOfAMessageWithoutAUserOpensTheOrder() throws Exception {
        // Every answer becomes a single message with data_type 9, a url and a data_id but no user
        // object, which is the case this test covers.
        HttpServer fixture = everyAnswerIs("{\"code\":200,\"data\":[{\"id\":\"1\",\"content\":\"Order G10006 was completed\","
                + "\"data_type\":9,\"url\":\"https://app.shop.example/#/OrderDetails?GoodsOrderNumber=G10006\",\"data_id\":\"G10006\"}]}");
        try {
            MessageNewActivity a = openPushMessages(new Intent());
            cell(a, "Order G10006 was completed").findViewById(R.id.see_detail_tv).performClick();
            assertEquals("G10006", waitForStart(OrderDetailActivity.class).getStringExtra("data_id"));
        } finally {
            // Stopped in finally, so the server shuts down even when an assertion fails.
            fixture.stop(0);
        }
    }

    @Test
    public void noMessagesShowTheEmptyText() throws Exception {
        // With no messages, the push screen keeps its Today and Read headings with a "-"
        // placeholder each, while the all-messages screen has no sections at all.
        server.state().put("messages", new JSONArray());
        MessageNewActivity a = openPushMessages(new Intent());
        assertEquals("Today -Read -", shown(a));
        // The no_message text is found on the view with id null_layout, so the empty text belongs
        // to the list and not to some other view.
        assertTrue(find(a.getWindow().getDecorView(), a.getString(R.string.no_message)).getId() == R.id.null_layout);
        CommunityNewMessageAllActivity all = launch(CommunityNewMessageAllActivity.class, new Intent());
        waitFor(() -> all.findViewById(R.id.null_tv) != null && all.findViewById(R.id.null_tv).isShown());
        assertEquals("", shown(all));

        // an answer without a data array shows the empty text too
        HttpServer fixture = everyAnswerIs("{\"code\":200}");
        try {
            CommunityNewMessageAllActivity none = launch(CommunityNewMessageAllActivity.class, new Intent());
            waitFor(() -> none.findViewById(R.id.null_tv) != null && none.findViewById(R.id.null_tv).isShown());
        } finally {
            fixture.stop(0);
        }
    }

    @Test
    public void allMessagesSplitTodayAndHistoryAndPage() {
        MessageNewActivity push = openPushMessages(new Intent());
        // The more button on a cell opens the all-messages screen, which is then launched from the
        // intent it recorded.
        cell(push, "New order G10001 to deal with").findViewById(R.id.btn_more).performClick();
        CommunityNewMessageAllActivity a = launch(CommunityNewMessageAllActivity.class,
                waitForStart(CommunityNewMessageAllActivity.class));
        waitFor(() -> a.findViewById(R.id.listview) != null && list(a).getAdapter() != null && !shown(a).isEmpty());
        // The first page puts 17, 16, 15 under Today; Earlier holds the unread 14 and 13, then
        // read messages 1 to 5.
        assertEquals("Today 17 16 15Earlier 14 13 1 2 3 4 5", shown(a));
        String text = "2 new sign-ups for Spring Cooking Class";
        cell(a, text).findViewById(R.id.see_detail_tv).performClick();
        // Waits for both the server flag and the hidden dot, because the two can change at
        // different times.
        waitFor(() -> readOnServer(16) && cell(a, text).findViewById(R.id.read_dot).getVisibility() == View.GONE);
        scrollToEnd(a);
        waitFor(() -> shown(a).endsWith(" 12"));
        // Two more pages of read messages take the Earlier section through 6 to 12.
        assertEquals("Today 17 16 15Earlier 14 13 1 2 3 4 5 6 7 8 9 10 11 12", shown(a));
    }
}
