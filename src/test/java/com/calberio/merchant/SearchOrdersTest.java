/*
 * Exercises the order search screen: the results URL built for each search type, the keyword
 * history shown as tags and stored in preferences, and what tapping a result opens. Each test
 * signs in first, opens a search screen, and drives it through the keyword field, the search
 * button and the tags. The test reads back what the results WebView last loaded and what
 * preferences hold. The tag row's layout is also checked by measuring the FlowLayout at two
 * widths.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calberio.merchant.order.ActivityDetailActivity;
import com.calberio.merchant.order.TicketsDetailActivity;
import com.utils.AppPreferences;
import com.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

/** J11 search orders: results URL per type, keyword history tags, what a result opens. */
public class SearchOrdersTest extends AppTestBase {
    /**
     * Passed as the "url" extra to every search screen. Results for the activity and tickets types
     * are this page with the keyword and session appended.
     */
    private static final String PAGE = "https://pages.example/#/ActivityDetails?id=2";

    /**
     * Session suffix expected at the end of every results URL. It is built after signIn so it
     * carries the token that sign-in stored.
     */
    private String tail;

    @Before
    public void session() {
        signIn();
        tail = "&token=" + AppPreferences.getToken(app) + "&Accept-Language=en-us";
    }

    private SearchActivity open(int type) {
        // The type decides which results page a search loads, and the url extra gives the page
        // that the activity and tickets types extend.
        return launch(SearchActivity.class, SearchActivity.createIntent(app, type).putExtra("url", PAGE));
    }

    /** Types the keyword, presses the right button and returns the URL the results page loaded. */
    private static String search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        activity.findViewById(R.id.right_tv).performClick();
        // Reads the results WebView, so this only works once a search has created it.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Returns the tag texts in on-screen order, which the tests show is newest first.
     */
    private static List<String> tags(SearchActivity activity) {
        FlowLayout flow = activity.findViewById(R.id.flowlayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            names.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Goes through a detail screen's own search field, so the search screen gets whatever intent
     * that screen builds, including its url.
     */
    private SearchActivity openFrom(Class<? extends BaseActivity> page) {
        BaseActivity detail = launch(page, new Intent().putExtra("url", PAGE));
        detail.findViewById(R.id.search_edit).performClick();
        // Launches the SearchActivity from the intent the detail screen started rather than a
        // fresh one.
        return launch(SearchActivity.class, waitForStart(SearchActivity.class));
    }

    @Test
    public void keywordLoadsTheResultsPageOfEachTypeAndIsKept() {
        SearchActivity goods = open(SearchActivity.TYPE_GOODS);
        // An empty keyword loads nothing, so the results WebView is still null afterwards.
        goods.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(goods.webView);
        goods.searchEdit.setText("G100");
        goods.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Goods results carry the signed-in merchant code, the keyword, then the session suffix.
        assertEquals("https://app.calberio.hk/dailyh5/merchant/#/GoodsOrder?merchantsCode=M10001&keyword=G100" + tail,
                shadowOf(goods.webView).getLastLoadedUrl());
        assertEquals(View.GONE, goods.findViewById(R.id.tag_layout).getVisibility());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.content_layout).getVisibility());
        // The tickets tab reloads with the same keyword but switches the page to ActivityOrder
        // keyed by user id.
        goods.findViewById(R.id.tickets_order_tv).performClick();
        assertEquals("https://app.calberio.hk/dailyh5/merchant/#/ActivityOrder?userId=1001&keyword=G100" + tail,
                shadowOf(goods.webView).getLastLoadedUrl());
        assertEquals(PAGE + "&keyword=Tea" + tail, search(openFrom(ActivityDetailActivity.class), "Tea"));
        assertEquals(PAGE + "&keyword=Jazz" + tail, search(openFrom(TicketsDetailActivity.class), "Jazz"));
        // The stored history holds {"name": keyword} objects across all three screens in search
        // order, oldest first, even though tags show newest first.
        assertEquals("[{\"name\":\"G100\"},{\"name\":\"Tea\"},{\"name\":\"Jazz\"}]",
                AppPreferences.getSearchRecords(app).toString());
    }

    @Test
    public void repeatedKeywordMovesToTheFront() {
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        // Searching "a", "b", "a" gives [a, b] rather than three tags: a repeat is moved to the
        // front, not stored twice.
        search(activity, "a");
        search(activity, "b");
        search(activity, "a");
        assertEquals("[a, b]", tags(activity).toString());
        assertEquals(2, AppPreferences.getSearchRecords(app).length());
    }

