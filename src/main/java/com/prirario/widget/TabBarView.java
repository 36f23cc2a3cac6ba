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
	 * Sentinel for no selected tab; it works only while there are fewer than 1000 tabs.
	 */
	private final int noSelection = 1000;
	private int currentPosition = noSelection;
	private List<View> items = new ArrayList<View>();
	private OnItemClickListener onItemClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	TabAdapter adapter;
	private View.OnClickListener lastClickListener;
	/**
	 * Default far beyond any real index, so no tab gets the special layout unless set.
	 */
	int specialPosition = 99999;

	/**
	 * buildItems adds children only while dirty; rebuild clears the children and sets it again.
	 */
	private boolean dirty = true;

	boolean getFocusSelectable = true;

	int keyCode = 0;

	boolean focusOnSelect = true;
	private boolean weightLayout = false;
	boolean selectable = true;

	public TabBarView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);

		this.context = paramContext;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		buildItems();
	}

	public void setGetFocusSelectable(boolean b) {
		getFocusSelectable = b;
	}

	public void setIsGetFouse(boolean isFous) {
		focusOnSelect = isFous;
	}

	public void setIsWeight(boolean isWeight) {
		weightLayout = isWeight;
	}

	public void setOnItemClickListener(OnItemClickListener paramOnItemClickListener) {
		onItemClickListener = paramOnItemClickListener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener paramOnItemSelectedListener) {
		onItemSelectedListener = paramOnItemSelectedListener;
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
		// Only styles the tab; the old tab is not restored and no listener is told.
		adapter.getSelectedView(this.currentPosition, (View) getChildAt(this.currentPosition));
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
	public static abstract interface TabAdapter {
		public abstract int getCount();

		public abstract View getSelectedView(int paramInt, View paramView);

		public abstract View getView(int paramInt, View paramView);

		public abstract void setItemChecked(View paramView, boolean paramBoolean);
	}

	/**
	 * OnItemClickListener
	 */
	public static abstract interface OnItemClickListener {
		public abstract void onItemClick(int paramInt);
	}

	/**
	 * OnItemSelectedListener
	 */
	public static abstract interface OnItemSelectedListener {
		public abstract void onItemSelected(int paramInt);
	}

	/**
	 * Clearing first makes updateSelection re-apply the selected look and notify, even for the
	 * current index.
	 */
	public void cancelSelection(int paramInt) {
		if (currentPosition == paramInt) {
			currentPosition = noSelection;
		}
		updateSelection(paramInt, true);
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
			// Each child's id is set to its index, which ItemClickHandler reads back as the
			// position.
			for (int i = 0; i < adapter.getCount(); i++) {
				View localView = adapter.getView(i, null);
				LayoutParams localLayoutParams;

				// The special tab is 70dp high and bottom-aligned; other tabs share the width
				// equally, or wrap content when weightLayout is true.
				if (i == specialPosition) {
					// special icon
					localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 70), 1.0f);
					localLayoutParams.gravity = Gravity.BOTTOM;
				} else {
					if (!weightLayout) {
						localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
					} else {
						localLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
				}

				addView(localView, localLayoutParams);
				localView.setId(i);
				localView.setOnClickListener(new ItemClickHandler());
				localView.setOnFocusChangeListener(new TabBarFocusChangeListener(this));

			// The last tab's click listener is replaced, so it skips selection and onItemClick
			// when one is given.
			if (i == adapter.getCount() - 1) {
				if (lastClickListener != null)
					localView.setOnClickListener(lastClickListener);
			}

			}
			dirty = false;
		}
	}

	/**
	 * ItemClickHandler
	 */
	class ItemClickHandler implements View.OnClickListener {
		public void onClick(View paramView) {
			int i = paramView.getId();
			if (selectable)
				updateSelection(i, true);
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(i);
		}
	}

	public View getItemView(int paramInt) {
		return getChildAt(paramInt);
	}

	public boolean isFirstFocused() {
		if (getChildCount() > 0) {
			return getChildAt(0).hasFocus();
		}
		return false;
	}

	public void selectItem(int paramInt) {
		updateSelection(paramInt, true);
	}

	public void setSelectedItem(int paramInt, boolean paramBoolean) {
		if (currentPosition == paramInt) {
			currentPosition = noSelection;
		}
		updateSelection(paramInt, paramBoolean);
	}

	/**
	 * A negative index clears the selection and restores the old tab without notifying.
	 */
	public void updateSelection(int paramInt, boolean paramBoolean) {
		if (paramInt < 0) {
			if (currentPosition != noSelection) {
				this.adapter.getView(currentPosition,
						(View) getChildAt(currentPosition));
				currentPosition = noSelection;
			}
			return;
		}

		// Same index does nothing; otherwise the new tab is styled before the old one is reset.
		if (currentPosition != paramInt) {
			View localView = getChildAt(paramInt);
			if (localView != null) {
				localView.setId(paramInt);
			}
			adapter.getSelectedView(paramInt, localView);
			if (this.currentPosition != noSelection) {
				this.adapter.getView(this.currentPosition,
						(View) getChildAt(this.currentPosition));
			}
			this.currentPosition = paramInt;
			if ((this.onItemSelectedListener != null) && (paramBoolean)) {
				this.onItemSelectedListener.onItemSelected(paramInt);
			}
		}
	}

	public void deselectCurrent() {
		// With nothing selected this passes 1000 and a null view from getChildAt, so the adapter
		// must accept both.
		this.adapter.getView(this.currentPosition, (View) getChildAt(this.currentPosition));
		this.currentPosition = noSelection;
	}

	public void handleKey(int paramInt, KeyEvent paramKeyEvent) {
		// Only records the key; every case falls through to break.
		keyCode = paramInt;
		switch (paramInt) {
		default:
		case KeyEvent.KEYCODE_DPAD_LEFT:

		case KeyEvent.KEYCODE_DPAD_RIGHT:

		case KeyEvent.KEYCODE_DPAD_UP:

		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		}
	}

	public TabBarView(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Swallows every touch reaching the bar so nothing behind it reacts; tab clicks still
		// reach the children first.
		return true;
	}
}
