/*
 * Sends STATE_IDLE to the full view's listener when the posted message runs, after a data report
 * with items. It does nothing if no listener is set.
 */
package com.widget.fullview;

class IdleStateRunnable implements Runnable {

    final FullListDataListener dataListener;

    @Override
    public void run() {
        if (this.dataListener.fullList.listener != null) {
            this.dataListener.fullList.listener.onScrollEvent(FullListView.STATE_IDLE);
        }
    }

    IdleStateRunnable(FullListDataListener dataListener) {
        this.dataListener = dataListener;
    }
}
