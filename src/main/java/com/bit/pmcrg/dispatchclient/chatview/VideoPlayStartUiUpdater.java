/*
 * UI-thread step posted by VideoPlayClickListener before playback starts. It re-enables the play
 * button, hides it and shows pause.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class VideoPlayStartUiUpdater implements Runnable {
	private final VideoPlayClickListener listener;

	VideoPlayStartUiUpdater(VideoPlayClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.playImage.setEnabled(true);
		listener.playImage.setVisibility(View.GONE);
		listener.pauseImage.setVisibility(View.VISIBLE);
	}
}
