/*
 * Routes gestures on a HorizontalListView back into that view. Down and fling go to its own
 * handlers, and scrolls shift its pending x offset and request a new layout. Confirmed taps are
 * hit-tested against the visible children to fire the item click and selection listeners.
 */
package com.prirario.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

 class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	 final HorizontalListView listView;

	 HorizontalListViewGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listView.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The lock is on the list view itself. GestureDetector gives distanceX as the previous x
		// minus the current x, so dragging left adds to nextX.
		synchronized (listView) {
			listView.nextX += (int) distanceX;
		}
		listView.requestLayout();
		ViewParent viewParent = listView.getParent();
		if (viewParent != null) {
			// Keeps an enclosing parent from taking over the drag.
			viewParent.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Rect viewRect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			int left = view.getLeft();
			int right = view.getRight();
			int top = view.getTop();
			int bottom = view.getBottom();
			viewRect.set(left, top, right, bottom);
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				if (listView.onItemClickListener != null) {
					// Child i maps to adapter position leftViewIndex + 1 + i, so with
					// leftViewIndex 4 the child at i = 2 reports position 7.
					listView.onItemClickListener.onItemClick(listView, view, (listView.leftViewIndex + 1) + i,listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				if (listView.onItemSelectedListener != null) {
					listView.onItemSelectedListener.onItemSelected(listView, view, (listView.leftViewIndex + 1)+ i,listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}

				break;
			}

		}
		return true;
	}

}
