/*
 * Stops the shared HistoryPlayer. No button visibility is changed here, so the row's buttons keep
 * their current state.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

class VideoStopClickListener implements View.OnClickListener {
	private final VideoMessageRenderer owner;

	VideoStopClickListener(VideoMessageRenderer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		HistoryPlayer.getInstance().stop();
	}
}
