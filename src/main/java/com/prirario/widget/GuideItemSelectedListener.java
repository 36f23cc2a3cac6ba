/*
 * Relays Gallery selections to a GuideGallery. Each selected position is stored as the current
 * position, shown on the indicator, and passed as a bare position to the optional
 * selectedListener.
 */
package com.prirario.widget;

import android.view.View;
import android.widget.AdapterView;

class GuideItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final GuideGallery guideGallery;

	GuideItemSelectedListener(GuideGallery guideGallery) {
		this.guideGallery = guideGallery;
	}

	public void onItemSelected(AdapterView<?> parent,
	                           View view, int position, long id) {
		this.guideGallery.currentPosition = position;

		this.guideGallery.indicator.select(position);
		if (this.guideGallery.selectedListener != null) {
			this.guideGallery.selectedListener.onItemSelected(position);
		}
	}

	/**
	 * Nothing-selected events are ignored, so the stored position and the indicator keep their
	 * last values.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
