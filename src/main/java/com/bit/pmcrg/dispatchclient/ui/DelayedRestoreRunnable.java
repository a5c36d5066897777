/*
 * Runs on the UI thread 1 s after a PTT rejection. It restores the saved text only if the
 * rejection text is still shown, so a status set during the delay is kept.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.dispatchclient.util.Messages;

class DelayedRestoreRunnable implements Runnable {
	final DelayedRestoreTask restoreTask;

	DelayedRestoreRunnable(DelayedRestoreTask restoreTask) {
		this.restoreTask = restoreTask;
	}

	@Override
	public void run() {
		if (Messages.getString("ptt被拒绝").equals(restoreTask.activity.detailText
				.getText().toString())) {
			restoreTask.activity.detailText
					.setText(restoreTask.savedText);
		}
	}
}
