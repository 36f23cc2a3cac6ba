package com.prirario.widget;

class AutoPlayRunnable implements Runnable {
	final AutoPlayGallery gallery;

	AutoPlayRunnable(AutoPlayGallery paramAutoPlayGallery) {
		this.gallery = paramAutoPlayGallery;
	}

	/**
	 * Reschedules itself every interval even while autoPlay is off, so it keeps running until
	 * removed from the handler.
	 */
	public void run() {
		if (this.gallery.autoPlay) {
			int i = this.gallery.getAdapter().getCount();
			this.gallery.currentPosition = (1 + this.gallery.getSelectedItemPosition());
			if (this.gallery.currentPosition == i) {
				this.gallery.currentPosition = 0;
			}
			// 22 is KEYCODE_DPAD_RIGHT; the gallery moves one item as for a key press.
			this.gallery.onKeyDown(22, null);
			this.gallery.handler.postDelayed(this.gallery.playRunnable,
					this.gallery.interval);
			return;
		}
		this.gallery.handler.postDelayed(this.gallery.playRunnable,
				this.gallery.interval);
	}
}
