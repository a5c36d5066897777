/*
 * Restores the saved note only if the queued text is still shown, so a newer status is not
 * overwritten.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.dispatchclient.util.Messages;

class RestoreTextRunnable implements Runnable {
	final RestoreTextTask restoreTask;

	RestoreTextRunnable(RestoreTextTask restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public void run() {
		if (Messages.getString("ptt排队").equals(restoreTask.touchListener.activity.detailText
				.getText().toString())) {
			restoreTask.touchListener.activity.detailText
					.setText(restoreTask.savedText);
		}
	}
}
