/*
 * A SwipeRefreshLayout that lets horizontal drags pass to its children. Once a move goes more
 * sideways than vertical, it stops intercepting until the next down or up, so sideways swipes on
 * rows do not start a refresh. It also sets the spinner colour from the app's accent colour
 * resource.
 */
package com.widget.fullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {

    Context context;
    int lastX;
    int lastY;
    /**
     * Set once a move is mostly sideways; cleared on down and on up.
     */
    boolean horizontalDrag;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setColorSchemeResources(com.calberio.merchant.R.color.colorAccent);
    }

    // Mostly horizontal drags are not intercepted for the rest of the gesture.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_MOVE) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // A new gesture starts undecided, whether or not the last one ended with an up.
                    this.horizontalDrag = false;
                    this.lastX = (int) motionEvent.getX();
                    this.lastY = (int) motionEvent.getY();
                }
            } else {
                this.horizontalDrag = false;
            }
        } else if (this.horizontalDrag) {
            return false;
        } else {
            int y = (int) motionEvent.getY();
            int x = (int) motionEvent.getX();
            // Compares against the previous move point, not the down point. From (100,100), a move
            // to (110,104) counts as sideways and the gesture is left to the child.
            if (Math.abs(y - this.lastY) < Math.abs(x - this.lastX)) {
                this.horizontalDrag = true;
                this.lastX = x;
                this.lastY = y;
                return false;
            }
            this.lastX = x;
            this.lastY = y;
        }
        // Down, up, cancel and vertical moves all fall through to SwipeRefreshLayout's own
        // decision.
        return super.onInterceptTouchEvent(motionEvent);
    }
}
