/*
 * Tests the activity detail page and the ticket page opened from it. openActivityPage signs in and
 * builds the detail URL with the current token. openTicketsPage calls the detail page's JavaScript
 * bridge, which starts the ticket activity, and then launches that activity. Both pages are
 * checked through Robolectric's WebView shadow: the URL loaded, the search intent each sends,
 * reload counts and the SSL answer. pull calls the SwipeRefreshLayout's private listener through
 * reflection to act out a pull-to-refresh without touch events.
 */
package com.calberio.merchant.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.Payload;
import app.api.TrackingEvent;
import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.calberio.merchant.SearchActivity;
import com.utils.AppPreferences;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.junit.Test;

/** J8: the activity detail page (as a Home row opens it) and the ticket page it opens. */
public class ActivityDetailPagesTest extends AppTestBase {
    /**
     * Carries no token: the ticket page's URL is passed through the bridge as it stands.
     */
    private static final String TICKETS_URL = "https://app.merchant-portal.example/dailyh5/merchant/#/ActivityTickets?id=1";

    /**
     * Set by openActivityPage, which every test must call before the assertions that read it.
     */
    private String activityUrl;

    private ActivityDetailActivity openActivityPage() {
        signIn();
        // Built after signIn so that it carries this session's token; the page then loads it with
        // &Accept-Language=en-us added, while the search intent gets it unchanged.
        activityUrl = "https://app.merchant-portal.example/dailyh5/merchant/#/ActivityDetails?id=1&token=" + AppPreferences.getToken(app);
        return launch(ActivityDetailActivity.class, ActivityDetailActivity.createIntent(app, activityUrl));
    }

    /** The activity page's script opens the ticket page. */
    private TicketsDetailActivity openTicketsPage(ActivityDetailActivity detail) {
        ((ActivityDetailActivity.ActivityDetailJsBridge) shadowOf(detail.webView).getJavascriptInterface("imagelistner")).skipPage(TICKETS_URL);
        // skipPage only records a start request; launch creates the activity from that intent so
        // that its views and WebView exist.
        return launch(TicketsDetailActivity.class, waitForStart(TicketsDetailActivity.class));
    }

    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so the lookup throws
        // NoSuchFieldException if the library has no field by that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void pagesLoadWithLanguageSearchAndOpenTheNextPage() {
        ActivityDetailActivity detail = openActivityPage();
        assertEquals(activityUrl + "&Accept-Language=en-us", shadowOf(detail.webView).getLastLoadedUrl());
        detail.findViewById(R.id.search_edit).performClick();
        Intent search = waitForStart(SearchActivity.class);
        // The detail page sends searchType 3 and its own URL without the language parameter; the
        // ticket page below sends 4.
        assertEquals(3, search.getIntExtra("searchType", 0));
        assertEquals(activityUrl, search.getStringExtra("url"));

        TicketsDetailActivity tickets = openTicketsPage(detail);
        assertEquals(TICKETS_URL + "&Accept-Language=en-us", shadowOf(tickets.webView).getLastLoadedUrl());
        tickets.findViewById(R.id.search_edit).performClick();
        search = waitForStart(SearchActivity.class);
        assertEquals(4, search.getIntExtra("searchType", 0));
        assertEquals(TICKETS_URL, search.getStringExtra("url"));
        ((TicketsDetailActivity.DetailJsBridge) shadowOf(tickets.webView).getJavascriptInterface("imagelistner")).skipPage(TICKETS_URL);
        // skipPage on the ticket page's own bridge adds a fragment tagged orderDetailFragment
        // instead of starting another activity.
        waitFor(() -> tickets.getSupportFragmentManager().findFragmentByTag("orderDetailFragment") != null);
    }

    @Test
    public void pullAndTheOrderRefreshEventReloadBothPages() throws Exception {
        ActivityDetailActivity detail = openActivityPage();
        TicketsDetailActivity tickets = openTicketsPage(detail);
        pull(detail.refreshLayout);
        pull(tickets.refreshLayout);
        // Each pull reloads its own page exactly once.
        assertEquals(1, shadowOf(detail.webView).getReloadInvocations());
        assertEquals(1, shadowOf(tickets.webView).getReloadInvocations());
        // Posting the order-list refresh event on the default EventBus reloads both pages once
        // more, to two reloads each; this is waited for because delivery may not be immediate.
        EventBus.getDefault().post(new Payload(TrackingEvent.Event_OrderList_Refsh));
        waitFor(() -> shadowOf(detail.webView).getReloadInvocations() == 2 && shadowOf(tickets.webView).getReloadInvocations() == 2);
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        ActivityDetailActivity detail = openActivityPage();
        // Both pages answer an SSL error by cancelling the load.
        assertEquals("cancel", sslAnswer(detail.webView));
        assertEquals("cancel", sslAnswer(openTicketsPage(detail).webView));
    }
}
