/*
 * Builds the refreshable list, the refresh layout and the expandable text in a bare activity and
 * checks their visible state after each change. idle advances the main looper so layout and posted
 * work run, and the listeners record what they saw in events as strings, in call order. The
 * refresh layout is tested by calling onInterceptTouchEvent directly with hand-made events.
 */
package com.widget;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calberio.merchant.AppTestBase;
import com.calberio.merchant.R;
import com.widget.expandable.ExpandableLayout;
import com.widget.fullview.FullListView;
import com.widget.fullview.RefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the refreshable list (FullListView) and the expandable text. */
public class TextAndRefreshListWidgetsTest extends AppTestBase {
    private Activity screen;
    /**
     * Records "refresh", "more" and "text" in the order the listeners fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void show(View view) {
        screen.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        idle(50);
    }

    @Test(timeout = 60000)
    public void fullListRefreshesOnceAndLoadsMoreAtTheEnd() {
        FullListView list = new FullListView(screen);
        View none = new View(screen);
        // The none view is the empty state: shown while the adapter has no rows.
        list.setNoneView(none);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnListener(new FullListView.FullListListener() {
            public void onRefresh() { events.add("refresh"); }
            public void onLoadMore() { events.add("more"); }
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) { }
            public void onScrollEvent(int i) { }
        });
        show(list);
        // A change notice on the empty adapter is what brings the none view up.
        adapter.notifyDataSetChanged();
        idle(50);
        assertEquals(View.VISIBLE, none.getVisibility());

        for (int i = 0; i < 40; i++) {
            adapter.add("row " + i);
        }
        idle(50);
        // Forty rows hide the none view.
        assertEquals(View.GONE, none.getVisibility());

        // a second start while refreshing is ignored
        list.startRefresh();
        // The second call finds the list already refreshing and does not call onRefresh again.
        list.startRefresh();
        assertEquals(Arrays.asList("refresh"), events);
        assertEquals(FullListView.STATE_REFRESHING, list.getCurrentState());
        // Returns the list to idle, so the load-more at the end can start.
        list.stopRefresh();

        // Scrolls the inner list past its last row; the 3000 ms idle lets the smooth scroll reach
        // the end.
        list.getPrototype().smoothScrollToPosition(adapter.getCount() + 1);
        idle(3000);
        assertEquals(Arrays.asList("refresh", "more"), events);
        assertEquals(FullListView.STATE_LOADING_MORE, list.getCurrentState());

        // another adapter takes the list over; the first one no longer reaches it
        ArrayAdapter<String> other = new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new ArrayList<>());
        // The new adapter takes over the change observer.
        list.setAdapter(other);
        other.notifyDataSetChanged();
        idle(50);
        assertEquals(View.VISIBLE, none.getVisibility());
        adapter.notifyDataSetChanged();
        idle(50);
        // The old adapter still holds 40 rows, so if it were still observed this notice would hide
        // the none view.
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test(timeout = 60000)
    public void refreshLayoutTakesAVerticalPullAfterAHorizontalGestureThatNeverEnded() {
        RefreshLayout layout = new RefreshLayout(screen);
        layout.addView(new View(screen), new ViewGroup.LayoutParams(400, 600));
        show(layout);
        long now = SystemClock.uptimeMillis();
        // 100 across against 5 down is horizontal, so the layout lets the child keep the gesture.
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 105, 0)));
        // the sideways child kept the gesture: no up reaches the layout
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0)));
    }

    @Test(timeout = 60000)
    public void longTextCollapsesAndExpandsOnClick() {
        ExpandableLayout layout = new ExpandableLayout(screen);
        show(layout);
        View more = layout.findViewById(R.id.view_more);
        TextView label = layout.findViewById(R.id.text_more);
        layout.setText("short");
        idle(50);
        // Text that fits needs no more button; it is hidden with INVISIBLE.
        assertEquals(View.INVISIBLE, more.getVisibility());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            text.append("line ").append(i).append('\n');
        }
        // Ten lines are more than the collapsed height.
        layout.setText(text.toString());
        idle(50);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Collapsed to 3 lines.
        assertEquals(3, layout.getTextView().getMaxLines());

        more.performClick();
        assertTrue(layout.getTextView().isExpanded());
        layout.getTextView().setOnClickListener(v -> events.add("text"));
        // A listener the caller sets on the text view gets its clicks, and the label check after
        // it shows the text still expanded.
        layout.getTextView().performClick();
        assertEquals(Arrays.asList("text"), events);
        // Expanded, the label offers to shrink; collapsed again, it offers to spread.
        assertEquals(screen.getString(R.string.desc_shrinkup), label.getText().toString());
        more.performClick();
        assertFalse(layout.getTextView().isExpanded());
        assertEquals(screen.getString(R.string.desc_spread), label.getText().toString());

        // A bare www address gets an http scheme; an https URL with an IP and a port is kept
        // whole.
        assertEquals(Arrays.asList("http://www.example.com/a", "https://10.0.0.1:8080/b"),
                ExpandableLayout.extractUrls("see www.example.com/a or https://10.0.0.1:8080/b here"));
    }
}
