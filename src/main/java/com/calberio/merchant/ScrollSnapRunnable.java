package com.calberio.merchant;

import com.utils.MessageHelper;

class ScrollSnapRunnable implements Runnable {
    final ScrollTouchListener listener;

    ScrollSnapRunnable(ScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int hi = listener.activity.listView.getChildAt(0).getHeight();
        if (listener.activity.scrollY % hi > hi/2)
            listener.activity.snapY = listener.activity.scrollY - listener.activity.scrollY % hi + hi;
        else
            listener.activity.snapY = listener.activity.scrollY - listener.activity.scrollY % hi;
        listener.activity.scrollView.smoothScrollTo(0, listener.activity.snapY);
        if (listener.activity.selectedIndex != listener.activity.snapY/hi) {
            listener.activity.selectedIndex = listener.activity.snapY/hi;
            MessageHelper.showToast(listener.activity.selectedIndex + "");
            listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
