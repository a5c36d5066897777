/*
 * Shows text in one Toast cached on the settings activity. Later calls reuse it with setText, so
 * the message is replaced rather than a new toast being queued.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	final AumsSettingActivity activity;
	final String text;

	ShowToastTask(AumsSettingActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		if (activity.toast == null) {
			activity.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		} else {
			activity.toast.setText(text);
		}
		activity.toast.show();
	}
}
