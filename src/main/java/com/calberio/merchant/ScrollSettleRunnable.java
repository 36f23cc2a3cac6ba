/*
 * Delayed check posted by GalleryScrollListener: it redraws the group list only when currentIndex
 * differs from the index captured when scrolling stopped.
 */
package com.calberio.merchant;

class ScrollSettleRunnable implements Runnable {
    final GalleryScrollListener owner;
    final int position;

    ScrollSettleRunnable(GalleryScrollListener galleryScrollListener, int pos) {
        this.owner = galleryScrollListener;
        this.position = pos;
    }

    @Override
    public void run() {
        /*如果延迟后位置不相等，则刷新，避免无用的刷新*/
        if (position != owner.activity.currentIndex) {
            owner.activity.groupAdapter.notifyDataSetChanged();
        }
    }
}
