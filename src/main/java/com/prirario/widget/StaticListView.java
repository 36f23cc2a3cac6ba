/*
 * A ListView that always measures to the total height of its rows instead of scrolling.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

public class StaticListView extends ListView {

	public StaticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 去掉item选中背景
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public StaticListView(Context context) {
		super(context);
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can hold, since its top two bits are the mode. With
		// AT_MOST, ListView measures all rows and reports their summed height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
