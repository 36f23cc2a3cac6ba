/*
 * A GridView that always measures to its full content height instead of scrolling.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaticGridView extends GridView {

	public StaticGridView(Context context) {
		super(context);
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉item选中效果
	}

	public StaticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉item选中效果
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. AT_MOST with that size lets GridView measure every row instead of
		// stopping at the parent's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
