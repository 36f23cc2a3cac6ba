/*
 * Runnable that applies the AnimBottom window animation style to its BaseFragment2 owner's window,
 * doing nothing when that window is null.
 */
package com.calberio.merchant;

import android.view.Window;

class WindowAnimationRunnable implements Runnable {
    final BaseFragment2 owner;

    WindowAnimationRunnable(BaseFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Window window = owner.window;
        if (window != null) {
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }
}
