/*
 * An AdapterView that recycles its own children. Children are added, measured, dropped and laid
 * out only in onLayout, which runs after requestLayout or the posted layout runnable. Each pass
 * clamps nextX to 0..maxX and takes dx = currentX - nextX. It then drops children that dx pushes
 * off either side, fills new ones from leftViewIndex and rightViewIndex, and shifts the rest by
 * dx. nextX and dataChanged are package-visible for the helpers built with this. onLayout, reset
 * and handleFling's scroller use all lock the view.
 */
package com.prirario.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views side by side in one row and scrolls sideways. Only the
 * views in sight are kept as children; views scrolled out are reused for the next ones.
 * nextX is the scroll offset asked for (by a scroll or fling); each layout moves the children
 * from currentX to it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/** Set by the data observer; the next layout then rebuilds the children at the same offset. */
	boolean dataChanged = false;
	/** Adapter position just left of the first child (-1 when the first item is shown). */
	int leftViewIndex = -1;
	/** Adapter position just right of the last child. */
	private int rightViewIndex = 0;
	private int currentX;
	int nextX;
	/** Largest offset: the last item's right edge meets the view's right edge. */
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first child relative to the view. */
	private int displayOffset = 0;
	/**
	 * Drives flings: handleFling starts it, and onLayout reads its offset each pass and stops it
	 * at either end.
	 */
	private Scroller scroller;
	private GestureDetector gesture;
	/**
	 * Views scrolled out wait here. adapter.getView gets one as its convertView, or null when the
	 * queue is empty, so the adapter builds a new view.
	 */
	private Queue<View> removedViewQueue = new LinkedList<View>();
	OnItemSelectedListener onItemSelectedListener;
	OnItemClickListener onItemClickListener;
	private DataSetObserver dataObserver = new HorizontalListDataObserver(this);
	private Runnable layoutRunnable = new HorizontalListLayoutRunnable(this);

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Also runs from reset and after a data change, so the scroller and gesture detector are made
	 * anew each time and any running fling is dropped.
	 */
	private synchronized void initView() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gesture = new GestureDetector(getContext(), new HorizontalListViewGestureListener(this));
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener);
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
		onItemClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/** No item stays selected: a tap reports the item through OnItemSelectedListener. */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	/** Goes back to the first item and drops all children. */
	synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	/** Selection is not kept (see getSelectedView), so there is nothing to set. */
	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// viewPos -1 appends at the right and 0 prepends at the left; the true flag keeps this add
		// from asking for another layout while onLayout runs.
		addViewInLayout(child, viewPos, params, true);
		child.measure(childMeasureSpec(params.width, getWidth()), childMeasureSpec(params.height, getHeight()));
	}

	/** A set size is exact, match_parent takes the list's size, wrap_content at most that. */
	private static int childMeasureSpec(int childSize, int listSize) {
		if (childSize >= 0) {
			return MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		}
		if (childSize == ViewGroup.LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(listSize, MeasureSpec.EXACTLY);
		}
		// Example: wrap_content in a 300px list gives AT_MOST 300, so a 120px child measures 120.
		return MeasureSpec.makeMeasureSpec(listSize, MeasureSpec.AT_MOST);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}

		if (dataChanged) {
			// Rebuild every child from the new data, keeping the scroll offset.
			int oldCurrentX = currentX;
			initView();
			removeAllViewsInLayout();
			// initView set currentX to 0, so dx becomes minus the old offset, and the refill from
			// item 0 is shifted back to where the list stood.
			nextX = oldCurrentX;
			dataChanged = false;
		}

		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			scroller.forceFinished(true);
		}
		// maxX stays Integer.MAX_VALUE until the last item has been added, so before that only the
		// left clamp applies.
		if (nextX >= maxX) {
			nextX = maxX;
			scroller.forceFinished(true);
		}

		// Negative dx moves content left: going from currentX 0 to nextX 50 gives dx -50, and
		// every child is tested and placed 50px further left.
		int dx = currentX - nextX;
		// Dropping first frees views into the queue for fillList, and positionItems then shifts
		// only what remains.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;

		// A running fling needs another layout on the next frame; so does a jump past the last
		// item, whose end (maxX) was only found in this layout.
		if (!scroller.isFinished() || currentX > maxX) {
			post(layoutRunnable);
		}
	}

	/** With no child left, the next item starts at displayOffset. */
	private void fillList(int dx) {
		int edge = displayOffset;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = displayOffset;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Child edges are still in the old coordinates, so dx is added to test where they will be;
		// filling stops at the list's right edge or the adapter's end.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = adapter.getView(rightViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			// Example for maxX: at currentX 0, a 480px list whose last item ends at 1000 gets maxX
			// 520, and content narrower than the list gives 0.
			if (rightViewIndex == adapter.getCount() - 1) {
				// The last item is in: its right edge fixes how far the list can scroll.
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			rightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View child = adapter.getView(leftViewIndex, removedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// A child whose left edge would reach the right edge is out of sight; rightViewIndex steps
		// back so that item is fetched again when scrolled to.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removedViewQueue.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// The dx shift is applied once, to the first child's left edge; the rest follow by
			// width, each with top 0 and its measured height.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	/** Every touch also goes to the gesture detector, which scrolls, flings and reports taps. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super runs first so children handle the touch; the gesture detector sees every event
		// whatever they return, and either handling counts.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gesture.onTouchEvent(ev);
		return handled;
	}

	/** A fling scrolls on from nextX; the velocity is negated because content moves against it. */
	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Bounded to 0..maxX, so a fling cannot carry past the end known so far.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	/** A finger down stops a running fling. */
	protected boolean handleDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}
}
