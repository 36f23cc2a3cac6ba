package com.prirario.widget;

/**
 * Requests a layout of the HorizontalListView
 */
class HorizontalListLayoutRunnable implements Runnable {
	final HorizontalListView listView;

	HorizontalListLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Wraps requestLayout as a Runnable so it can be posted to run later.
	 */
	public void run() {
		this.listView.requestLayout();
	}
}
