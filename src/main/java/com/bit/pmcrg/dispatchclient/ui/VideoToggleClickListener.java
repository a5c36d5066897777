/*
 * Each click during a connected call swaps which video surface is drawn on top; clicks while not
 * connected change neither the order nor the flag.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;

class VideoToggleClickListener implements View.OnClickListener {

	final VideoActivity activity;
	/**
	 * Starts true, so the first click raises the received surface, and each later click flips it.
	 */
	private boolean localOnTop;

	VideoToggleClickListener(VideoActivity activity) {
		this.activity = activity;
		this.localOnTop = true;
	}

	@Override
	public void onClick(View view) {
		if (MessageService.voiceFsm.callStatus.connected) {
			if (this.localOnTop) {
				activity.receiveSurface.bringToFront();
			} else {
				activity.previewSurface.bringToFront();
			}
			this.localOnTop = !this.localOnTop;
		}
	}

}
