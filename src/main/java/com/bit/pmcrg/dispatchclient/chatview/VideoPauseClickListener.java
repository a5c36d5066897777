/*
 * Pauses the shared HistoryPlayer instance and swaps the pause button for play in the same row.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;
import android.widget.ImageButton;

import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;

/**
 * Click listener of pause video playback button.
 */
class VideoPauseClickListener implements View.OnClickListener {
	private final ImageButton pauseImage;
	private final ImageButton playImage;
	private final VideoMessageRenderer owner;

	VideoPauseClickListener(VideoMessageRenderer owner, ImageButton pauseImage, ImageButton playImage) {
		super();
		this.owner = owner;
		this.pauseImage = pauseImage;
		this.playImage = playImage;
	}

	@Override
	public void onClick(View v) {
	    pauseImage.setVisibility(View.GONE);
	    playImage.setVisibility(View.VISIBLE);
	    // The pause goes to the singleton player, so it acts on whatever is playing, not
	    // necessarily this row's recording.
	    HistoryPlayer.getInstance().pause();
	}
}
