/*
 * Puts a YCRefreshView with an empty view in a 400 by 500 window, backed by a RecyclerArrayAdapter
 * whose data rows are 100 px TextViews and a 300 px header ItemView. Tests add headers and data
 * through the adapter and read visibility and scroll position from the inner RecyclerView. Others
 * drive an ItemTouchHelper built on DragSwipeCallback with dispatched touches, or check
 * GridSpanSizeLookup on its own. idle advances the main looper, so layout, animations and
 * long-press timers run.
 */
package com.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.merchant.AppTestBase;
import com.widget.refresh.drag.DragSwipeCallback;
import com.widget.refresh.item.ItemView;
import com.widget.refresh.span.GridSpanSizeLookup;
import com.widget.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import com.widget.ycrefreshviewlib.view.YCRefreshView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: the RecyclerView widgets: refresh view with empty state, headers, drag and swipe. */
public class RecyclerRefreshWidgetsTest extends AppTestBase {
    private Activity screen;
    private YCRefreshView refreshView;
    /**
     * Its data holders are 100 px high, so data row n starts 100 × n px below any headers.
     */
    private final RecyclerArrayAdapter<String> adapter = new RecyclerArrayAdapter<String>() {
        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindData(RecyclerView.ViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    };

    /** A header 300 px high. */
    private final ItemView header = new ItemView() {
        @Override
        public View onCreateView(ViewGroup parent) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            return view;
        }

        @Override
        public void onBindView(View view) {
        }
    };

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new YCRefreshView(screen);
        refreshView.setEmptyView(new TextView(screen));
        screen.setContentView(refreshView, new ViewGroup.LayoutParams(400, 500));
        refreshView.setAdapter(adapter);
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(View view, long down, int action, float x, float y) {
        // Each event of a gesture carries the down time passed in; the event time is the current
        // clock.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test(timeout = 60000)
    public void emptyViewShowsWhenNoDataItemIsLeftWhateverTheHeaders() {
        RecyclerView list = refreshView.getRecyclerView();
        adapter.addHeader(header);
        adapter.add("a");
        idle(50);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One header comes before the data, so data starts at adapter position 1.
        assertEquals(1, adapter.getDataStartPosition());

        // remove takes a data index, so this removes "a" and leaves only the header.
        adapter.remove(0);
        idle(50);
        // With only a header left the list is hidden, so the empty state counts data items, not
        // headers.
        assertEquals(View.GONE, list.getVisibility());
        adapter.add("b");
        // Checked without idling: the switch happens as the data changes.
        assertEquals(View.VISIBLE, list.getVisibility());
        adapter.clear();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test(timeout = 60000)
    public void firstDataItemUnderHeadersScrollsTheListToTheTop() {
        RecyclerView list = refreshView.getRecyclerView();
        for (int i = 0; i < 3; i++) {
            adapter.addHeader(header);
        }
        idle(50);
        // Three 300 px headers make 900 px in a 500 px list; scrolling 400 px puts header 1 at the
        // top.
        list.scrollBy(0, 400);
        idle(50);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(1, manager.findFirstVisibleItemPosition());

        adapter.add("a");
        idle(50);
        // Adding the first data item brings the list back to the top.
        assertEquals(0, manager.findFirstVisibleItemPosition());
        list.scrollBy(0, 400);
        adapter.add("b");
        idle(50);
        // A later item keeps the scroll position: only the first one scrolls up.
        assertEquals(1, manager.findFirstVisibleItemPosition());
    }

    @Test(timeout = 60000)
    public void swipeRemovesAnItemAndLongPressDragReorders() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        for (String item : items) {
            adapter.add(item);
        }
        List<Integer> swiped = new ArrayList<>();
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.ItemMoveListener() {
            @Override
            public void onItemSwiped(int adapterPosition) {
                swiped.add(adapterPosition);
                items.remove(adapterPosition);
                adapter.remove(adapterPosition);
            }

            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                Collections.swap(items, srcPosition, targetPosition);
                adapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }
        });
        callback.setSwipeEnabled(true);
        callback.setLongPressDragEnabled(true);
        RecyclerView list = refreshView.getRecyclerView();
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        idle(50);

        long down = SystemClock.uptimeMillis();
        // Down on row b (100 to 200 px) near the right edge, then left in 50 px steps 16 ms apart
        // down to x 0.
        touch(list, down, MotionEvent.ACTION_DOWN, 350, 150);
        for (int x = 300; x >= 0; x -= 50) {
            idle(16);
            touch(list, down, MotionEvent.ACTION_MOVE, x, 150);
        }
        touch(list, down, MotionEvent.ACTION_UP, 0, 150);
        // Lets the swipe animation end so onItemSwiped runs with position 1.
        idle(1000);
        assertEquals(Arrays.asList(1), swiped);
        assertEquals(Arrays.asList("a", "c"), items);

        down = SystemClock.uptimeMillis();
        // Down on row a and held for 1000 ms, so the long press starts a drag.
        touch(list, down, MotionEvent.ACTION_DOWN, 200, 50);
        idle(1000);
        // Moves down in 30 px steps through 80, 110, 140, 170 and 200, across row c, which spans
        // 100 to 200 after the removal; onMove swaps the two.
        for (int y = 80; y <= 200; y += 30) {
            touch(list, down, MotionEvent.ACTION_MOVE, 200, y);
            idle(100);
        }
        touch(list, down, MotionEvent.ACTION_UP, 200, 200);
        idle(1000);
        assertEquals(Arrays.asList("c", "a"), items);
    }

    @Test
    public void gridHeadersAndFootersTakeAWholeRow() {
        ArrayList<ItemView> headers = new ArrayList<>(Arrays.asList(header, header));
        ArrayList<ItemView> footers = new ArrayList<>(Collections.singletonList(header));
        // Span count 3 with two headers, five data items and one footer: positions 0 and 1 are
        // headers, 2 to 6 are data and 7 is the footer.
        GridSpanSizeLookup lookup = new GridSpanSizeLookup(3, headers, footers, Arrays.asList(1, 2, 3, 4, 5));
        // Headers and footers take all 3 spans; data items take 1.
        assertEquals(3, lookup.getSpanSize(1));
        assertEquals(1, lookup.getSpanSize(2));
        assertEquals(1, lookup.getSpanSize(6));
        assertEquals(3, lookup.getSpanSize(7));
    }
}
