package com.widget.fullview;

/**
 * Sends the idle event one message later.
 */
class IdleStateRunnable implements Runnable {

    final FullListDataListener fullList;

    @Override
    public void run() {
        if (this.fullList.fullList.listener != null) {
            this.fullList.fullList.listener.onScrollEvent(100);
        }
    }

    IdleStateRunnable(FullListDataListener fullListDataListener) {
        this.fullList = fullListDataListener;
    }
}
