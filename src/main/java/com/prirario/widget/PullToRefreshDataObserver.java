/*
 * Rebuilds the list's footer whenever its adapter reports changed data; invalidation only runs the
 * base behaviour.
 */
package com.prirario.widget;

import android.database.DataSetObserver;

 class PullToRefreshDataObserver extends DataSetObserver {
	 final PullToRefreshListView listView;

	 PullToRefreshDataObserver(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		listView.initFooterView();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}

}
