/*
 * Keeps a GuideGallery in step with its adapter. When the item count changes, it records the new
 * count and sends the position back to 0; in every case it then refreshes the gallery's views.
 */
package com.prirario.widget;

import android.database.DataSetObserver;

class GuideDataObserver extends DataSetObserver {
	final GuideGallery guideGallery;

	GuideDataObserver(GuideGallery guideGallery) {
		this.guideGallery = guideGallery;
	}

	public void onChanged() {
		super.onChanged();
		if (this.guideGallery.itemCount != this.guideGallery.adapter.getCount()) {
			this.guideGallery.itemCount = this.guideGallery.adapter.getCount();
			this.guideGallery.currentPosition = 0;
		}
		this.guideGallery.refreshViews();
	}
}
