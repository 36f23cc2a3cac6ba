/*
 * Touch listener on TestActivity's ScrollView that logs press, move and release. On release it
 * posts a ScrollSnapRunnable to the ListView, so snapping runs after the current touch event has
 * been handled.
 */
package com.calberio.merchant;

import android.view.MotionEvent;
import android.view.View;

import com.utils.Logger;

class ScrollTouchListener implements View.OnTouchListener {
    final TestActivity activity;

    ScrollTouchListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {// 按下、抬起、移動
        switch (me.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Logger.log("onTouch", "onTouch=異動");
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.log("onTouch", "onTouch=按下");
                break;
            case MotionEvent.ACTION_UP:
                Logger.log("onTouch", "onTouch=抬起");
                // Posting puts the snap in the view's message queue instead of running it inside
                // the touch callback.
                activity.listView.post(new ScrollSnapRunnable(this));
                break;
            default:
                break;
        }
        return false; // 回傳假時 會接續執行子項的OnClickListener事件
    }
}
