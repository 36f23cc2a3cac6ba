/*
 * Wraps an InterceptGallery and a GuideIndicator in one FrameLayout: the gallery fills it and the
 * dots sit 8dp above the bottom edge. The adapter, itemCount, currentPosition, listener and
 * parentView are package-visible, and the gallery, item listener and data observer are all built
 * with this. refreshViews brings the dots and the gallery's selection back in line with those
 * fields. setAdapter starts every new adapter at its first page.
 */
package com.prirario.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

import com.prirario.DensityUtils;

/**
 * Guide pager: a gallery that moves one page per swipe, with a dot indicator at the bottom that
 * follows the shown page.
 */
public class GuideGallery extends FrameLayout {
	Context context;
	SpinnerAdapter adapter;
	int itemCount = 0;
	int currentPosition = 0;
	GuideIndicator indicator;
	OnGuideSelectedListener selectedListener;
	/**
	 * An outer scrolling container (e.g. a pager); while pages follow, it is kept from taking the
	 * swipes. Optional.
	 */
	ViewParent parentView;
	/** False while a finger is down on the gallery. */
	boolean touchReleased = true;
	private InterceptGallery gallery;
	private DataSetObserver dataObserver = new GuideDataObserver(this);

	public GuideGallery(Context context) {
		super(context);
		init(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		gallery = new InterceptGallery(this, context);
		gallery.setOnItemSelectedListener(new GuideItemSelectedListener(this));
		// Added before the indicator, so the FrameLayout draws the dots on top of the pages.
		addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		indicator = new GuideIndicator(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = DensityUtils.dp2px(context, 8);
		addView(indicator, params);
	}

	/** Shows the adapter's pages from the first one and follows its data changes. */
	public void setAdapter(SpinnerAdapter adapter) {
		// Unregistering from the old adapter keeps its later changes from reaching this view after
		// the swap.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// The adapter must not be null. Its count is read before the gallery gets it, so
		// refreshViews builds one dot per page.
		itemCount = adapter.getCount();
		currentPosition = 0;
		adapter.registerDataSetObserver(dataObserver);
		gallery.setAdapter(adapter);
		refreshViews();
	}

	public void setOnGuideSelectedListener(OnGuideSelectedListener listener) {
		selectedListener = listener;
	}

	public void setParentView(ViewParent parentView) {
		this.parentView = parentView;
	}

	/** Redraws one dot per page and shows currentPosition. */
	void refreshViews() {
		indicator.setCount(itemCount);
		indicator.select(currentPosition);
		// An empty adapter gets no selection call, and the indicator is left with no dots.
		if (itemCount > 0) {
			gallery.setSelection(currentPosition);
		}
	}

	/** Told the position of each page the gallery comes to. */
	public interface OnGuideSelectedListener {
		void onItemSelected(int position);
	}
}
