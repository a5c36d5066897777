/*
 * UI-thread step posted after a two-part video download completes. It hides the download and pause
 * buttons and shows play, reaching them through the task's click listener.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

class VideoDownloadFallbackUpdater implements Runnable {

	private final VideoDownloadTask parent;

	VideoDownloadFallbackUpdater(VideoDownloadTask parent) {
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
