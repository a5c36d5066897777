/*
 * Holds no state of its own; each click asks the activity's streamer to toggle.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

/**
 * Turns the camera flash on or off; the button is enabled only while the rear camera is in use.
 */
class VideoFlashClickListener implements View.OnClickListener {

	final VideoActivity activity;

	VideoFlashClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.streamer.toggleFlash();
	}
}