    @Test
    public void onlyTheTenNewestKeywordsAreKept() {
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        // Twelve searches k1..k12 overflow the limit of ten, so k1 and k2 are dropped.
        for (int i = 1; i <= 12; i++) {
            search(activity, "k" + i);
        }
        assertEquals("[k12, k11, k10, k9, k8, k7, k6, k5, k4, k3]", tags(activity).toString());
        assertEquals(10, AppPreferences.getSearchRecords(app).length());
        // A newly opened screen shows the same ten, so the limit is applied to what is stored, not
        // only to the tags on screen.
        assertEquals("[k12, k11, k10, k9, k8, k7, k6, k5, k4, k3]", tags(open(SearchActivity.TYPE_GOODS)).toString());
    }

    @Test
    public void tappingATagSearchesItAgain() {
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        search(activity, "first");
        search(activity, "second");
        // Back leaves the results and shows the tag view again.
        activity.findViewById(R.id.back_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_layout).getVisibility());
        ((FlowLayout) activity.findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        // Tags read [second, first] before the tap, so child 1 is "first", and tapping it searches
        // "first" again.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("&keyword=first&"));
        // The tapped keyword then moves to the front.
        assertEquals("[first, second]", tags(activity).toString());
    }

    @Test
    public void aStoredRecordThatIsNotATagShowsEmptyAndStopsNothing() {
        // A plain string is stored where a {"name": ...} object is expected.
        AppPreferences.saveSearchRecords(app, new JSONArray().put("old"));
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        // The record that is not an object still shows, as a tag with empty text, and opening the
        // screen does not fail.
        assertEquals(Arrays.asList(""), tags(activity));
        search(activity, "first");
        assertEquals(Arrays.asList("first", ""), tags(activity));
        ((FlowLayout) activity.findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        // Tapping the empty tag leaves the last loaded URL on "first", so it starts no new search.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("&keyword=first&"));
    }

    /** Searches on a screen of the given type, then the results page taps an order. */
    private SearchActivity tapResult(int type, String order) {
        SearchActivity activity = open(type);
        search(activity, "x");
        ((SearchActivity.WebJsBridge) shadowOf(activity.webView).getJavascriptInterface("imagelistner")).skipPage(order);
        return activity;
    }

    @Test
    public void aResultOpensTheScreenOfItsType() {
        String order = PAGE + "&token=t";
        // Goods and other types open the order inside the search screen as a fragment tagged
        // "orderDetailFragment".
        for (int type : new int[]{SearchActivity.TYPE_GOODS, SearchActivity.TYPE_OTHER}) {
            SearchActivity activity = tapResult(type, order);
            waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("orderDetailFragment") != null);
        }
        tapResult(SearchActivity.TYPE_ACTIVITY, order);
        // Activity and tickets types start their detail screen with the order URL passed through
        // unchanged.
        assertEquals(order, waitForStart(ActivityDetailActivity.class).getStringExtra("url"));
        tapResult(SearchActivity.TYPE_TICKETS, order);
        assertEquals(order, waitForStart(TicketsDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        search(activity, "x");
        // An SSL error on the results page is answered by cancelling the load instead of
        // proceeding.
        assertEquals("cancel", sslAnswer(activity.webView));
    }

    @Test
    public void tagsWrapToANewRowWhenTheWidthIsUsed() {
        SearchActivity activity = open(SearchActivity.TYPE_GOODS);
        search(activity, "one");
        search(activity, "two");
        FlowLayout flow = activity.findViewById(R.id.flowlayout);
        View first = flow.getChildAt(0);
        View second = flow.getChildAt(1);
        // At 1000 px both short tags fit on one row, side by side.
        layOut(flow, 1000);
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());
        // Only one pixel of room is left beside the first tag, so the second must wrap. For
        // example, with 10 px padding each side and an 80 px first tag, the width is 101 and the
        // content width is 81.
        layOut(flow, flow.getPaddingLeft() + flow.getPaddingRight() + first.getMeasuredWidth() + 1);
        assertEquals(first.getLeft(), second.getLeft());
        assertTrue(second.getTop() >= first.getBottom());
        // The measured height ends exactly at the last row's bottom plus bottom padding.
        assertEquals(flow.getMeasuredHeight(), second.getBottom() + flow.getPaddingBottom());
    }

    private static void layOut(View view, int width) {
        // Exact width with unspecified height lets FlowLayout choose its own height for the rows
        // it needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }
}
