/*
 * Checks the two debug gallery screens. In TestActivity a ScrollView holds a ListView of
 * horizontal RecyclerView rows. Releasing a touch after a scroll selects a row: its index is
 * stored and toasted, it gets a SelectedGalleryManager and full alpha, and the other rows fade. In
 * Test2Activity a vertical list of groups, once scrolled, settles on a new centre group; that
 * group is marked checked and its tags get a LockedGalleryManager.
 */
package com.calberio.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21: the two debug gallery screens select a row by scrolling and scale its centre item. */
public class GalleryDemoScreensTest extends AppTestBase {

    /**
     * Advances the main looper's clock by ms, running the animations and posted work due in that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RecyclerView row(ListView list, int position) {
        // Turns an adapter position into a child index, because ListView only has children for the
        // visible rows.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.recycview);
    }

    @Test(timeout = 60000)
    public void scrollViewSnapsToARowAndSelectsIt() {
        TestActivity screen = launch(TestActivity.class, null);
        idle(100);
        // List position 1 holds the row that is selected at the start.
        RecyclerView first = row(screen.listView, 1);
        assertTrue(first.getLayoutManager() instanceof SelectedGalleryManager);
        // the centred item of the selected row is full size, its neighbour scaled down
        assertEquals(1f, first.getLayoutManager().findViewByPosition(0).getScaleX(), 0.001f);
        assertTrue(first.getLayoutManager().findViewByPosition(1).getScaleX() < 1f);

        int rowHeight = screen.listView.getChildAt(0).getHeight();
        // Scrolled a little more than one and a half rows down.
        screen.scrollView.scrollTo(0, rowHeight * 3 / 2 + 5);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent; the release is what triggers the snap and the selection.
        screen.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);

        // Index 2 sits at list position 3, since positions run one ahead of selectedIndex, as row
        // 1 showed for the first selection.
        assertEquals(2, screen.selectedIndex);
        assertEquals("2", ShadowToast.getTextOfLatestToast());
        assertTrue(row(screen.listView, 3).getLayoutManager() instanceof SelectedGalleryManager);
        assertEquals(1f, row(screen.listView, 3).getAlpha(), 0f);
        // The earlier selected row fades to 0.2 alpha.
        assertEquals(0.2f, row(screen.listView, 1).getAlpha(), 0f);
    }

    @Test(timeout = 60000)
    public void scrollingTheGroupsLocksTheNewCentreGroup() {
        Test2Activity screen = launch(Test2Activity.class, null);
        RecyclerView groups = screen.findViewById(R.id.recycviewpar);
        idle(100);
        // Group 0's tag list starts locked.
        RecyclerView firstTags = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycview);
        assertTrue(firstTags.getLayoutManager() instanceof LockedGalleryManager);
        View centreTag = firstTags.getLayoutManager().findViewByPosition(0);
        assertTrue(centreTag.findViewById(R.id.text).isClickable());
        // Clicking the centre tag toasts the text checked below.
        centreTag.findViewById(R.id.text).performClick();
        assertEquals("\u8c4e0\u6a6b0", ShadowToast.getTextOfLatestToast());

        int rowHeight = groups.getChildAt(0).getHeight();
        // smoothScrollBy needs the 2 s idle below to finish and settle.
        groups.smoothScrollBy(0, rowHeight * 2 / 3);
        idle(2000);

        assertEquals(1, screen.currentIndex);
        // The new centre group's JSON has isCheck set to true.
        assertTrue(screen.groups.get(1).optBoolean("isCheck"));
        RecyclerView secondTags = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycview);
        assertTrue(secondTags.getLayoutManager() instanceof LockedGalleryManager);
    }
}
