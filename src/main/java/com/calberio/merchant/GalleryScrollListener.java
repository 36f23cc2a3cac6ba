/*
 * When the Test2Activity gallery stops scrolling, this captures the selected index and posts a
 * ScrollSettleRunnable 300 ms later. That runnable refreshes the list only if the selection moved
 * in the meantime.
 */
package com.calberio.merchant;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class GalleryScrollListener extends RecyclerView.OnScrollListener {
    final Test2Activity activity;

    GalleryScrollListener(Test2Activity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        /*RecyclerView.SCROLL_STATE_IDLE等同于0*/
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The snapshot is taken now so the delayed check can compare against it.
            int pos = activity.currentIndex;
            /*延时300ms，若届时选中位置已变化则刷新列表*/
            new Handler().postDelayed(new ScrollSettleRunnable(this, pos), 300);

        }
    }
}
