/*
 * A Gallery held by a GuideGallery. On every touch it decides whether the parent view may take
 * over the gesture, and it turns each fling into a single-step key move. Touch down and touch up
 * set the guide's touchReleased flag. Each fling also broadcasts a "turnBanner" intent through the
 * guide's context, carrying the direction's key code.
 */
package com.prirario.widget;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

class InterceptGallery extends Gallery {
    final GuideGallery guideGallery;

    InterceptGallery(GuideGallery guideGallery, Context context) {
        super(context);
        this.guideGallery = guideGallery;
    }

    /**
     * The parent is blocked from intercepting only while there are at least two items and the
     * current item is not the last. On the last item, or with zero or one item, the parent is
     * allowed to take the gesture.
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

    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateParentIntercept();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A fling moves exactly one item whatever its speed. A rightward drag maps to DPAD_LEFT
     * (previous item); any other fling, including a purely vertical one, maps to DPAD_RIGHT.
     * Returning true consumes the fling, so the Gallery does no momentum scroll of its own.
     */
    public boolean onFling(MotionEvent e1,
                           MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        if (isFlingRight(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            sendTurnBanner(KeyEvent.KEYCODE_DPAD_LEFT);
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            sendTurnBanner(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        onKeyDown(keyCode, null);
        return true;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        updateParentIntercept();
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                this.guideGallery.touchReleased = true;
                break;
            case MotionEvent.ACTION_DOWN:
                this.guideGallery.touchReleased = false;
                break;
        }
        updateParentIntercept();
        return super.onTouchEvent(ev);
    }

    private boolean isFlingRight(MotionEvent e1,
                                 MotionEvent e2) {
        if (e2.getX() > e1.getX()) {
            return true;
        }
        return false;
    }

    /**
     * Receivers of the "turnBanner" action get the direction in the "keyCode" int extra.
     */
    public void sendTurnBanner(int keyCode) {
        Intent intent = new Intent();
        intent.setAction("turnBanner");
        intent.putExtra("keyCode", keyCode);
        this.guideGallery.context.sendBroadcast(intent);
    }


}
