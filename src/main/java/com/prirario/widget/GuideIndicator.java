/*
 * Builds and colours the page dots for GuideGallery. setCount rebuilds the children and select
 * recolours them, so dots have no colour until select runs after setCount.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prirario.DensityUtils;

/**
 * The row of dots under a GuideGallery, one per page; the dot of the shown page is white and
 * selected, the others grey.
 */
class GuideIndicator extends LinearLayout {
	private static final int COLOR_SELECTED = 0xFFFFFFFF;
	private static final int COLOR_NORMAL = 0xFF999999;

	GuideIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** Makes one dot per item. */
	void setCount(int count) {
		removeAllViews();
		// 6dp dots with 3dp on each side leave 6dp between neighbours.
		int size = DensityUtils.dp2px(getContext(), 6);
		int margin = DensityUtils.dp2px(getContext(), 3);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			// Each dot gets its own drawable, so setColor in select changes only that dot.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackground(shape);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			addView(dot, params);
		}
	}

	/** Marks the dot at position; a position without a dot leaves all grey. */
	void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View dot = getChildAt(i);
			// Both the selected state and the colour are set; the cast below holds only for dots
			// made by setCount.
			dot.setSelected(i == position);
			((GradientDrawable) dot.getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
