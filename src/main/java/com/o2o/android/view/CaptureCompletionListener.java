/*
 * When playback finishes, rewinds the player to position zero so that a later start plays from the
 * beginning.
 */
package com.o2o.android.view;

import android.media.MediaPlayer;

class CaptureCompletionListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	CaptureCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
