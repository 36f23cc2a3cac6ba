package com.prirario.widget;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

class InterceptGallery extends Gallery {
    final GuideGallery guideGallery;

    InterceptGallery(GuideGallery guideGallery, Context paramContext) {
        super(paramContext);
        this.guideGallery = guideGallery;
    }

    /**
     * With several items and not on the last, the parent may not intercept, so swipes stay here;
     * on the last or a single item the parent can take the gesture.
     */
    private void updateParentIntercept() {
        if (guideGallery.parentView == null) {
            return;
        }

        if ((this.guideGallery.itemCount > 1) && (this.guideGallery.parentView != null)) {
            if (this.guideGallery.currentPosition == this.guideGallery.itemCount - 1) {
                this.guideGallery.parentView.requestDisallowInterceptTouchEvent(false);
                return;
            }

            this.guideGallery.parentView.requestDisallowInterceptTouchEvent(true);
            return;
        }

        this.guideGallery.parentView.requestDisallowInterceptTouchEvent(false);
    }

    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        // Rechecked on every event because currentPosition changes during a swipe.
        updateParentIntercept();
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    /**
     * Each fling moves exactly one item through onKeyDown instead of a free scroll, and broadcasts
     * the same key code.
     */
    public boolean onFling(MotionEvent paramMotionEvent1,
                           MotionEvent paramMotionEvent2, float paramFloat1,
                           float paramFloat2) {
        int i;
        // A finger moving right goes back to the previous item, which is the LEFT key.
        if (isFlingRight(paramMotionEvent1, paramMotionEvent2)) {
            i = KeyEvent.KEYCODE_DPAD_LEFT;
            sendTurnBanner(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
            i = KeyEvent.KEYCODE_DPAD_RIGHT;
            sendTurnBanner(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        onKeyDown(i, null);
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        updateParentIntercept();
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        int action = paramMotionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Tracks whether a finger is down; only DOWN and UP change it.
                this.guideGallery.touchReleased = true;
                break;
            case MotionEvent.ACTION_DOWN:
                this.guideGallery.touchReleased = false;
                break;
        }
        updateParentIntercept();
        return super.onTouchEvent(paramMotionEvent);
    }

    private boolean isFlingRight(MotionEvent paramMotionEvent1,
                                 MotionEvent paramMotionEvent2) {
        if (paramMotionEvent2.getX() > paramMotionEvent1.getX()) {
            return true;
        }
        return false;
    }

    /**
     * A broadcast with action "turnBanner" and the key code; any receiver of that action gets it.
     */
    public void sendTurnBanner(int paramInt) {
        Intent intent = new Intent();
        intent.setAction(("turnBanner"));
        intent.putExtra("keyCode", paramInt);
        this.guideGallery.context.sendBroadcast(intent);
    }


}
