/*
 * Places the pull-to-refresh list, horizontal list, guide gallery, auto-play gallery and swipe
 * list in a plain activity and drives them with synthetic touches. idle advances the main looper's
 * clock, so layout, animations, flings and delayed posts run inside those calls. touch and drag
 * build gestures that share one down time through downTime, and listener callbacks land in
 * reported for the assertions.
 */
package com.prirario.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.prirario.widget.swipe.SwipeListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the list and gallery widgets of com.prirario.widget, placed in a screen as a caller does. */
public class ListAndGalleryWidgetsTest extends AppTestBase {
    /**
     * Rebuilt before each test, so each widget starts in a fresh window.
     */
    private Activity screen;
    /**
     * Collects refresh calls as 1 and tapped or selected positions as their index, in arrival
     * order.
     */
    private final List<Integer> reported = new ArrayList<>();
    /**
     * Set on each ACTION_DOWN and reused by the following moves and the up, so the widget treats
     * them as one gesture.
     */
    private long downTime;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T show(T view, int width, int height) {
        screen.setContentView(view, new ViewGroup.LayoutParams(width, height));
        // Lets the layout pass and any posted work run before the view is touched.
        idle(50);
        return view;
    }

    /** Rows "0", "1", ...; square ones are 100 px each way. */
    private ArrayAdapter<String> rows(int count, boolean square) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(String.valueOf(i));
        }
        return new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (square) {
                    // Fixed 100-pixel rows make positions easy to compute: a list 300 px wide
                    // shows exactly three of them.
                    view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                }
                return view;
            }
        };
    }

    private boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        return view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /** Moves the finger in five steps; unless held still at the end, the lift flings. */
    private void drag(View view, float x0, float y0, float x1, float y1, boolean hold) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            idle(10);
            // Five equal steps 10 ms apart; step i sits at start + (end − start) × i / 5.
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        if (hold) {
            // A 200 ms pause and a move to the same point bring the tracked velocity near zero, so
            // the lift does not fling.
            idle(200);
            touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle(50);
    }

    @Test(timeout = 60000)
    public void pullToRefreshNeedsThreePullsOfTheHeaderAndCompleteShowsTheTime() {
        PullToRefreshListView list = show(new PullToRefreshListView(screen), 400, 600);
        list.setAdapter(rows(3, true));
        list.setOnRefreshListener(() -> reported.add(1));
        idle(50);
        TextView tips = list.findViewById(R.id.head_tipsTextView);
        // The threshold probed below: a pull that stops 30 px short of three header heights, then
        // one that goes 30 px past it.
        int pull = list.headerHeight * 3;

        drag(list, 50, 10, 50, 10 + pull - 30, true);
        assertTrue(reported.isEmpty());
        // Short of the threshold the header springs back with no refresh.
        assertEquals(PullToRefreshListView.STATE_DONE, list.state);

        drag(list, 50, 10, 50, 10 + pull + 30, true);
        // Past the threshold the listener fires once and the header shows the refreshing label.
        assertEquals(Arrays.asList(1), reported);
        assertEquals(screen.getString(R.string.pull_to_refresh_refreshing_label), tips.getText().toString());

        list.onRefreshComplete();
        // Completion puts the pull tip back and stamps the last-updated line with the completion
        // prefix.
        assertEquals(screen.getString(R.string.refresh_down_text), tips.getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.head_lastUpdatedTextView)).getText().toString()
                .startsWith(screen.getString(R.string.pull_to_refresh_complete)));
    }

    @Test(timeout = 60000)
    public void withNoRefreshToStartThePullSnapsBackAndLaterPullsStillWork() {
        PullToRefreshListView list = show(new PullToRefreshListView(screen), 400, 600);
        list.setAdapter(rows(3, true));
        // With no listener a full pull has nothing to start, so the state stays DONE, and
        // startRefresh is ignored too.
        list.setOnRefreshListener(null);
        idle(50);
        int pull = list.headerHeight * 3;
        drag(list, 50, 10, 50, 10 + pull + 30, true);
        assertEquals(PullToRefreshListView.STATE_DONE, list.state);
        list.startRefresh();
        assertEquals(PullToRefreshListView.STATE_DONE, list.state);

        // a pull that a parent takes over ends in a cancel, not an up: it snaps back as well
        touch(list, MotionEvent.ACTION_DOWN, 50, 10);
        touch(list, MotionEvent.ACTION_MOVE, 50, 10 + pull / 2);
        touch(list, MotionEvent.ACTION_CANCEL, 50, 10 + pull / 2);
        assertEquals(PullToRefreshListView.STATE_DONE, list.state);

        // A listener set later is honoured by the same full pull.
        list.setOnRefreshListener(() -> reported.add(1));
        drag(list, 50, 10, 50, 10 + pull + 30, true);
        assertEquals(Arrays.asList(1), reported);
    }

    @Test(timeout = 60000)
    public void horizontalListScrollsFlingsAndReportsTheTappedItem() {
        HorizontalListView list = show(new HorizontalListView(screen), 300, 100);
        ArrayAdapter<String> adapter = rows(10, true);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> reported.add(position));
        idle(50);
        // Width 300 with 100 px items gives three children.
        assertEquals(3, list.getChildCount());

        // Held still at the end, so the list scrolls exactly 250 px and stays there.
        drag(list, 250, 50, 0, 50, true);
        touch(list, MotionEvent.ACTION_DOWN, 150, 50);
        touch(list, MotionEvent.ACTION_UP, 150, 50);
        idle(400);
        // 250 px scrolled: the tap at 150 px is on item 4 (400..500), the third child
        assertEquals(Arrays.asList(4), reported);

        // Not held: a quick 200 px swipe to the left flings the list.
        drag(list, 250, 50, 50, 50, false);
        idle(3000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("9", ((TextView) last).getText().toString());
        // Ten 100 px items make 1000 px of content; the fling stops with the last item's right
        // edge at the 300 px width.
        assertEquals(300, last.getRight());

        adapter.remove("9");
        idle(50);
        // After item 9 is removed, item 8 is the last child shown.
        assertEquals("8", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        adapter.clear();
        idle(50);
        assertEquals(0, list.getChildCount());
    }

    @Test(timeout = 60000)
    public void guideGalleryIndicatorFollowsThePageAndDataChanges() {
        GuideGallery guide = show(new GuideGallery(screen), 300, 200);
        ArrayAdapter<String> adapter = rows(3, false);
        guide.setAdapter(adapter);
        guide.setOnGuideSelectedListener(reported::add);
        idle(50);
        // One dot per adapter item, with the first selected at start.
        ViewGroup dots = guide.indicator;
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        ((Gallery) guide.getChildAt(0)).setSelection(2);
        idle(50);
        assertEquals(2, (int) reported.get(reported.size() - 1));
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        adapter.add("3");
        idle(50);
        // A data change rebuilds the dots and resets the current page to 0.
        assertEquals(4, dots.getChildCount());
        assertEquals(0, guide.currentPosition);
        assertTrue(dots.getChildAt(0).isSelected());
    }

    @Test(timeout = 60000)
    public void autoPlayGalleryWrapsFromTheLastItemEveryIntervalWhilePlaying() {
        AutoPlayGallery gallery = show(new AutoPlayGallery(screen), 300, 200);
        gallery.setInterval(1000);
        gallery.setAdapter(rows(3, false));
        // Starts on the last item, so the next tick must wrap.
        gallery.setSelection(2);
        // Just over one 1000 ms interval: one step, from item 2 to item 0.
        idle(1050);
        assertEquals(0, gallery.getSelectedItemPosition());

        gallery.setAutoPlay(false);
        idle(2000);
        // Once stopped, two more intervals pass without a move.
        assertEquals(0, gallery.getSelectedItemPosition());
    }

    @Test(timeout = 60000)
    public void swipeListLeavesAHorizontalGestureToItsRows() {
        SwipeListView list = show(new SwipeListView(screen), 300, 600);
        list.setAdapter(rows(20, true));
        idle(50);
        long now = SystemClock.uptimeMillis();
        // onInterceptTouchEvent is called directly, so only the list's own decision is tested, not
        // dispatch to rows.
        assertFalse(list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0)));
        // 60 px across against 10 down makes the gesture horizontal, so it is left to the row.
        assertFalse(list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 310, 0)));
        // Once horizontal, even a 110 px upward move stays with the row until the up.
        assertFalse(list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 200, 0)));
        list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 200, 0));

        list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // A fresh gesture moving 5 across and 100 up is vertical, so the list takes it to scroll.
        assertTrue(list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 105, 200, 0)));
    }
}
