/*
 * Advances an AutoPlayGallery by one item on each tick. It reposts itself on the gallery's handler
 * after each interval, so the loop keeps running while autoPlay is off and starts stepping again
 * once it is set.
 */
package com.prirario.widget;

import android.view.KeyEvent;

class AutoPlayRunnable implements Runnable {
	final AutoPlayGallery gallery;

	AutoPlayRunnable(AutoPlayGallery gallery) {
		this.gallery = gallery;
	}

	public void run() {
		if (this.gallery.autoPlay) {
			int count = this.gallery.getAdapter().getCount();
			this.gallery.currentPosition = (1 + this.gallery.getSelectedItemPosition());
			// The position wraps past the last item: with 5 items and item 4 selected, 4 + 1 = 5
			// equals the count and resets to 0.
			if (this.gallery.currentPosition == count) {
				this.gallery.currentPosition = 0;
			}
			// The gallery moves one item as for a key press.
			this.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			this.gallery.handler.postDelayed(this.gallery.playRunnable,
					this.gallery.interval);
			return;
		}
		this.gallery.handler.postDelayed(this.gallery.playRunnable,
				this.gallery.interval);
	}
}
