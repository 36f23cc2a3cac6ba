/*
 * Task that makes the list's load-progress view visible, so showing it can be posted or scheduled.
 */
package com.prirario.widget;

import android.view.View;

 class PullToRefreshShowRunnable implements Runnable {
	 final PullToRefreshListView listView;

	 PullToRefreshShowRunnable(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.loadProgress.setVisibility(View.VISIBLE);
	}

}
