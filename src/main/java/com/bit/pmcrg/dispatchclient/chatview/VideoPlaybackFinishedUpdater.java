/*
 * UI-thread step run when playback completes. It returns the row to its idle look: play shown,
 * pause hidden.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class VideoPlaybackFinishedUpdater implements Runnable {
	private final VideoPlaybackListener owner;

	VideoPlaybackFinishedUpdater(VideoPlaybackListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.playImage.setVisibility(View.VISIBLE);
		owner.owner.pauseImage.setVisibility(View.GONE);
	}
}
