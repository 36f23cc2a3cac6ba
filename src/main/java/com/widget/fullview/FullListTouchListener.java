/*
 * Sits on the inner list's touch stream. It first lets the full view run its tool bar logic, then
 * tracks the last touch Y to detect drags. Last, it hands the event to the list itself so normal
 * scrolling still happens.
 */
package com.widget.fullview;

import android.view.MotionEvent;
import android.view.View;

import com.prirario.DensityUtils;

/**
 * Runs auto-hide when enabled and reports drags over 7 dp between move events as SCROLL_DOWN or
 * SCROLL_UP.
 */
class FullListTouchListener implements View.OnTouchListener {

    final FullListView fullList;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.fullList.autoScroll) {
            this.fullList.handleTouch(view, motionEvent);
        }
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (this.fullList.listener != null) {
                    // The distance is measured from the previous down or move. lastTouchY is
                    // updated on every move even when nothing is sent, so a slow drag that never
                    // passes 7 dp in one step reports nothing.
                    if (((int) motionEvent.getY()) - this.fullList.lastTouchY > DensityUtils.dp2px(this.fullList.context, 7.0f)) {
                        this.fullList.listener.onScrollEvent(FullListView.SCROLL_DOWN);
                    } else if (this.fullList.lastTouchY - ((int) motionEvent.getY()) > DensityUtils.dp2px(fullList.context, 7.0f)) {
                        this.fullList.listener.onScrollEvent(FullListView.SCROLL_UP);
                    }
                }
                this.fullList.lastTouchY = (int) motionEvent.getY();
            }
        } else {
            this.fullList.lastTouchY = (int) motionEvent.getY();
        }
        // The list's own answer decides whether the event counts as consumed.
        return this.fullList.listView.onTouchEvent(motionEvent);
    }

    FullListTouchListener(FullListView fullList) {
        this.fullList = fullList;
    }
}
