/*
 * UI-thread step posted after a single-file video download completes. It sets the same button
 * state as VideoDownloadFallbackUpdater: download and pause hidden, play shown.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class VideoDownloadSuccessUpdater implements Runnable {
	private final VideoDownloadTask parent;

	VideoDownloadSuccessUpdater(VideoDownloadTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.downloadImage.setVisibility(View.GONE);
		parent.parent.playImage.setVisibility(View.VISIBLE);
		parent.parent.pauseImage.setVisibility(View.GONE);
	}
}
