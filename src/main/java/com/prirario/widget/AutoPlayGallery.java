/*
 * Adds a timed advance to the platform Gallery, driven by a Handler. Attaching to the window, or
 * setting an adapter while attached, schedules playRunnable after interval ms, and detaching
 * removes it, so no callback outlives the view. currentPosition is shared with the runnable, and a
 * right-key press on the last item jumps to it.
 */
package com.prirario.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A gallery that moves on one item every interval while autoPlay is on, going back to the first
 * after the last. The play runnable runs while the gallery is attached and has an adapter.
 */
public class AutoPlayGallery extends Gallery {
	boolean autoPlay = true;
	/** The position the auto play goes to next. */
	int currentPosition = 0;
	/** Milliseconds between two moves. */
	int interval = 3000;
	/**
	 * Made with the constructing thread's looper, so the view must be built on a thread that has
	 * one, normally the main thread.
	 */
	Handler handler = new Handler();
	Runnable playRunnable = new AutoPlayRunnable(this);

	public AutoPlayGallery(Context context) {
		super(context);
	}

	public AutoPlayGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		if (isAttachedToWindow()) {
			startPlay();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(playRunnable);
		super.onDetachedFromWindow();
	}

	/** (Re)starts the play runnable, which then reschedules itself. */
	private void startPlay() {
		// Removing first keeps at most one pending post, so a new adapter or a reattach restarts
		// the interval instead of adding a second timer.
		handler.removeCallbacks(playRunnable);
		if (getAdapter() != null) {
			handler.postDelayed(playRunnable, interval);
		}
	}

	/**
	 * The right key on the last item cannot move on, so it goes to currentPosition, which the
	 * play runnable has set back to 0 there.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && getCount() > 0
				&& getSelectedItemPosition() == getCount() - 1) {
			setSelection(currentPosition);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
