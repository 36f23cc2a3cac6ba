/*
 * Reacts to adapter events for a HorizontalListView. A change only sets dataChanged, under the
 * list view's own monitor. An invalidation resets the view. Both cases then redraw and request a
 * new layout.
 */
package com.prirario.widget;

import android.database.DataSetObserver;

/**
 * Data observer for HorizontalListView
 */
class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	public void onChanged() {
		synchronized (this.listView) {
			this.listView.dataChanged = true;
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	public void onInvalidated() {
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
