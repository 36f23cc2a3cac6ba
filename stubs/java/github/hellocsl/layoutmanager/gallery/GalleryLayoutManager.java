/*
 * Stand-in for the GalleryLayoutManager library (github.hellocsl.layoutmanager.gallery), which is not
 * served here. Only the members the app calls, with the library's names.
 */
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items in a row (HORIZONTAL) or a column (VERTICAL) and keeps one item selected at the
 * centre: the selected item starts centred, a snap helper brings the nearest item to the centre
 * after a scroll or fling, and when the scroll comes to rest that item becomes the selected one.
 * After every layout and scroll each child is passed to the ItemTransformer with its distance to
 * the centre.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private final int orientation;
    private final OrientationHelper orientationHelper;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final GallerySelectionListener selectionListener = new GallerySelectionListener(this);

    RecyclerView recyclerView;
    /** Adapter position of the selected item; the first layout selects item 0. */
    int selectedPosition = 0;
    private ItemTransformer itemTransformer;
    OnItemSelectedListener onItemSelectedListener;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
        this.orientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
    }

    /**
     * Sets this as the view's layout manager and attaches the snap helper. The snap helper is
     * the view's fling listener, so any earlier fling listener must be cleared first.
     */
    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(selectionListener);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /** Lets a wrap_content RecyclerView take its size from the laid items. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        selectedPosition = 0;
    }

    /**
     * Lays the selected item first, at its current distance from the centre (centred on the first
     * layout), then fills both sides with its neighbours.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            selectedPosition = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        if (selectedPosition >= itemCount) {
            selectedPosition = itemCount - 1;
        }
        int offset = 0;
        View selected = findViewByPosition(selectedPosition);
        if (selected != null) {
            offset = childCenter(selected) - parentCenter();
        }
        detachAndScrapAttachedViews(recycler);

        View view = recycler.getViewForPosition(selectedPosition);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        int size = orientationHelper.getDecoratedMeasurement(view);
        layoutChild(view, parentCenter() + offset - size / 2, size);
        fill(recycler, state, 0);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    /** Points from the first laid item towards the target, along the gallery's axis. */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Nothing here overrides smoothScrollToPosition, and RecyclerView.LayoutManager's default
        // does not scroll, so this vector serves only scrollers started elsewhere; the library's
        // manager smooth-scrolls the target to the centre.
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        if (orientation == HORIZONTAL) {
            return new PointF(direction, 0);
        }
        return new PointF(0, direction);
    }

    /**
     * Moves the items by delta, stopping when the first item's centre (scrolling back) or the
     * last item's centre (scrolling on) reaches the centre of the view.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        fill(recycler, state, delta);
        int consumed = delta;
        if (delta > 0) {
            View last = getChildAt(getChildCount() - 1);
            if (getPosition(last) == state.getItemCount() - 1) {
                consumed = Math.max(0, Math.min(delta, childCenter(last) - parentCenter()));
            }
        } else {
            View first = getChildAt(0);
            if (getPosition(first) == 0) {
                consumed = Math.min(0, Math.max(delta, childCenter(first) - parentCenter()));
            }
        }
        orientationHelper.offsetChildren(-consumed);
        recycleOutside(recycler);
        transformChildren();
        return consumed;
    }

    /**
     * Adds items after the last child and before the first one until the view's edges, stretched
     * by a pending scroll of delta, are covered.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state, int delta) {
        View last = getChildAt(getChildCount() - 1);
        int position = getPosition(last) + 1;
        int edge = orientationHelper.getDecoratedEnd(last);
        int limit = orientationHelper.getEnd() + Math.max(delta, 0);
        while (edge < limit && position < state.getItemCount()) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int size = orientationHelper.getDecoratedMeasurement(view);
            layoutChild(view, edge, size);
            edge += size;
            position++;
        }

        View first = getChildAt(0);
        position = getPosition(first) - 1;
        edge = orientationHelper.getDecoratedStart(first);
        limit = Math.min(delta, 0);
        while (edge > limit && position >= 0) {
            View view = recycler.getViewForPosition(position);
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            int size = orientationHelper.getDecoratedMeasurement(view);
            layoutChild(view, edge - size, size);
            edge -= size;
            position--;
        }
    }

    /** Recycles the children that lie wholly outside the view. */
    private void recycleOutside(RecyclerView.Recycler recycler) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (orientationHelper.getDecoratedEnd(child) < 0
                    || orientationHelper.getDecoratedStart(child) > orientationHelper.getEnd()) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    /** Places a measured child at start along the axis, centred across it. */
    private void layoutChild(View child, int start, int size) {
        int other = orientationHelper.getDecoratedMeasurementInOther(child);
        if (orientation == HORIZONTAL) {
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - other) / 2;
            layoutDecoratedWithMargins(child, start, top, start + size, top + other);
        } else {
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - other) / 2;
            layoutDecoratedWithMargins(child, left, start, left + other, start + size);
        }
    }

    /**
     * Gives each child its fraction: its distance from the centre in item lengths, from -1
     * (before) to 1 (after); exactly 0 for the centred item.
     */
    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int length = orientationHelper.getDecoratedMeasurement(child);
            float fraction = length == 0 ? 0 : (childCenter(child) - parentCenter()) / (float) length;
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
        }
    }

    /** The child nearest to the centre, or null when nothing is laid. */
    View findCenterView() {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCenter(child) - parentCenter());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    /** Centre along the axis, computed as the snap helper does so a snapped item gets fraction 0. */
    private int childCenter(View child) {
        return orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2;
    }

    private int parentCenter() {
        return orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
    }

    public interface ItemTransformer {
        /** fraction: the item's distance from the centre, -1 to 1, 0 when centred. */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
