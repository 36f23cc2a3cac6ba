/*
 * Runnable that moves TestActivity's ScrollView to the nearest whole row after a touch ends. When
 * the row under the top changes, it updates selectedIndex and redraws the list.
 */
package com.calberio.merchant;

import com.utils.MessageHelper;

class ScrollSnapRunnable implements Runnable {
    final ScrollTouchListener listener;

    ScrollSnapRunnable(ScrollTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Every row is assumed to be as tall as the first child of the ListView, and the list must
        // have at least one child or getChildAt(0) is null.
        int rowHeight = listener.activity.listView.getChildAt(0).getHeight();
        // Rounds to the nearest row. With rowHeight 200 and scrollY 530, the remainder 130 is over
        // 100, so snapY becomes 600. With scrollY 450 the remainder 50 gives 400.
        if (listener.activity.scrollY % rowHeight > rowHeight/2)
            listener.activity.snapY = listener.activity.scrollY - listener.activity.scrollY % rowHeight + rowHeight;
        else
            listener.activity.snapY = listener.activity.scrollY - listener.activity.scrollY % rowHeight;
        listener.activity.scrollView.smoothScrollTo(0, listener.activity.snapY);
        // snapY/rowHeight is the index of the row at the top. Only a change shows the index as a
        // toast and rebinds the list, so the newly selected row gets the selected look.
        if (listener.activity.selectedIndex != listener.activity.snapY/rowHeight) {
            listener.activity.selectedIndex = listener.activity.snapY/rowHeight;
            MessageHelper.showToast(listener.activity.selectedIndex + "");
            listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
