/*
 * Timer task scheduled 1 s after PTT release that hands RestoreTextRunnable to the UI thread.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

class RestoreTextTask extends TimerTask {
	final PttTouchListener2 touchListener;
	final String savedText;

	RestoreTextTask(PttTouchListener2 touchListener, String savedText) {
		this.touchListener = touchListener;
		this.savedText = savedText;
	}

	@Override
	public void run() {
		touchListener.activity.runOnUiThread(new RestoreTextRunnable(this));
	}
}
