/*
 * A click saves a screenshot of the received video surface, but only while the voice state machine
 * reports a connected call.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;

class VideoFullscreenClickListener implements View.OnClickListener {

	final VideoActivity activity;

	VideoFullscreenClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (MessageService.voiceFsm.callStatus.connected) {
			activity.saveScreenshot(activity.receiveSurface);
		}
	}

}
