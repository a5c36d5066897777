/*
 * Runs on the UI thread: it shows the new nickname as the preference summary, then copies that
 * summary into the preference's text.
 */
package com.bit.pmcrg.dispatchclient.ui;

class NicknameUiUpdater implements Runnable {

	final NicknameUpdateTask task;

	NicknameUiUpdater(NicknameUpdateTask task2) {
		task = task2;
	}

	@Override
	public void run() {
		task.owner.preference.setSummary(task.nickname);
		task.owner.preference.setText(task.owner.preference.getSummary()
				.toString());
	}
}
