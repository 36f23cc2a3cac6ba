/*
 * Wraps a view, either inflated from a layout or supplied, and stores itself as that view's tag,
 * so the holder can be read back from the view.
 */
package com.prirario.widget;

import android.content.Context;
import android.view.View;

public class ViewHolder {

	public Context context;

	protected View view;

	public View getView() {
		return view;
	}

	/**
	 * 根据layoutId加载新的View
	 */
	public ViewHolder(Context context,int layoutId) {
		this.context = context;
		this.view = View.inflate(this.context, layoutId, null);
		this.view.setTag(this);
	}
	
	/**
	 * 使用已有的View
	 */
	public ViewHolder(Context context,View view) {
		this.context = context;
		this.view = view;
		this.view.setTag(this);
	}
}
