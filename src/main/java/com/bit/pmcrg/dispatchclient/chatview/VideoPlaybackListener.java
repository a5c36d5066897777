/*
 * Receives HistoryPlayer callbacks for one play request. Progress is ignored, and completion is
 * posted to the UI thread through the renderer's context, which must be an Activity for the cast
 * to succeed.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.app.Activity;

import com.bit.pmcrg.dispatchclient.media.PlaybackProgressListener;

class VideoPlaybackListener implements PlaybackProgressListener {
	final VideoPlayClickListener owner;

	VideoPlaybackListener(VideoPlayClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgress(int done, int total) {
	}

	@Override
	public void onPlaybackCompleted() {
		((Activity) owner.owner.context).runOnUiThread(new VideoPlaybackFinishedUpdater(this));
	}
}
