/*
 * A horizontal strip of tab views supplied by a TabAdapter, with at most one tab selected, tracked
 * by position. buildItems creates one child per adapter item and sets its view id to its index;
 * click handling reads that id back as the position. updateSelection restyles tabs through the
 * adapter, with getSelectedView for the new tab and getView for the old one, then notifies the
 * selection listener. The sentinel 1000 in currentPosition means nothing is selected.
 */
package com.prirario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prirario.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TabBar component view
 * 
 */
public class TabBarView extends LinearLayout {

	private Context context;
	/**
	 * The "nothing selected" sentinel; a real position of 1000 would be taken as no selection.
	 */
	private final int noSelection = 1000;
	private int currentPosition = noSelection;
	private List<View> items = new ArrayList<View>();
	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	TabAdapter adapter;
	private View.OnClickListener lastClickListener;
	/**
	 * The tab at this index gets a fixed 70 dp height, aligned to the bottom; the default 99999
	 * matches no tab.
	 */
	int specialPosition = 99999;

	/**
	 * buildItems adds views only while this is true. It is cleared after one build and set again
	 * only by rebuild, so a second setAdapter call adds no views.
	 */
	private boolean dirty = true;

	boolean focusSelectable = true;

	int keyCode = 0;

	boolean focusOnSelect = true;
	/**
	 * When true, tabs take their wrap-content size with no weight. When false, each tab fills the
	 * height and shares the width with weight 1.
	 */
	private boolean weightLayout = false;
	boolean selectable = true;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		buildItems();
	}

	public void setGetFocusSelectable(boolean focusSelectable) {
		this.focusSelectable = focusSelectable;
	}

	public void setIsGetFouse(boolean focusOnSelect) {
		this.focusOnSelect = focusOnSelect;
	}

	public void setIsWeight(boolean isWeight) {
		weightLayout = isWeight;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setSelectAble(boolean flag) {
		this.selectable = flag;
	}

	/**
	 * setup default selected icon
	 * @param currentPosition
	 */
	public void setSelectIcon(int currentPosition) {
		this.currentPosition = currentPosition;
		adapter.getSelectedView(this.currentPosition, getChildAt(this.currentPosition));
	}

	/**
	 * Special Position
	 * @param specialPosition
	 */
	public void setSpecialPosition(int specialPosition) {
		this.specialPosition = specialPosition;
	}

	/**
	 * setup clickListener
	 * @param listener
	 */
	public void setmLastOnClickListener(View.OnClickListener listener){
		lastClickListener = listener;
	}


	/**
	 * TabAdapter
	 * 
	 */
	public static interface TabAdapter {
		public int getCount();

		/**
		 * Called with an existing child to restyle it as selected; the returned view is ignored.
		 */
		public View getSelectedView(int position, View view);

		/**
		 * Called with null in buildItems to create a tab, and later with an existing child to
		 * restore its unselected look; only the build call uses the result.
		 */
		public View getView(int position, View view);

		public void setItemChecked(View view, boolean checked);
	}

	/**
	 * OnItemClickListener
	 */
	public static interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * OnItemSelectedListener
	 */
	public static interface OnItemSelectedListener {
		public void onItemSelected(int position);
	}

	/**
	 * If position is already current, the sentinel makes updateSelection apply getSelectedView and
	 * notify again. Otherwise it simply selects the position.
	 */
	public void cancelSelection(int position) {
		if (currentPosition == position) {
			currentPosition = noSelection;
		}
		updateSelection(position, true);
	}

	/**
	 * rebuild view
	 */
	public void rebuild(){
		removeAllViews();
		dirty = true;
		buildItems();
	}

	public void clearCurrentPosition() {
		currentPosition = noSelection;
	}

	/**
	 * buildView
	 */
	public void buildItems() {
		if (dirty) {
			this.setOrientation(HORIZONTAL);
			// The count is read from the adapter on every pass, and tab i is always child i,
			// because the children are added in order.
			for (int i = 0; i < adapter.getCount(); i++) {
				View itemView = adapter.getView(i, null);
				LayoutParams params;

				if (i == specialPosition) {
					// special icon
					params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 70), 1.0f);
					params.gravity = Gravity.BOTTOM;
				} else {
					if (!weightLayout) {
						params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
					} else {
						params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
				}

				addView(itemView, params);
				// ItemClickHandler reads this id back as the clicked position.
				itemView.setId(i);
				itemView.setOnClickListener(new ItemClickHandler());
				itemView.setOnFocusChangeListener(new TabBarFocusChangeListener(this));

			// Replaces the click handler set just above, but only for the last tab.
			if (i == adapter.getCount() - 1) {
				if (lastClickListener != null)
					itemView.setOnClickListener(lastClickListener);
			}

			}
			dirty = false;
		}
	}

	/**
	 * ItemClickHandler
	 */
	class ItemClickHandler implements View.OnClickListener {
		public void onClick(View v) {
			int position = v.getId();
			if (selectable)
				updateSelection(position, true);
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(position);
		}
	}

	public View getItemView(int position) {
		return getChildAt(position);
	}

	public boolean isFirstFocused() {
		if (getChildCount() > 0) {
			return getChildAt(0).hasFocus();
		}
		return false;
	}

	public void selectItem(int position) {
		updateSelection(position, true);
	}

	/**
	 * Forces a restyle even when position is already selected; notify decides whether the
	 * selection listener is told.
	 */
	public void setSelectedItem(int position, boolean notify) {
		if (currentPosition == position) {
			currentPosition = noSelection;
		}
		updateSelection(position, notify);
	}

	/**
	 * A negative position clears the selection, restyling the old tab as unselected without
	 * notifying. Otherwise, on a change such as 0 to 2: tab 2 gets getSelectedView, tab 0 gets
	 * getView, currentPosition becomes 2, and the listener is told if notify is set.
	 */
	public void updateSelection(int position, boolean notify) {
		if (position < 0) {
			if (currentPosition != noSelection) {
				this.adapter.getView(currentPosition,
						getChildAt(currentPosition));
				currentPosition = noSelection;
			}
			return;
		}

		if (currentPosition != position) {
			View itemView = getChildAt(position);
			if (itemView != null) {
				itemView.setId(position);
			}
			// For a position with no child, the adapter receives a null view.
			adapter.getSelectedView(position, itemView);
			if (this.currentPosition != noSelection) {
				this.adapter.getView(this.currentPosition,
						getChildAt(this.currentPosition));
			}
			this.currentPosition = position;
			if (this.onItemSelectedListener != null && notify) {
				this.onItemSelectedListener.onItemSelected(position);
			}
		}
	}

	/**
	 * Restyles the current tab as unselected and clears the selection without notifying. Unlike
	 * updateSelection(-1, ...), it calls the adapter even when currentPosition holds the sentinel.
	 */
	public void deselectCurrent() {
		this.adapter.getView(this.currentPosition, getChildAt(this.currentPosition));
		this.currentPosition = noSelection;
	}

	/**
	 * Only stores the key code. Every case falls through to the same break, so no key changes the
	 * selection here.
	 */
	public void handleKey(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		default:
		case KeyEvent.KEYCODE_DPAD_LEFT:

		case KeyEvent.KEYCODE_DPAD_RIGHT:

		case KeyEvent.KEYCODE_DPAD_UP:

		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		}
	}

	public TabBarView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Consumes every touch that reaches the bar itself, so the gaps between tabs do not pass
	 * touches on. Tab clicks are handled by each child's own listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
