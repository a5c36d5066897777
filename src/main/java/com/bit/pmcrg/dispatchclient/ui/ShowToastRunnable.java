/*
 * Shows msg.obj as a long toast on the UI thread, first cancelling the owner's previous toast so
 * the new one replaces it instead of waiting behind it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Message;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
	final CallUiHandler owner;
	final MainActivity activity;
	final Message msg;

	ShowToastRunnable(CallUiHandler owner, MainActivity activity, Message msg) {
		this.owner = owner;
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (owner.toast != null) {
			owner.toast.cancel();
		}
		owner.toast = Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG);
		owner.toast.show();
	}
}
