/*
 * When a sound finishes playing, rewinds the MediaPlayer to position zero so the next start()
 * plays the beep again from its beginning.
 */
package com.galtevik.camera;

import android.media.MediaPlayer;

/**
 * 播放完声音后的操作
 * 
 */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final MipcaActivityCapture activity;

	BeepCompletionListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
