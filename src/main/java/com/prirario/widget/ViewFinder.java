/*
 * Finds child views by id once per root and caches them in a SparseArray kept as the root view's
 * tag.
 */
package com.prirario.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

	public static <T extends View> T findView(View rootView, int viewId) {
		SparseArray<View> viewMap = (SparseArray<View>) rootView.getTag();
		if (viewMap == null) {
			viewMap = new SparseArray<View>();
			rootView.setTag(viewMap);
		}
		View view = viewMap.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			viewMap.put(viewId, view);
		}
		return (T) view;
	}
}
