/*
 * ListView with a transparent selector that stops intercepting a touch gesture once it turns
 * mostly horizontal, leaving it to the touched item. Otherwise it intercepts as a normal ListView.
 */
package com.prirario.widget.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeListView extends ListView {
	boolean swiping = false;
	int lastY;
	int lastX;
	public SwipeListView(Context context) {
		super(context);
		setSelector(new ColorDrawable(Color.TRANSPARENT)); 
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(new ColorDrawable(Color.TRANSPARENT)); 
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				swiping = false;
				lastY = (int) ev.getY();
				lastX = (int) ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if(swiping){
					return false;
				}
				int y = (int) ev.getY();
				int x = (int) ev.getX();
				// mostly horizontal movement is left to the item for swiping
				if (Math.abs(y - lastY) < Math.abs(x - lastX)) {
					swiping = true;
					lastY = y;
					lastX = x;
					return false;
				}
				lastY = y;
				lastX = x;
			}else if(ev.getAction() == MotionEvent.ACTION_UP){
				swiping = false;
			}

		return super.onInterceptTouchEvent(ev);
	}

}
